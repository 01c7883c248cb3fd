/*
 * Converts ReminderSettingsDTO to and from a JSON object with Moshi. fromJson matches keys against
 * options and records in a bitmask which properties arrived. If the key was present, it calls the
 * constructor directly; if the key was absent, it calls the defaults constructor, which it finds
 * by reflection and caches in cachedConstructor. toJson writes the single property back under the
 * same key.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReminderSettingsDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReminderSettingsDTO>() {
  /**
   * selectName returns index 0 of these options for the one known key, and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ShouldResidentsSeeReminders")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "shouldResidentsSeeReminders")

  @Volatile
  private var cachedConstructor: Constructor<ReminderSettingsDTO>? = null

  override fun fromJson(reader: JsonReader): ReminderSettingsDTO {
    var shouldResidentsSeeReminders: Boolean? = false
    // -1 sets every bit. Bit 0 stays set until the key is read, and a set bit marks the parameter
    // to take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped together with their values, so extra fields do not fail the
          // parse.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is rejected with an exception rather than falling back to false.
          shouldResidentsSeeReminders = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("shouldResidentsSeeReminders", "ShouldResidentsSeeReminders",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // mask0 equals 0xfffffffe only when bit 0 was cleared, that is, when the key was present.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ReminderSettingsDTO(
          shouldResidentsSeeReminders = shouldResidentsSeeReminders!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = cachedConstructor ?:
          ReminderSettingsDTO::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, 
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              cachedConstructor = it
          }
      // Passing mask0 with bit 0 still set makes the constructor use the default false. The
      // trailing null fills the marker parameter.
      return localConstructor.newInstance( shouldResidentsSeeReminders,
      mask0,
      null
    )
    }
  }

  override fun toJson(writer: JsonWriter, value: ReminderSettingsDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ShouldResidentsSeeReminders")
    booleanAdapter.toJson(writer, value.shouldResidentsSeeReminders)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ReminderSettingsDTO").append(')') }
}
