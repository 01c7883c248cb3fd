/*
 * Converts PaymentMethodSummaryDTO to and from a JSON object with nine capitalized keys through
 * Moshi. fromJson matches each key to an index in options, reads it with a per-type adapter, and
 * records in a bitmask which keys appeared; with all nine present it calls the plain constructor,
 * otherwise a reflectively found defaults constructor that takes the mask. toJson writes the same
 * nine keys in a fixed order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentMethodSummaryDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaymentMethodSummaryDTO>() {

    @Volatile
    private var cachedConstructor: Constructor<PaymentMethodSummaryDTO>? = null

    /**
     * selectName returns a key's position in this list, so this order must match the when branches
     * and mask bits in fromJson: Id is index 0 and bit 1, BillingAddressId is index 8 and bit 256.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "Id", "PaymentMethodType", "AccountTypeShort", "AccountType",
            "DisplayNumber", "ExpirationYear", "ExpirationMonth",
            "PaymentDirection", "BillingAddressId"
        )

    private val paymentMethodSummaryIdAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "paymentMethodSummaryId")
    /**
     * Shared by PaymentMethodType and PaymentDirection, since both are non-null Int values.
     */
    private val paymentMethodTypeAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "paymentMethodType")
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "accountTypeShort")
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "expirationYear")
    private val billingAddressIdAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "billingAddressId")

    override fun fromJson(reader: JsonReader): PaymentMethodSummaryDTO {
        // Required values start at zero rather than null so that, when their key is absent,
        // newInstance can still unbox them into the primitive long and int parameters; the bit
        // left set then makes the constructor use its own default instead.
        var paymentMethodSummaryId: Long? = 0L
        var paymentMethodType: Int? = 0
        var accountTypeShort: String? = null
        var accountType: String? = null
        var displayNumber: String? = null
        var expirationYear: Int? = null
        var expirationMonth: Int? = null
        var paymentDirection: Int? = 0
        var billingAddressId: Long? = null
        // Each field read clears its bit; -512 means all nine fields were present
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are dropped together with their values.
                    reader.skipName(); reader.skipValue()
                }
                0 -> {
                    // A JSON null for this non-null field fails with an error naming both the
                    // Kotlin property and the JSON key.
                    paymentMethodSummaryId = paymentMethodSummaryIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("paymentMethodSummaryId", "Id", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    paymentMethodType = paymentMethodTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("paymentMethodType", "PaymentMethodType", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // An explicit JSON null still clears the bit, so the property becomes null;
                    // only an absent key leaves the bit set and lets the constructor supply its
                    // default.
                    accountTypeShort = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    accountType = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    displayNumber = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    expirationYear = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    expirationMonth = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    paymentDirection = paymentMethodTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("paymentDirection", "PaymentDirection", reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    billingAddressId = billingAddressIdAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
            }
        }
        reader.endObject()
        // Example: if only ExpirationMonth is absent, bit 64 stays set and mask0 is -512 or 64 =
        // -448, so the else branch runs.
        if (mask0 == -512) {
            return PaymentMethodSummaryDTO(
                paymentMethodSummaryId = paymentMethodSummaryId!!,
                paymentMethodType = paymentMethodType!!,
                accountTypeShort = accountTypeShort,
                accountType = accountType,
                displayNumber = displayNumber,
                expirationYear = expirationYear,
                expirationMonth = expirationMonth,
                paymentDirection = paymentDirection!!,
                billingAddressId = billingAddressId
            )
        } else {
            // Missing fields: use the synthetic defaults constructor with the mask
            val localConstructor: Constructor<PaymentMethodSummaryDTO> = cachedConstructor
                ?: PaymentMethodSummaryDTO::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.cachedConstructor = it }
            // Arguments follow the parameter types listed above: the nine values, then the mask
            // whose set bits select defaults, then null for the marker parameter that keeps this
            // constructor's signature distinct.
            return localConstructor.newInstance(
                paymentMethodSummaryId,
                paymentMethodType,
                accountTypeShort,
                accountType,
                displayNumber,
                expirationYear,
                expirationMonth,
                paymentDirection,
                billingAddressId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PaymentMethodSummaryDTO?) {
        // Null values are rejected here; a nullSafe() wrapper writes JSON null before this method
        // is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each call writes every key in the order fromJson lists them; for null properties the
        // nullable adapters emit a null value, and whether the key is kept depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("Id")
        paymentMethodSummaryIdAdapter.toJson(writer, value.paymentMethodSummaryId)
        writer.name("PaymentMethodType")
        paymentMethodTypeAdapter.toJson(writer, value.paymentMethodType)
        writer.name("AccountTypeShort")
        stringAdapter.toJson(writer, value.accountTypeShort)
        writer.name("AccountType")
        stringAdapter.toJson(writer, value.accountType)
        writer.name("DisplayNumber")
        stringAdapter.toJson(writer, value.displayNumber)
        writer.name("ExpirationYear")
        integerAdapter.toJson(writer, value.expirationYear)
        writer.name("ExpirationMonth")
        integerAdapter.toJson(writer, value.expirationMonth)
        writer.name("PaymentDirection")
        paymentMethodTypeAdapter.toJson(writer, value.paymentDirection)
        writer.name("BillingAddressId")
        billingAddressIdAdapter.toJson(writer, value.billingAddressId)
        writer.endObject()
    }

    /**
     * The capacity 45 is the exact length of the result: 21 characters of prefix, 23 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(45) {
            append("GeneratedJsonAdapter(").append("PaymentMethodSummaryDTO").append(')')
        }
}
