/*
 * Reads and writes RentReportingPackageDTO as a JSON object with PascalCase keys through Moshi.
 * fromJson walks the object once, storing each recognized value in a local and clearing that
 * property's bit in mask0; unknown keys are skipped. After the object closes, a mask with all
 * seven bits cleared takes the direct constructor. Any missing key sends the values to the
 * reflective defaults constructor instead, which is cached in cachedConstructor after the first
 * lookup. toJson writes every property in declaration order using the same per-type adapters.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RentReportingPackageDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RentReportingPackageDTO>() {
  /**
   * selectName returns each key's position in this list, 0 for "Id" through 6 for
   * "SubscriptionTerm". Those positions pick the when branches and the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "Name",
      "Description", "Amount", "EstimatedTax", "IsActive", "SubscriptionTerm")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  /**
   * This one String adapter serves both name and description.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "amount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isActive")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "subscriptionTerm")

  /**
   * The field is volatile, so a constructor stored by one thread is seen by others. Concurrent
   * first calls may each perform the lookup.
   */
  @Volatile
  private var cachedConstructor: Constructor<RentReportingPackageDTO>? = null

  override fun fromJson(reader: JsonReader): RentReportingPackageDTO {
    var id: Long? = 0L
    var name: String? = null
    var description: String? = null
    var amount: Double? = 0.0
    var estimatedTax: Double? = 0.0
    var isActive: Boolean? = false
    var subscriptionTerm: Int? = 0
    // Bit n stays set while the key at option index n has not been seen. Bits still set later tell
    // the defaults constructor to use the declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Non-null numeric and boolean fields throw on an explicit JSON null instead of keeping
          // their default.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // Unlike the other fields, a JSON null is accepted here and still counts as present.
          name = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          description = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          amount = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("amount", "Amount", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          estimatedTax = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("estimatedTax", "EstimatedTax", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          isActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isActive",
              "IsActive", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          subscriptionTerm = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("subscriptionTerm", "SubscriptionTerm", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 has the low seven bits clear, one per property. For example, a body with only Id
    // and Amount leaves mask0 at 0xfffffff6, so the else branch runs and the five other properties
    // take their defaults.
    if (mask0 == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RentReportingPackageDTO(
          id = id!!,
          name = name,
          description = description,
          amount = amount!!,
          estimatedTax = estimatedTax!!,
          isActive = isActive!!,
          subscriptionTerm = subscriptionTerm!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = cachedConstructor ?:
          RentReportingPackageDTO::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, 
          String::class.java, String::class.java, Double::class.javaPrimitiveType, 
          Double::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, 
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              cachedConstructor = it
          }
      // Locals for absent keys still hold their initial values, but the set mask bits make the
      // constructor use the declared defaults instead.
      return localConstructor.newInstance( id,
      name,
      description,
      amount,
      estimatedTax,
      isActive,
      subscriptionTerm,
      mask0,
      null
    )
    }
  }

  override fun toJson(writer: JsonWriter, value: RentReportingPackageDTO?) {
    if (value == null) {
      // Null values are rejected here; callers that need them must wrap the adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Id")
    longAdapter.toJson(writer, value.id)
    writer.name("Name")
    stringAdapter.toJson(writer, value.name)
    writer.name("Description")
    stringAdapter.toJson(writer, value.description)
    writer.name("Amount")
    doubleAdapter.toJson(writer, value.amount)
    writer.name("EstimatedTax")
    doubleAdapter.toJson(writer, value.estimatedTax)
    writer.name("IsActive")
    booleanAdapter.toJson(writer, value.isActive)
    writer.name("SubscriptionTerm")
    intAdapter.toJson(writer, value.subscriptionTerm)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("RentReportingPackageDTO").append(')') }
}
