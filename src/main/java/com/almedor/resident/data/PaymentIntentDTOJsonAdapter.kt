/*
 * Reads and writes a PaymentIntentDTO as a JSON object with capitalised keys, using Moshi.
 * fromJson fills locals from the names it finds and records in mask0 which of the eight properties
 * were present. If all eight were given, it calls the primary constructor directly. Otherwise it
 * calls the class's default-argument constructor through reflection, so the data class's own
 * defaults fill the gaps. That reflected constructor is looked up once and cached in
 * constructorRef, and toJson writes all eight names in a fixed order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentIntentDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaymentIntentDTO>() {
  /**
   * The index of each name here is what selectName returns. It must match both the when branches
   * and each property's mask bit: index n clears bit 1 shl n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "Amount", "FeeAmount",
      "ClientSecret", "PaymentIntentId", "PaymentMethodTypes", "Tax", "TotalAmount")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  /**
   * Shared by amount, feeAmount and tax, which the DTO holds as non-null doubles.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "amount")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "clientSecret")

  private val stringListAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "paymentMethodTypes")

  /**
   * The boxed Double keeps a JSON null for TotalAmount as null.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "totalAmount")

  /**
   * This is set without locking, so at worst two threads each look up the constructor; volatile
   * makes a stored reference visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<PaymentIntentDTO>? = null

  override fun fromJson(reader: JsonReader): PaymentIntentDTO {
    // For an absent property, its starting value here is ignored, because its set mask bit makes
    // the constructor use the class default; totalAmount, for example, starts null but defaults to
    // 0.0.
    var id = 0L
    var amount = 0.0
    var feeAmount = 0.0
    var clientSecret: String? = null
    var paymentIntentId: String? = null
    var paymentMethodTypes: List<String>? = null
    var tax = 0.0
    var totalAmount: Double? = null
    // A set bit in mask0 means the property was absent and its default value is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
          // Clearing this property's bit marks it as present, and the value is kept even when it
          // equals the default.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount",
              "Amount", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          feeAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feeAmount",
              "FeeAmount", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          clientSecret = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          paymentIntentId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          paymentMethodTypes = stringListAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          tax = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tax", "Tax", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          totalAmount = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
      }
    }
    reader.endObject()
    // Eight present properties clear bits 0 to 7 of -1, which leaves -256; in that case every
    // value came from the JSON and no default is needed.
    if (mask0 == -256) {
      return PaymentIntentDTO(
        id = id,
        amount = amount,
        feeAmount = feeAmount,
        clientSecret = clientSecret,
        paymentIntentId = paymentIntentId,
        paymentMethodTypes = paymentMethodTypes,
        tax = tax,
        totalAmount = totalAmount
      )
    }
    // This matches the Kotlin default-argument constructor: the eight property types, then an Int
    // bitmask of parameters to default, then a marker parameter that is passed as null below.
    val localConstructor: Constructor<PaymentIntentDTO> = this.constructorRef ?:
        PaymentIntentDTO::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
        Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, String::class.java,
        String::class.java, List::class.java, Double::class.javaPrimitiveType,
        Double::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    // Example: JSON with only Id and Amount leaves mask0 at -4, with bits 2 to 7 still set.
    // feeAmount, clientSecret and the rest then take their declared defaults, so totalAmount
    // becomes 0.0 rather than null.
    return localConstructor.newInstance(
          id,
          amount,
          feeAmount,
          clientSecret,
          paymentIntentId,
          paymentMethodTypes,
          tax,
          totalAmount,
          mask0,
          null
        )
  }

  override fun toJson(writer: JsonWriter, value_: PaymentIntentDTO?) {
    // A null value is refused here; callers that need to write null must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Id")
    longAdapter.toJson(writer, value_.id)
    writer.name("Amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.name("FeeAmount")
    doubleAdapter.toJson(writer, value_.feeAmount)
    writer.name("ClientSecret")
    stringAdapter.toJson(writer, value_.clientSecret)
    writer.name("PaymentIntentId")
    stringAdapter.toJson(writer, value_.paymentIntentId)
    writer.name("PaymentMethodTypes")
    stringListAdapter.toJson(writer, value_.paymentMethodTypes)
    writer.name("Tax")
    doubleAdapter.toJson(writer, value_.tax)
    writer.name("TotalAmount")
    nullableDoubleAdapter.toJson(writer, value_.totalAmount)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("PaymentIntentDTO").append(')') }
}
