/*
 * Converts ValidBinRangesDTO to and from a JSON object with the single key ValidBinRanges,
 * delegating the list itself to a Moshi adapter for List of CreditCardBinRangeDTO.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ValidBinRangesDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ValidBinRangesDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ValidBinRanges")

  private val listAdapter: JsonAdapter<List<CreditCardBinRangeDTO>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CreditCardBinRangeDTO::class.java),
      emptySet(), "validBinRanges")

  @Volatile
  private var constructorRef: Constructor<ValidBinRangesDTO>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ValidBinRangesDTO)"

  override fun fromJson(reader: JsonReader): ValidBinRangesDTO {
    var validBinRanges: List<CreditCardBinRangeDTO>? = null
    // Bit 0 stays set while ValidBinRanges is unseen and is cleared once the key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns 0 for ValidBinRanges and -1 for any other key, which is skipped along with its
      // value.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws rather than falling back to the default list.
          validBinRanges =
              listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("validBinRanges",
              "ValidBinRanges", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"ValidBinRanges":[]} leaves mask0 at 0xfffffffe and uses the primary constructor. {} leaves
    // it at -1, so the Kotlin default-argument constructor receives the mask and fills in an empty
    // ArrayList.
    if (mask0 == 0xfffffffe.toInt()) {
      return ValidBinRangesDTO(validBinRanges as MutableList<CreditCardBinRangeDTO>)
    } else {
      // The reflective lookup is cached in the volatile field. Concurrent first calls may each
      // perform it, which only repeats work.
      val localConstructor = this.constructorRef ?:
      ValidBinRangesDTO::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(validBinRanges, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ValidBinRangesDTO?) {
    // Null values are rejected, so callers needing null must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ValidBinRanges")
    listAdapter.toJson(writer, value_.validBinRanges)
    writer.endObject()
  }
}
