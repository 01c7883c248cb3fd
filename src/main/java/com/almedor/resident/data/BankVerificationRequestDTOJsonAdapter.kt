package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON ⇄ DTO adapter for [BankVerificationRequestDTO].
 *
 * Mapping   :
 *   • accountNumber  → "AccountNumber"  (String? – optional)
 *   • routingNumber  → "RoutingNumber"  (String? – optional)
 *
 * Neither field is mandatory; when the JSON payload omits a key (or the value
 * is explicitly null) the property is left as `null`, matching the Kotlin data
 * class definition.
 *
 * Two-phase parser:
 *   1. Direct constructor call when the payload contains **both** keys.
 *   2. Fallback   → reflective constructor with defaults + mask bits.
 */
class BankVerificationRequestDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BankVerificationRequestDTO>() {

    // ── selection list & sub-adapter ───────────────────────────────────
    private val options = JsonReader.Options.of("AccountNumber", "RoutingNumber")

    /**
     * One String adapter serves both fields. A JSON null comes back as null and is stored without
     * an exception.
     */
    private val stringAdapter =
        moshi.adapter<String?>(String::class.java, emptySet(), "accountNumber")

    /* cached reflective constructor (with mask support) */
    @Volatile
    private var constructor: Constructor<BankVerificationRequestDTO>? = null

    // ── deserialise ────────────────────────────────────────────────────
    override fun fromJson(reader: JsonReader): BankVerificationRequestDTO {
        var accountNumber: String? = null
        var routingNumber: String? = null

        // One bit per field (bit0, bit1); a bit is cleared once its value was read.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null still clears the bit, so the null itself is kept. Because the
                // defaults are also null, the result is the same either way.
                0 -> { accountNumber = stringAdapter.fromJson(reader); mask = mask and 0x1.inv() }
                1 -> { routingNumber = stringAdapter.fromJson(reader); mask = mask and 0x2.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // ── direct construction when both fields were present ───────
        if (mask == 0xFFFFFFFC.toInt()) {
            return BankVerificationRequestDTO(
                accountNumber = accountNumber,
                routingNumber = routingNumber
            )
        }

        // ── fallback: reflective constructor with defaults & mask ───
        val localConstructor = constructor
            ?: BankVerificationRequestDTO::class.java
                .getDeclaredConstructor(
                    String::class.java,          // accountNumber?
                    String::class.java,          // routingNumber?
                    Int::class.javaPrimitiveType,// mask
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { constructor = it }
        // Set bits make the constructor apply the null defaults for keys that were absent.
        return localConstructor.newInstance(accountNumber, routingNumber, mask, null)
    }

    // ── serialise ──────────────────────────────────────────────────────
    override fun toJson(writer: JsonWriter, value: BankVerificationRequestDTO?) {
        writer.run {
            // A null DTO throws instead of being written as JSON null.
            value ?: throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
            beginObject()
            // Null properties go to the adapter as null. Whether the key is emitted depends on the
            // writer's serializeNulls setting.
            name("AccountNumber"); stringAdapter.toJson(this, value.accountNumber)
            name("RoutingNumber"); stringAdapter.toJson(this, value.routingNumber)
            endObject()
        }
    }

    override fun toString() = "GeneratedJsonAdapter(BankVerificationRequestDTO)"
}
