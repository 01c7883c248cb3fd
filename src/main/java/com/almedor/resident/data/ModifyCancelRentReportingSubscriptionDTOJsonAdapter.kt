/*
 * Reads and writes ModifyCancelRentReportingSubscriptionDTO as a JSON object with the single key
 * SubscriptionStatus mapped to subscriptionStatusId. Decoding records in a one-bit mask whether
 * the key arrived. If it did, decoding uses the primary constructor; otherwise it uses a cached
 * reflective constructor that fills in the default of 7.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [ModifyCancelRentReportingSubscriptionDTO].
 */
public class ModifyCancelRentReportingSubscriptionDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ModifyCancelRentReportingSubscriptionDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("SubscriptionStatus")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "subscriptionStatusId")
  @Volatile
  private var cachedConstructor: Constructor<ModifyCancelRentReportingSubscriptionDTO>? = null

  override fun fromJson(reader: JsonReader): ModifyCancelRentReportingSubscriptionDTO {
    // The 0 here is a placeholder; if the key is absent, bit 0 of mask stays set and the
    // constructor uses 7 instead.
    var subscriptionStatusId: Int? = 0
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws rather than falling back to the default.
          subscriptionStatusId = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("subscriptionStatusId", "SubscriptionStatus", reader)
          mask = mask and 0x00000001.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A present key clears bit 0, giving 0xfffffffe; a missing key leaves -1 and takes the
    // reflective branch.
    if (mask == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ModifyCancelRentReportingSubscriptionDTO(
          subscriptionStatusId!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ModifyCancelRentReportingSubscriptionDTO> =
          this.cachedConstructor ?: ModifyCancelRentReportingSubscriptionDTO::class.java.getDeclaredConstructor(
          Integer.TYPE,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor =
          it }
      return localConstructor.newInstance(
          subscriptionStatusId,
          mask,
          null
      )
    }
  }

  /**
   * Always writes the key, even when the value equals 7, and a null value throws instead of being
   * written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ModifyCancelRentReportingSubscriptionDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("SubscriptionStatus")
    intAdapter.toJson(writer, value_.subscriptionStatusId)
    writer.endObject()
  }

  /**
   * Capacity 62 is the exact result length: 21 prefix characters, 40 for the class name and one
   * parenthesis.
   */
  override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("ModifyCancelRentReportingSubscriptionDTO").append(')'
          )
    }
}
