/*
 * Converts a RentReportingNotificationDTO to and from a JSON object with a single "AccountId"
 * number. fromJson skips unknown keys and tracks in a bitmask whether AccountId appeared. A
 * present key leads to the normal constructor. A missing key leads to a reflective constructor
 * that fills the Kotlin default of 0, and that constructor is cached on the adapter. toJson emits
 * the same key, so output always contains AccountId.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RentReportingNotificationDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RentReportingNotificationDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("AccountId")

    private val accountIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "accountId")

    override fun fromJson(reader: JsonReader): RentReportingNotificationDTO {
        var accountId: Long? = 0L
        // Bit 0 stays set until AccountId is read, marking that parameter as needing its default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null value throws with both the Kotlin and JSON names instead of using 0.
                    accountId = accountIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountId", "AccountId", reader)
                    // Clear the bit of the defaulted parameter that was read
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example {"AccountId": 5} gives mask -2 and a direct call, while {} keeps -1 and
        // takes the defaults path.
        return if (mask0 == 0xfffffffe.toInt()) {
            @Suppress("UNCHECKED_CAST")
            RentReportingNotificationDTO(
                accountId = accountId!!,
            )
        } else {
            // The mask and a null marker are passed to the synthetic defaults constructor; the
            // reflective lookup runs only until cachedConstructor is set.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RentReportingNotificationDTO> = this.cachedConstructor ?: RentReportingNotificationDTO::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            localConstructor.newInstance(
                accountId,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: RentReportingNotificationDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("AccountId")
        accountIdAdapter.toJson(writer, value.accountId)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("RentReportingNotificationDTO").append(')')
    }

    @Volatile
    private var cachedConstructor: Constructor<RentReportingNotificationDTO>? = null
}
