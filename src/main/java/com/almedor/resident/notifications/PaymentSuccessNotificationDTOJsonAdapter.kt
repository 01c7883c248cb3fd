/*
 * Serializes PaymentSuccessNotificationDTO as a JSON object with one required JournalId number and
 * parses it back. The number goes through a Long adapter taken from Moshi at construction. Parsing
 * accepts extra keys by skipping them, lets a later duplicate overwrite an earlier one, and throws
 * when the id is null or missing. Output always contains only the JournalId key.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentSuccessNotificationDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PaymentSuccessNotificationDTO>() {
  /**
   * JournalId maps to index 0; every other name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("JournalId")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "journalId")

  public override fun toJson(writer: JsonWriter, value_: PaymentSuccessNotificationDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("JournalId")
    longAdapter.toJson(writer, value_.journalId)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): PaymentSuccessNotificationDTO {
    var journalId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null read here fails at once instead of waiting for the missing-key check.
          journalId = longAdapter.fromJson(reader)
          if (journalId == null) {
            throw Util.unexpectedNull("journalId", "JournalId", reader)
          }
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped whole, even when it is a nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"Other": 1} skips its only key and reaches this point with journalId null, so
    // this throws.
    if (journalId == null) {
      throw Util.missingProperty("journalId", "JournalId", reader)
    }

    return PaymentSuccessNotificationDTO(
        journalId = journalId,
    )
  }

  /**
   * 51 equals the label length: 21 for the prefix, 29 for the class name, 1 for the parenthesis.
   */
  override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("PaymentSuccessNotificationDTO").append(')')
      }
}
