/*
 * Converts ModifyRentReportingSubscriptionDTO to and from a JSON object keyed "Id" and "Status".
 * fromJson reads each known key through the Long or Int adapter from Moshi. It rejects an explicit
 * JSON null for either key with Util.unexpectedNull, skips unknown keys and clears one mask bit
 * for each key found. If both keys appeared, it calls the primary constructor directly. If either
 * key is missing, it calls the cached defaults constructor with the mask, so missing values become
 * 0. toJson writes both keys in that order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class ModifyRentReportingSubscriptionDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ModifyRentReportingSubscriptionDTO>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("Id", "Status")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.java, emptySet(), "subscriptionStatusId")

    @Volatile
    private var constructorCache: Constructor<ModifyRentReportingSubscriptionDTO>? = null

    override fun fromJson(reader: JsonReader): ModifyRentReportingSubscriptionDTO {
        // Starting at 0L and 0 means the defaults constructor always receives non-null primitives,
        // even for an absent key, whose slot it then fills with the default.
        var id_: Long? = 0L
        var subscriptionStatusId_: Int? = 0
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key overwrites the earlier value, and its mask bit stays cleared.
                    id_ = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    subscriptionStatusId_ = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("subscriptionStatusId", "Status", reader)

                    // Clears bit 1; when bit 0 is also cleared, mask0 is 0xfffffffc.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: if only "Status" is present, mask0 stays 0xfffffffd and fails this test, so the
        // else branch gives id its default of 0L.
        if (mask0 == 0xfffffffc.toInt()) {
            return ModifyRentReportingSubscriptionDTO(id_!!, subscriptionStatusId_!!)
        } else {
            // Some properties were absent: use the defaults constructor with the mask
            val localConstructor: Constructor<ModifyRentReportingSubscriptionDTO> =
                this.constructorCache ?:
                    ModifyRentReportingSubscriptionDTO::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.constructorCache = it
                        }

            // Arguments follow the declared parameter order: id, status, mask, then null for the
            // marker parameter.
            return localConstructor.newInstance(id_, subscriptionStatusId_, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ModifyRentReportingSubscriptionDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        longAdapter.toJson(writer, value_.id)
        writer.name("Status")
        intAdapter.toJson(writer, value_.subscriptionStatusId)
        writer.endObject()
    }

    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("ModifyRentReportingSubscriptionDTO")
        append(')')
    }
}
