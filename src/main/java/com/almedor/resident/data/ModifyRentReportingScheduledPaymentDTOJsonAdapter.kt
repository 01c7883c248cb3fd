/*
 * Converts ModifyRentReportingScheduledPaymentDTO to and from a JSON object whose one known key is
 * "SetupIntentClientSecret". fromJson walks the object's names, reads the matching value through a
 * string adapter obtained from Moshi, skips all other names and values, and records in a bit mask
 * whether the key was seen. When the key was seen, it calls the primary constructor. Otherwise it
 * looks up the Kotlin defaults constructor by reflection, caches it and passes the mask so the
 * default applies. toJson writes the key even when the value is null.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class ModifyRentReportingScheduledPaymentDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ModifyRentReportingScheduledPaymentDTO>() {
    /**
     * selectName returns 0 for this key and -1 for any name not listed here.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("SetupIntentClientSecret")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "setupIntentClientSecret")

    /**
     * Volatile so that a constructor cached by one thread is visible to others; two threads racing
     * here only repeat the lookup.
     */
    @Volatile
    private var constructorCache: Constructor<ModifyRentReportingScheduledPaymentDTO>? = null

    override fun fromJson(reader: JsonReader): ModifyRentReportingScheduledPaymentDTO {
        var setupIntentClientSecret_: String? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    setupIntentClientSecret_ = stringAdapter.fromJson(reader)
                    // Clears bit 0, so mask0 becomes 0xfffffffe, the value tested after the loop;
                    // a repeated key only overwrites the value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffe.toInt()) {
            return ModifyRentReportingScheduledPaymentDTO(setupIntentClientSecret_)
        } else {
            // The property was absent: use the defaults constructor with the mask
            val localConstructor: Constructor<ModifyRentReportingScheduledPaymentDTO> =
                this.constructorCache ?:
                    ModifyRentReportingScheduledPaymentDTO::class.java.getDeclaredConstructor(
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.constructorCache = it
                        }

            // The trailing null fills the marker parameter; mask0 of -1 has bit 0 set, which tells
            // the constructor to use the property's default.
            return localConstructor.newInstance(setupIntentClientSecret_, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ModifyRentReportingScheduledPaymentDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("SetupIntentClientSecret")
        stringAdapter.toJson(writer, value_.setupIntentClientSecret)
        writer.endObject()
    }

    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("ModifyRentReportingScheduledPaymentDTO")
        append(')')
    }
}
