/*
 * Converts PaymentFailureNotificationDTO to and from a four-key JSON object. One Int, one Long and
 * one nullable String adapter, all taken from Moshi at construction, are shared across the fields.
 * Writing always hands all four names to the writer, so a null failure detail is passed on as a
 * JSON null. Reading fills nullable local slots key by key and skips unknown keys. Only after the
 * object closes does it demand the two numeric keys, while absent string keys simply stay null.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentFailureNotificationDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PaymentFailureNotificationDTO>() {
  /**
   * These positions fix the when branches below: 0 is the method type, 1 the payment id, 2 the
   * code and 3 the reason.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "PaymentMethodType",
      "ScheduledPaymentId",
      "FailureCode",
      "FailureReason")

  private val integerAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "paymentMethodType")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "scheduledPaymentId")

  /**
   * This single nullable String adapter serves both FailureCode and FailureReason.
   */
  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "failureCode")

  public override fun toJson(writer: JsonWriter, value_: PaymentFailureNotificationDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("PaymentMethodType")
    integerAdapter.toJson(writer, value_.paymentMethodType)
    writer.name("ScheduledPaymentId")
    longAdapter.toJson(writer, value_.scheduledPaymentId)
    writer.name("FailureCode")
    stringAdapter.toJson(writer, value_.failureCode)
    writer.name("FailureReason")
    stringAdapter.toJson(writer, value_.failureReason)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): PaymentFailureNotificationDTO {
    var paymentMethodType: Int? = null
    var scheduledPaymentId: Long? = null
    var failureCode: String? = null
    var failureReason: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated key overwrites the earlier value, as it does for every field here.
          paymentMethodType = integerAdapter.fromJson(reader)
          if (paymentMethodType == null) {
            throw Util.unexpectedNull("paymentMethodType", "PaymentMethodType", reader)
          }
        }

        1 -> {
          scheduledPaymentId = longAdapter.fromJson(reader)
          if (scheduledPaymentId == null) {
            throw Util.unexpectedNull("scheduledPaymentId", "ScheduledPaymentId", reader)
          }
        }

        // Unlike the two numeric keys, a JSON null is accepted here and stored as is.
        2 -> failureCode = stringAdapter.fromJson(reader)
        3 -> failureReason = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value are consumed so the reader stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"ScheduledPaymentId": 7} ends the loop with paymentMethodType still null, so this
    // throws before the payment id is even checked.
    if (paymentMethodType == null) {
      throw Util.missingProperty("paymentMethodType", "PaymentMethodType", reader)
    }
    if (scheduledPaymentId == null) {
      throw Util.missingProperty("scheduledPaymentId", "ScheduledPaymentId", reader)
    }

    return PaymentFailureNotificationDTO(
        paymentMethodType = paymentMethodType,
        scheduledPaymentId = scheduledPaymentId,
        failureCode = failureCode,
        failureReason = failureReason,
    )
  }

  /**
   * 51 is the exact label length: 21 for the prefix, 29 for the class name, 1 for the parenthesis.
   */
  override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("PaymentFailureNotificationDTO").append(')')
      }
}
