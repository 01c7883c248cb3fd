/*
 * Converts TokenDTO to and from a JSON object with the single key Token, and fails on read when
 * Token is absent or null.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TokenDTOJsonAdapter(moshi: Moshi) : JsonAdapter<TokenDTO>() {

    private val options: JsonReader.Options = JsonReader.Options.of("Token")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "token")

    override fun fromJson(reader: JsonReader): TokenDTO {

        // Starts null so a missing Token can be detected after the loop; TokenDTO declares no
        // default, so no mask or reflective constructor is needed.
        var token: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws at once; a repeated Token key overwrites the earlier
                    // value.
                    token = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("token", "Token", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // If token is still null here, the key never appeared, and this is reported as a missing
        // property.
        val result = TokenDTO(
            token = token
                ?: throw Util.missingProperty("token", "Token", reader)
        )

        return result
    }

    override fun toJson(writer: JsonWriter, value_: TokenDTO?) {
        // Null input is rejected; wrap with nullSafe() to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TokenDTO)"
}
