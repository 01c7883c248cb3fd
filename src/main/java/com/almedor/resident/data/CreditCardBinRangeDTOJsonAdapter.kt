/*
 * Converts CreditCardBinRangeDTO to and from JSON objects with the keys BinLength,
 * CreditCardMaxLength, CreditCardMinLength, CreditCardTypeString, From and To. While reading,
 * fromJson clears one bit of a mask for each known key it meets. The mask then picks the
 * constructor: the plain one when all six keys were present, otherwise a reflectively found
 * constructor that takes the mask. That reflective constructor is looked up once and kept in a
 * field shared by later calls. toJson always writes all six keys.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CreditCardBinRangeDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CreditCardBinRangeDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("BinLength",
      "CreditCardMaxLength", "CreditCardMinLength", "CreditCardTypeString", "From", "To")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "binLength")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "creditCardTypeString")

  @Volatile
  private var cachedConstructor: Constructor<CreditCardBinRangeDTO>? = null

  override fun fromJson(reader: JsonReader): CreditCardBinRangeDTO {
    var binLength: Int
    var creditCardMaxLength: Int
    var creditCardMinLength: Int
    var creditCardTypeString: String? = null
    var from: Int
    var to: Int
    // Starts with every bit set; bits 0 to 5 stand for the six properties in options order, and a
    // bit that is still set marks a property absent from the JSON.
    var mask: Int = -1
    reader.beginObject()
    // Placeholders only, so the values are definitely assigned; for an absent key the mask decides
    // what the constructor uses.
    binLength = 0
    creditCardMaxLength = 0
    creditCardMinLength = 0
    from = 0
    to = 0
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            binLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("binLength", "BinLength", reader)
            mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
            creditCardMaxLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("creditCardMaxLength", "CreditCardMaxLength", reader)
            mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
            creditCardMinLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("creditCardMinLength", "CreditCardMinLength", reader)
            mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
            // Unlike the Int properties, an explicit JSON null is accepted here and kept as null.
            creditCardTypeString = stringAdapter.fromJson(reader)
            mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
            from = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("from", "From", reader)
            mask = mask and 0xffffffef.toInt()
        }
        5 -> {
            to = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("to", "To", reader)
            mask = mask and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is the starting -1 with its low six bits cleared, so equality means every key was
    // read.
    if (mask == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CreditCardBinRangeDTO(binLength, creditCardMaxLength, creditCardMinLength,
          creditCardTypeString, from, to)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CreditCardBinRangeDTO> = this.cachedConstructor ?:
        CreditCardBinRangeDTO::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Two threads may both look the constructor up; either result is fine to store, and
          // @Volatile makes the stored one visible to other threads.
          this.cachedConstructor = it
        }
        // Example: JSON with only BinLength and From clears bits 0 and 4, giving 0xffffffee, so
        // the other four parameters are flagged as not supplied; the trailing null fills the
        // marker slot.
        return localConstructor.newInstance(binLength, creditCardMaxLength, creditCardMinLength,
            creditCardTypeString, from, to, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: CreditCardBinRangeDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("BinLength")
    intAdapter.toJson(writer, value_.binLength)
    writer.name("CreditCardMaxLength")
    intAdapter.toJson(writer, value_.creditCardMaxLength)
    writer.name("CreditCardMinLength")
    intAdapter.toJson(writer, value_.creditCardMinLength)
    writer.name("CreditCardTypeString")
    stringAdapter.toJson(writer, value_.creditCardTypeString)
    writer.name("From")
    intAdapter.toJson(writer, value_.from)
    writer.name("To")
    intAdapter.toJson(writer, value_.to)
    writer.endObject()
  }

  override fun toString(): String {
    // 43 is the exact length of the result: 21 characters for the prefix, 21 for the type name and
    // 1 for the parenthesis.
    return buildString(43) {
      append("GeneratedJsonAdapter(").append("CreditCardBinRangeDTO").append(')')
    }
  }
}
