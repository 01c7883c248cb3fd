/*
 * Converts ViolationCreatedNotificationDTO to and from a JSON object with the single key
 * "ViolationId". The Long value passes through an adapter looked up once from Moshi when the
 * adapter is built. fromJson collects the value while skipping unknown keys. It then requires it
 * to be present and non-null. toJson emits the same key.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ViolationCreatedNotificationDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ViolationCreatedNotificationDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ViolationId")

  /**
   * The empty set means no qualifier annotations apply, and "violationId" is the property name
   * passed to the lookup.
   */
  private val violationIdAdapter: JsonAdapter<Long> = 
      moshi.adapter(Long::class.java, kotlin.collections.emptySet(), "violationId")


  override fun fromJson(reader: JsonReader): ViolationCreatedNotificationDTO {
    reader.beginObject()
    var violationId: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here fails at once with unexpectedNull; if the key is absent, violationId
          // stays null until missingProperty is thrown after endObject.
          violationId = violationIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("violationId", "ViolationId", reader)

        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ViolationCreatedNotificationDTO(
        violationId = violationId ?: throw Util.missingProperty("violationId", "ViolationId", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: ViolationCreatedNotificationDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ViolationId")
    violationIdAdapter.toJson(writer, value_.violationId)
    writer.endObject()
  }

  /**
   * 53 is the exact result length: 21 characters for the prefix, 31 for the class name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("ViolationCreatedNotificationDTO").append(')')
    }
}
