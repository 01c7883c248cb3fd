/*
 * Maps ModifyPushNotificationOptOutDTO to and from a one-key JSON object. fromJson starts
 * isOptedOut at false, overwrites it when "IsOptedOut" appears, skips every other key and builds
 * the DTO once the object ends; toJson always writes the key, so the body carries an explicit true
 * or false.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

/**
 * A missing "IsOptedOut" reads as false; a JSON null throws.
 */
class ModifyPushNotificationOptOutDTOJsonAdapter(moshi: Moshi) :
        JsonAdapter<ModifyPushNotificationOptOutDTO>() {
    /**
     * With one name, selectName returns 0 for "IsOptedOut" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("IsOptedOut")
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "isOptedOut")

    override fun fromJson(reader: JsonReader): ModifyPushNotificationOptOutDTO {
        var isOptedOut = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both name and value means {"IsOptedOut":true,"Other":{}} still
                    // reads as true.
                    reader.skipValue()
                }
                0 -> isOptedOut = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isOptedOut", "IsOptedOut", reader)
            }
        }
        reader.endObject()
        return ModifyPushNotificationOptOutDTO(isOptedOut)
    }

    override fun toJson(writer: JsonWriter, value_: ModifyPushNotificationOptOutDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("IsOptedOut")
        booleanAdapter.toJson(writer, value_.isOptedOut)
        writer.endObject()
    }

    /**
     * The capacity 53 is 21 for the prefix, 31 for the class name and 1 for ')'.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("ModifyPushNotificationOptOutDTO").append(')')
    }
}
