/*
 * Converts PasswordVerificationDTO to and from a JSON object with one key. With no defaulted
 * fields there is no bitmask or reflection: fromJson collects the value, ignores other keys and
 * calls the constructor once the object ends.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

class PasswordVerificationDTOJsonAdapter(moshi: Moshi) :
        JsonAdapter<PasswordVerificationDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Password")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "password")

    override fun fromJson(reader: JsonReader): PasswordVerificationDTO {
        var password: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName();
                    reader.skipValue()
                }
                // An explicit null fails here with unexpectedNull, and if Password appears twice
                // the last value wins.
                0 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "password", "Password", reader)
            }
        }
        reader.endObject()
        // A missing Password key throws missingProperty instead of producing a DTO.
        return PasswordVerificationDTO(password ?: throw Util.missingProperty("password",
                "Password", reader))
    }

    override fun toJson(writer: JsonWriter, value_: PasswordVerificationDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Password")
        stringAdapter.toJson(writer, value_.password)
        writer.endObject()
    }

    /**
     * The capacity 45 is the exact length: a 21-character prefix, the 23-character class name and
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("PasswordVerificationDTO").append(')')
    }
}
