/*
 * Converts ScheduledPaymentReminderNotificationDTO to and from a JSON object carrying one required
 * ScheduledPaymentId number. A Long adapter taken from Moshi at construction reads and writes that
 * number. fromJson iterates every key, records the id, ignores unknown keys, and throws when the
 * id is null or never supplied. toJson rejects a null DTO and always writes exactly that one key.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScheduledPaymentReminderNotificationDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ScheduledPaymentReminderNotificationDTO>() {
  /**
   * Index 0 stands for ScheduledPaymentId; unlisted names come back as -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ScheduledPaymentId")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "scheduledPaymentId")

  public override
      fun toJson(writer: JsonWriter, value_: ScheduledPaymentReminderNotificationDTO?) {
    // A null DTO is refused here; callers that need to write null must wrap this adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ScheduledPaymentId")
    longAdapter.toJson(writer, value_.scheduledPaymentId)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): ScheduledPaymentReminderNotificationDTO {
    var scheduledPaymentId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If the key repeats, the last value read is the one kept.
          scheduledPaymentId = longAdapter.fromJson(reader)
          if (scheduledPaymentId == null) {
            throw Util.unexpectedNull("scheduledPaymentId", "ScheduledPaymentId", reader)
          }
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consuming both the name and the value leaves the reader at the next key or at the end
          // of the object.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This check can only run once every key has been seen, which is why it follows endObject.
    if (scheduledPaymentId == null) {
      throw Util.missingProperty("scheduledPaymentId", "ScheduledPaymentId", reader)
    }

    return ScheduledPaymentReminderNotificationDTO(
        scheduledPaymentId = scheduledPaymentId,
    )
  }

  /**
   * 61 equals the label length: 21 for the prefix, 39 for the class name, 1 for the parenthesis.
   */
  override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("ScheduledPaymentReminderNotificationDTO").append(')')
      }
}
