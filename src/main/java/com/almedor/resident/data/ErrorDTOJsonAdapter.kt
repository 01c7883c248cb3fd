/*
 * Converts ErrorDTO to and from JSON by hand: fromJson walks the object's keys, matching each by
 * its position in options, and builds the DTO once the object ends, while toJson writes both keys
 * in a fixed order. One nullable String adapter serves both fields.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import kotlin.collections.emptySet

/**
 * Both fields are nullable, so a missing or null key leaves null and nothing throws.
 */
class ErrorDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorDTO>() {
    /**
     * selectName returns 0 for "Field" and 1 for "Message", and the when cases rely on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Field", "Message")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "field")

    override fun fromJson(reader: JsonReader): ErrorDTO {
        var field: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> field = nullableStringAdapter.fromJson(reader)
                1 -> message = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ErrorDTO(field, message)
    }

    override fun toJson(writer: JsonWriter, value_: ErrorDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, a null field as JSON null, so {"Field":null,"Message":"x"}
        // reads back to the same ErrorDTO.
        writer.beginObject()
        writer.name("Field")
        nullableStringAdapter.toJson(writer, value_.field)
        writer.name("Message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    /**
     * The capacity 30 is 21 for "GeneratedJsonAdapter(", 8 for "ErrorDTO" and 1 for ')'.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("ErrorDTO").append(')')
    }
}
