/*
 * Converts MerchantLimitsDTO to and from JSON objects keyed by the capitalised names. fromJson
 * reads keys in any order and keeps each value in a local. It also clears one bit of a mask per
 * key it sees, then builds the object. If all ten keys arrived, it calls the constructor directly;
 * otherwise it calls the defaults constructor found by reflection, with the mask. toJson always
 * writes all ten keys in declaration order.
 */
package com.almedor.resident.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
@OptIn(ExperimentalStdlibApi::class)
class MerchantLimitsDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MerchantLimitsDTO>() {
  /**
   * The position of each name here is the index that selectName returns. It must line up with the
   * branches 0 to 9 in fromJson, and an unlisted name yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "HasExceededIncomingMonthlyHardLimit",
      "HasExceededOutgoingMonthlyHardLimit",
      "IncomingTransactionLimit",
      "MonthlyIncomingTransactionLimit",
      "MonthlyOutgoingTransactionLimit",
      "OutgoingTransactionLimit",
      "ShouldCheckMonthlyIncomingLimit",
      "ShouldCheckMonthlyOutgoingLimit",
      "ShouldCheckSingleIncomingLimit",
      "ShouldCheckSingleOutgoingLimit")

  /**
   * This single adapter is shared by all six Boolean properties. The name passed is that of the
   * first property only.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasExceededIncomingMonthlyHardLimit")

  /**
   * Shared by all four Double limit properties.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "incomingTransactionLimit")

  @Volatile
  private var constructorRef: Constructor<MerchantLimitsDTO>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("MerchantLimitsDTO").append(')')
  }

  /**
   * Each local starts at the same default as the constructor. An explicit JSON null for any key
   * throws instead of falling back to that default.
   */
  override fun fromJson(reader: JsonReader): MerchantLimitsDTO {
    var hasExceededIncomingMonthlyHardLimit: Boolean? = false
    var hasExceededOutgoingMonthlyHardLimit: Boolean? = false
    var incomingTransactionLimit: Double? = 0.0
    var monthlyIncomingTransactionLimit: Double? = 0.0
    var monthlyOutgoingTransactionLimit: Double? = 0.0
    var outgoingTransactionLimit: Double? = 0.0
    var shouldCheckMonthlyIncomingLimit: Boolean? = false
    var shouldCheckMonthlyOutgoingLimit: Boolean? = false
    var shouldCheckSingleIncomingLimit: Boolean? = false
    var shouldCheckSingleOutgoingLimit: Boolean? = false
    // Every bit starts set, meaning "not seen". Bit n, counted from bit 0, stands for the property
    // at index n in options.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A duplicate key overwrites the earlier value. Its bit is already clear, so clearing it
          // again has no effect.
          hasExceededIncomingMonthlyHardLimit = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("hasExceededIncomingMonthlyHardLimit",
              "HasExceededIncomingMonthlyHardLimit", reader)
          // Clearing bit 0 marks this property as supplied.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          hasExceededOutgoingMonthlyHardLimit = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("hasExceededOutgoingMonthlyHardLimit",
              "HasExceededOutgoingMonthlyHardLimit", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          incomingTransactionLimit = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("incomingTransactionLimit", "IncomingTransactionLimit", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          monthlyIncomingTransactionLimit = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("monthlyIncomingTransactionLimit",
              "MonthlyIncomingTransactionLimit", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          monthlyOutgoingTransactionLimit = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("monthlyOutgoingTransactionLimit",
              "MonthlyOutgoingTransactionLimit", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          outgoingTransactionLimit = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("outgoingTransactionLimit", "OutgoingTransactionLimit", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          shouldCheckMonthlyIncomingLimit = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("shouldCheckMonthlyIncomingLimit",
              "ShouldCheckMonthlyIncomingLimit", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          shouldCheckMonthlyOutgoingLimit = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("shouldCheckMonthlyOutgoingLimit",
              "ShouldCheckMonthlyOutgoingLimit", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          shouldCheckSingleIncomingLimit = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("shouldCheckSingleIncomingLimit",
              "ShouldCheckSingleIncomingLimit", reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          shouldCheckSingleOutgoingLimit = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("shouldCheckSingleOutgoingLimit",
              "ShouldCheckSingleOutgoingLimit", reader)
          mask0 = mask0 and 0x200.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped, with their values and any nested content, so new server
          // fields do not break parsing.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace; input that is not a well-formed object fails here or at
    // beginObject.
    reader.endObject()

    // The value 0xfffffc00 is -1 with the low ten bits cleared, which happens only when every key
    // was read. For example, JSON holding only IncomingTransactionLimit and
    // ShouldCheckSingleOutgoingLimit leaves mask0 as -1 and 0x4.inv() and 0x200.inv(), which
    // equals 0xfffffdfb, so the reflective branch runs.
    if (mask0 == 0xfffffc00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MerchantLimitsDTO(
          hasExceededIncomingMonthlyHardLimit = hasExceededIncomingMonthlyHardLimit!!,
          hasExceededOutgoingMonthlyHardLimit = hasExceededOutgoingMonthlyHardLimit!!,
          incomingTransactionLimit = incomingTransactionLimit!!,
          monthlyIncomingTransactionLimit = monthlyIncomingTransactionLimit!!,
          monthlyOutgoingTransactionLimit = monthlyOutgoingTransactionLimit!!,
          outgoingTransactionLimit = outgoingTransactionLimit!!,
          shouldCheckMonthlyIncomingLimit = shouldCheckMonthlyIncomingLimit!!,
          shouldCheckMonthlyOutgoingLimit = shouldCheckMonthlyOutgoingLimit!!,
          shouldCheckSingleIncomingLimit = shouldCheckSingleIncomingLimit!!,
          shouldCheckSingleOutgoingLimit = shouldCheckSingleOutgoingLimit!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<MerchantLimitsDTO> = this.constructorRef ?:
          MerchantLimitsDTO::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The set bits in mask0 tell the constructor which arguments to replace with their declared
      // defaults. The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          hasExceededIncomingMonthlyHardLimit,
          hasExceededOutgoingMonthlyHardLimit,
          incomingTransactionLimit,
          monthlyIncomingTransactionLimit,
          monthlyOutgoingTransactionLimit,
          outgoingTransactionLimit,
          shouldCheckMonthlyIncomingLimit,
          shouldCheckMonthlyOutgoingLimit,
          shouldCheckSingleIncomingLimit,
          shouldCheckSingleOutgoingLimit,
          mask0,
          null
      )
    }
  }

  /**
   * The value must not be null; to allow null values, wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: MerchantLimitsDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes every property, including ones still at their defaults, so parsing this output back
    // takes the direct constructor path.
    writer.beginObject()
    writer.name("HasExceededIncomingMonthlyHardLimit")
    booleanAdapter.toJson(writer, value_.hasExceededIncomingMonthlyHardLimit)
    writer.name("HasExceededOutgoingMonthlyHardLimit")
    booleanAdapter.toJson(writer, value_.hasExceededOutgoingMonthlyHardLimit)
    writer.name("IncomingTransactionLimit")
    doubleAdapter.toJson(writer, value_.incomingTransactionLimit)
    writer.name("MonthlyIncomingTransactionLimit")
    doubleAdapter.toJson(writer, value_.monthlyIncomingTransactionLimit)
    writer.name("MonthlyOutgoingTransactionLimit")
    doubleAdapter.toJson(writer, value_.monthlyOutgoingTransactionLimit)
    writer.name("OutgoingTransactionLimit")
    doubleAdapter.toJson(writer, value_.outgoingTransactionLimit)
    writer.name("ShouldCheckMonthlyIncomingLimit")
    booleanAdapter.toJson(writer, value_.shouldCheckMonthlyIncomingLimit)
    writer.name("ShouldCheckMonthlyOutgoingLimit")
    booleanAdapter.toJson(writer, value_.shouldCheckMonthlyOutgoingLimit)
    writer.name("ShouldCheckSingleIncomingLimit")
    booleanAdapter.toJson(writer, value_.shouldCheckSingleIncomingLimit)
    writer.name("ShouldCheckSingleOutgoingLimit")
    booleanAdapter.toJson(writer, value_.shouldCheckSingleOutgoingLimit)
    writer.endObject()
  }
}
