/*
 * Reads and writes MerchantLimitsDTO as a JSON object whose keys are the PascalCase names in
 * options, sharing one boolean adapter and one double adapter across the ten values. fromJson
 * clears one bit of a mask for each key it finds. If all ten keys arrive, it calls the primary
 * constructor. Otherwise it calls, through reflection, the constructor variant that applies the
 * property default for every bit still set, and it caches that lookup. toJson always writes all
 * ten keys in a fixed order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [MerchantLimitsDTO].
 */
public class MerchantLimitsDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MerchantLimitsDTO>() {
  /**
   * selectName returns the index of a matching key in this list, so the order of these strings
   * must match branches 0 to 9 in fromJson; any other key gives -1.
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
   * booleanAdapter is reused for all six boolean keys and doubleAdapter for all four double keys.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasExceededIncomingMonthlyHardLimit")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "incomingTransactionLimit")
  /**
   * Filled on the first decode that lacks a key; being volatile lets other threads see it, and a
   * race only repeats the same lookup.
   */
  @Volatile
  private var cachedConstructor: Constructor<MerchantLimitsDTO>? = null

  /**
   * Starting values are placeholders: a present key overwrites them, and for an absent key the bit
   * left set in mask makes the constructor use the property default instead. mask starts at -1,
   * with all bits set.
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
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any key throws an exception naming both the property and the key, so
          // every local is non-null once read; clearing bit 0 records the key as present.
          hasExceededIncomingMonthlyHardLimit = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("hasExceededIncomingMonthlyHardLimit",
              "HasExceededIncomingMonthlyHardLimit", reader)
          mask = mask and 0x00000001.inv()
        }
        1 -> {
          hasExceededOutgoingMonthlyHardLimit = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("hasExceededOutgoingMonthlyHardLimit",
              "HasExceededOutgoingMonthlyHardLimit", reader)
          mask = mask and 0x00000002.inv()
        }
        2 -> {
          incomingTransactionLimit = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("incomingTransactionLimit", "IncomingTransactionLimit", reader)
          mask = mask and 0x00000004.inv()
        }
        3 -> {
          monthlyIncomingTransactionLimit = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("monthlyIncomingTransactionLimit",
              "MonthlyIncomingTransactionLimit", reader)
          mask = mask and 0x00000008.inv()
        }
        4 -> {
          monthlyOutgoingTransactionLimit = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("monthlyOutgoingTransactionLimit",
              "MonthlyOutgoingTransactionLimit", reader)
          mask = mask and 0x00000010.inv()
        }
        5 -> {
          outgoingTransactionLimit = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("outgoingTransactionLimit", "OutgoingTransactionLimit", reader)
          mask = mask and 0x00000020.inv()
        }
        6 -> {
          shouldCheckMonthlyIncomingLimit = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("shouldCheckMonthlyIncomingLimit",
              "ShouldCheckMonthlyIncomingLimit", reader)
          mask = mask and 0x00000040.inv()
        }
        7 -> {
          shouldCheckMonthlyOutgoingLimit = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("shouldCheckMonthlyOutgoingLimit",
              "ShouldCheckMonthlyOutgoingLimit", reader)
          mask = mask and 0x00000080.inv()
        }
        8 -> {
          shouldCheckSingleIncomingLimit = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("shouldCheckSingleIncomingLimit",
              "ShouldCheckSingleIncomingLimit", reader)
          mask = mask and 0x00000100.inv()
        }
        9 -> {
          shouldCheckSingleOutgoingLimit = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("shouldCheckSingleOutgoingLimit",
              "ShouldCheckSingleOutgoingLimit", reader)
          mask = mask and 0x00000200.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed together with their values so the loop can keep reading.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All ten keys clear the low ten bits, leaving 0xfffffc00. For example, JSON with only
    // IncomingTransactionLimit leaves -1 and 0x4.inv(), which is 0xfffffffb, so decoding takes the
    // reflective branch.
    if (mask == 0xfffffc00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MerchantLimitsDTO(
          hasExceededIncomingMonthlyHardLimit!!,
          hasExceededOutgoingMonthlyHardLimit!!,
          incomingTransactionLimit!!,
          monthlyIncomingTransactionLimit!!,
          monthlyOutgoingTransactionLimit!!,
          outgoingTransactionLimit!!,
          shouldCheckMonthlyIncomingLimit!!,
          shouldCheckMonthlyOutgoingLimit!!,
          shouldCheckSingleIncomingLimit!!,
          shouldCheckSingleOutgoingLimit!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<MerchantLimitsDTO> = this.cachedConstructor ?:
          MerchantLimitsDTO::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // The lookup names ten primitive parameter types followed by an int mask and the
              // default-constructor marker, matching how Kotlin exposes a constructor with default
              // arguments.
              this.cachedConstructor = it
            }
      // Passing mask tells the constructor which slots to replace with defaults. In the 0xfffffffb
      // example, only incomingTransactionLimit keeps the decoded value and the rest become false
      // or 0.0. The trailing null fills the marker parameter.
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
          mask,
          null
      )
    }
  }

  /**
   * Rejects null rather than writing a JSON null; wrapping the adapter with nullSafe handles
   * nullable values. Every property is written even when it equals its default, so output always
   * has all ten keys.
   */
  override fun toJson(writer: JsonWriter, value_: MerchantLimitsDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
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

  /**
   * Capacity 39 is the exact length of the result: 21 characters of prefix, 17 of class name and
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("MerchantLimitsDTO").append(')')
    }
}
