/*
 * Converts StateDTO to and from a JSON object with the keys Name, Abbreviation and CountryId. One
 * string adapter serves both text fields, and a nullable integer adapter handles the id. fromJson
 * records the keys it sees in a bitmask, which chooses between the direct constructor and the
 * cached defaults constructor.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class StateDTOJsonAdapter(moshi: Moshi) : JsonAdapter<StateDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Name", "Abbreviation",
      "CountryId")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "countryId")

  @Volatile
  private var constructor: Constructor<StateDTO>? = null

  override fun fromJson(reader: JsonReader): StateDTO {
    var name: String? = null
    var abbreviation: String? = null
    var countryId: Int? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter!!.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          abbreviation = stringAdapter!!.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // An explicit JSON null is accepted here and stored as null, while a missing key leaves
          // bit 2 set so the declared default of 0 applies.
          countryId = integerAdapter!!.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all three bits gives 0xfffffff8. For example, JSON with only Name yields
    // 0xfffffffe, so the reflective path fills abbreviation with null and countryId with 0.
    if (mask == 0xfffffff8.toInt()) {
        return StateDTO(
            name = name,
            abbreviation = abbreviation,
            countryId = countryId,
        )
    } else {
        var constructor = constructor
        if (constructor == null) {
            // Integer.TYPE is the primitive int slot for the mask, distinct from the boxed Integer
            // used for countryId.
            constructor = StateDTO::class.java.getDeclaredConstructor(String::class.java,String::class.java,Int::class.javaObjectType,Integer.TYPE,Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructor = constructor
        }
        return constructor.newInstance(name,abbreviation,countryId,mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: StateDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Name")
    stringAdapter!!.toJson(writer, value!!.name)
    writer.name("Abbreviation")
    stringAdapter!!.toJson(writer, value!!.abbreviation)
    writer.name("CountryId")
    integerAdapter!!.toJson(writer, value!!.countryId)
    writer.endObject()
  }

  public override fun toString(): String {
    val result = StringBuilder(30)
    result.append("GeneratedJsonAdapter(").append("StateDTO").append(')')
    return result!!.toString()
  }
}
