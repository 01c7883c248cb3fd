/*
 * Converts SiteSettingsV2DTO to and from a JSON object with four keys, and one Moshi string
 * adapter serves both URL fields. fromJson accepts the keys in any order, skips unknown names and
 * records in a bitmask which keys it saw. It then builds the object directly or through the
 * defaults constructor. toJson writes all four keys in a fixed order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SiteSettingsV2DTOJsonAdapter(moshi: Moshi) : JsonAdapter<SiteSettingsV2DTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("CanResolveViolations",
      "RentersInsuranceUrl", "TimeZoneOffset", "FullSiteUrl")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "canResolveViolations")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "rentersInsuranceUrl")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "timeZoneOffset")

  @Volatile
  private var constructor: Constructor<SiteSettingsV2DTO>? = null

  override fun fromJson(reader: JsonReader): SiteSettingsV2DTO {
    // These starting values are placeholders only: when a key is missing its mask bit stays set,
    // and the constructor's own default replaces whatever is passed in.
    var canResolveViolations: Boolean? = false
    var rentersInsuranceUrl: String? = null
    var timeZoneOffset: Int? = 0
    var fullSiteUrl: String? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          canResolveViolations = booleanAdapter!!.fromJson(reader)
          // A JSON null for the flag throws because the property is non-nullable, while a missing
          // key falls back to false.
          if (canResolveViolations == null) {
              throw Util.unexpectedNull("canResolveViolations", "CanResolveViolations", reader)
          }
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          rentersInsuranceUrl = stringAdapter!!.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          timeZoneOffset = intAdapter!!.fromJson(reader)
          if (timeZoneOffset == null) {
              throw Util.unexpectedNull("timeZoneOffset", "TimeZoneOffset", reader)
          }
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          fullSiteUrl = stringAdapter!!.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bits 0 to 3 map to the four keys, and 0xfffffff0 means all four were present. For example,
    // JSON holding only CanResolveViolations and TimeZoneOffset leaves the mask at 0xfffffffa, so
    // bits 1 and 3 ask for the URL defaults, both null.
    if (mask == 0xfffffff0.toInt()) {
        return SiteSettingsV2DTO(
            canResolveViolations = canResolveViolations!!,
            rentersInsuranceUrl = rentersInsuranceUrl,
            timeZoneOffset = timeZoneOffset!!,
            fullSiteUrl = fullSiteUrl,
        )
    } else {
        var constructor = constructor
        if (constructor == null) {
            // The parameter list must match the property types followed by the Int mask and the
            // marker type; any mismatch makes the lookup fail at runtime.
            constructor = SiteSettingsV2DTO::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,String::class.java,Int::class.javaPrimitiveType,String::class.java,Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructor = constructor
        }
        return constructor.newInstance(canResolveViolations,rentersInsuranceUrl,timeZoneOffset,fullSiteUrl,mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: SiteSettingsV2DTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("CanResolveViolations")
    booleanAdapter!!.toJson(writer, value!!.canResolveViolations)
    writer.name("RentersInsuranceUrl")
    stringAdapter!!.toJson(writer, value!!.rentersInsuranceUrl)
    writer.name("TimeZoneOffset")
    intAdapter!!.toJson(writer, value!!.timeZoneOffset)
    writer.name("FullSiteUrl")
    stringAdapter!!.toJson(writer, value!!.fullSiteUrl)
    writer.endObject()
  }

  public override fun toString(): String {
    val result = StringBuilder(39)
    result.append("GeneratedJsonAdapter(").append("SiteSettingsV2DTO").append(')')
    return result!!.toString()
  }
}
