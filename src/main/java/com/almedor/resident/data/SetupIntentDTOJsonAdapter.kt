/*
 * Reads and writes SetupIntentDTO as a JSON object whose single key is SetupIntentId, passing the
 * value to a Moshi string adapter. fromJson records in a bitmask whether the key appeared and
 * picks how to build the object from it; toJson always writes the key.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SetupIntentDTOJsonAdapter(moshi: Moshi) : JsonAdapter<SetupIntentDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("SetupIntentId")

  private val setupIntentIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "setupIntentId")

  @Volatile
  private var constructor: Constructor<SetupIntentDTO>? = null

  override fun fromJson(reader: JsonReader): SetupIntentDTO {
    var setupIntentId: String? = null
    // Every bit starts set, and bit 0 is cleared when SetupIntentId is read, so a bit that stays
    // set marks a parameter that takes its default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          setupIntentId = setupIntentIdAdapter!!.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask == 0xfffffffe.toInt()) {
        return SetupIntentDTO(
            setupIntentId = setupIntentId,
        )
    } else {
        // This branch runs only when SetupIntentId was absent. The constructor that takes the mask
        // and a marker argument is looked up once and kept in the volatile field.
        var constructor = constructor
        if (constructor == null) {
            constructor = SetupIntentDTO::class.java.getDeclaredConstructor(String::class.java,Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructor = constructor
        }
        return constructor.newInstance(setupIntentId,mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: SetupIntentDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("SetupIntentId")
    setupIntentIdAdapter!!.toJson(writer, value!!.setupIntentId)
    writer.endObject()
  }

  public override fun toString(): String {
    val result = StringBuilder(36)
    result.append("GeneratedJsonAdapter(").append("SetupIntentDTO").append(')')
    return result!!.toString()
  }
}
