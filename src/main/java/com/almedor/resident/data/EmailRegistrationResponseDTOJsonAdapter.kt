/*
 * Reads and writes EmailRegistrationResponseDTO as a JSON object with a single Email key. A
 * missing key and an explicit null both throw, and any other keys are skipped.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class EmailRegistrationResponseDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EmailRegistrationResponseDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Email")

  private val emailAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  override fun fromJson(reader: JsonReader): EmailRegistrationResponseDTO {
    // Null stands for "not seen yet", so after the loop it means the key was missing.
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit "Email": null fails here with unexpectedNull, before the missing-key check
          // below is reached.
          email = emailAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "Email",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the object had no Email key, this throws missingProperty instead of building a DTO.
    return EmailRegistrationResponseDTO(
        email = email ?: throw Util.missingProperty("email", "Email", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: EmailRegistrationResponseDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Email")
    emailAdapter.toJson(writer, value_.email)
    writer.endObject()
  }

  override fun toString(): String {
    // 50 matches the output length: a 21-character prefix, the 28-character type name and the
    // closing parenthesis.
    return buildString(50) {
      append("GeneratedJsonAdapter(").append("EmailRegistrationResponseDTO").append(')')
    }
  }
}
