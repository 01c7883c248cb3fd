/*
 * Reads and writes ViolationUpdatedNotificationDTO as a JSON object with the key "ViolationId".
 * fromJson loops over the keys, matches them against the prepared options, keeps the Long for the
 * known key and discards others. It then builds the DTO or throws if the value was never set.
 * toJson refuses null and writes the single key.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ViolationUpdatedNotificationDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ViolationUpdatedNotificationDTO>() {
  /**
   * Options pre-encodes the key so selectName can match it without building a String, returning
   * its index 0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ViolationId")

  private val violationIdAdapter: JsonAdapter<Long> = 
      moshi.adapter(Long::class.java, kotlin.collections.emptySet(), "violationId")


  override fun fromJson(reader: JsonReader): ViolationUpdatedNotificationDTO {
    reader.beginObject()
    var violationId: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // For {"ViolationId":5,"Note":"x"}, index 0 stores 5 and "Note" takes the -1 branch
          // below.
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
    return ViolationUpdatedNotificationDTO(
        violationId = violationId ?: throw Util.missingProperty("violationId", "ViolationId", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: ViolationUpdatedNotificationDTO?) {
    // Nullable values are not supported directly; the message tells callers to wrap the adapter
    // with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ViolationId")
    violationIdAdapter.toJson(writer, value_.violationId)
    writer.endObject()
  }

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("ViolationUpdatedNotificationDTO").append(')')
    }
}
