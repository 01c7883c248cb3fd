/*
 * Reads and writes a PaymentInfoAllocationRequestDTO as a JSON object with seven named fields,
 * using Moshi. fromJson matches each name against options and decodes its value with one of three
 * shared value adapters into a local. Once the object closes, it builds the DTO from those locals.
 * toJson writes the same seven names in the same order. Five fields are required and must be
 * non-null, while totalAmount and maximumAmount may be absent or null.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentInfoAllocationRequestDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaymentInfoAllocationRequestDTO>() {
  /**
   * The position of each name is the index selectName returns, so this list must stay in step with
   * the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("leaseId",
      "buildingId", "buildingType", "totalAmount", "maximumAmount", "paymentMethodType",
      "paymentAmountType")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "leaseId")

  /**
   * One Int adapter serves buildingType, paymentMethodType and paymentAmountType alike.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "buildingType")

  /**
   * The boxed Double type lets a JSON null decode to null instead of failing, which the two
   * optional amounts need.
   */
  private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "totalAmount")

  override fun fromJson(reader: JsonReader): PaymentInfoAllocationRequestDTO {
    var leaseId: Long? = null
    var buildingId: Long? = null
    var buildingType: Int? = null
    var totalAmount: Double? = null
    var maximumAmount: Double? = null
    var paymentMethodType: Int? = null
    var paymentAmountType: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // selectName gave -1 for a name not in options, so the name and its whole value are
          // skipped and unknown fields are ignored.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for a required field fails here with unexpectedNull, naming the field,
        // before the missing-field checks below are reached.
        0 -> leaseId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leaseId",
            "leaseId", reader)
        1 -> buildingId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buildingId",
            "buildingId", reader)
        2 -> buildingType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buildingType",
            "buildingType", reader)
        // Null is kept as is here; for this and every other field, a name that repeats keeps its
        // last value.
        3 -> totalAmount = doubleAdapter.fromJson(reader)
        4 -> maximumAmount = doubleAdapter.fromJson(reader)
        5 -> paymentMethodType = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("paymentMethodType", "paymentMethodType", reader)
        6 -> paymentAmountType = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("paymentAmountType", "paymentAmountType", reader)
      }
    }
    reader.endObject()
    // A required local that is still null means its name never appeared. For input {"leaseId":1},
    // buildingId is the first required argument still null, so missingProperty is thrown for it;
    // the two amounts simply stay null when absent.
    return PaymentInfoAllocationRequestDTO(
          leaseId ?: throw Util.missingProperty("leaseId", "leaseId", reader),
          buildingId ?: throw Util.missingProperty("buildingId", "buildingId", reader),
          buildingType ?: throw Util.missingProperty("buildingType", "buildingType", reader),
          totalAmount,
          maximumAmount,
          paymentMethodType ?: throw Util.missingProperty("paymentMethodType", "paymentMethodType",
              reader),
          paymentAmountType ?: throw Util.missingProperty("paymentAmountType", "paymentAmountType",
              reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: PaymentInfoAllocationRequestDTO?) {
    // Null values have to go through nullSafe(), which wraps this adapter; calling it directly
    // with null is rejected.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("leaseId")
    longAdapter.toJson(writer, value_.leaseId)
    writer.name("buildingId")
    longAdapter.toJson(writer, value_.buildingId)
    writer.name("buildingType")
    intAdapter.toJson(writer, value_.buildingType)
    writer.name("totalAmount")
    doubleAdapter.toJson(writer, value_.totalAmount)
    writer.name("maximumAmount")
    doubleAdapter.toJson(writer, value_.maximumAmount)
    writer.name("paymentMethodType")
    intAdapter.toJson(writer, value_.paymentMethodType)
    writer.name("paymentAmountType")
    intAdapter.toJson(writer, value_.paymentAmountType)
    writer.endObject()
  }

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("PaymentInfoAllocationRequestDTO").append(')') }
}
