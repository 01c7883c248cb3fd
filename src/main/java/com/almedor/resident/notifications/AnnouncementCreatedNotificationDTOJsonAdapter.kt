/*
 * Converts AnnouncementCreatedNotificationDTO to and from a JSON object with a single required
 * AnnouncementId number. The number itself goes through a Long adapter taken from the Moshi
 * instance at construction. Writing always emits that one key. Reading walks every key, keeps
 * AnnouncementId and skips the rest, then rejects an object where the id is null or absent.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AnnouncementCreatedNotificationDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AnnouncementCreatedNotificationDTO>() {
  /**
   * selectName returns 0 for AnnouncementId and -1 for any other name, which picks the when branch
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AnnouncementId")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "announcementId")

  public override fun toJson(writer: JsonWriter, value_: AnnouncementCreatedNotificationDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("AnnouncementId")
    longAdapter.toJson(writer, value_.announcementId)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): AnnouncementCreatedNotificationDTO {
    var announcementId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If the key appears twice, the later value overwrites the earlier one.
          announcementId = longAdapter.fromJson(reader)
          if (announcementId == null) {
            throw Util.unexpectedNull("announcementId", "AnnouncementId", reader)
          }
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and the value must both be skipped so the reader is positioned at the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key can only be detected once the whole object has been read, so this check runs
    // after the loop.
    if (announcementId == null) {
      throw Util.missingProperty("announcementId", "AnnouncementId", reader)
    }

    return AnnouncementCreatedNotificationDTO(
        announcementId = announcementId,
    )
  }

  /**
   * The capacity 56 is the exact length of the label: 21 for the prefix, 34 for the class name, 1
   * for the parenthesis.
   */
  override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("AnnouncementCreatedNotificationDTO").append(')')
      }
}
