/*
 * Reads and writes AddressDTO as JSON with Moshi's streaming API. fromJson walks the object,
 * stores each recognized key in a local, and clears that key's bit in a mask. It then calls the
 * plain constructor when all ten keys arrived. Otherwise it reflectively calls the defaults
 * constructor, so absent fields take AddressDTO's declared defaults. That reflected constructor is
 * looked up once and cached. toJson writes all ten keys in a fixed order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AddressDTOJsonAdapter(
    moshi: Moshi,
): JsonAdapter<AddressDTO>() {
    /**
     * Position in this list is the index selectName returns; each when branch and each mask bit in
     * fromJson uses the same index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "CountryId", "Line1", "Line2", "Line3",
            "City", "State", "PostalCode", "Latitude", "Longitude")

    private val idAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(),
            "id")

    private val countryIdAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
            "countryId")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "line1")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "latitude")

    public override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("AddressDTO").append(')')
        }

    override fun fromJson(reader: JsonReader): AddressDTO {
        var id: Long? = null
        // Starts at 0L only to hold a value. It is used directly only after bit 1 shows CountryId
        // was read. Otherwise it goes to the defaults constructor, which ignores it while bit 1 is
        // set.
        var countryId: Long? = 0L
        var line1: String? = null
        var line2: String? = null
        var line3: String? = null
        var city: String? = null
        var state: String? = null
        var postalCode: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
        // All bits start set. Bit n stands for the option at index n and is cleared once that key
        // is read, so a bit still set means use the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1 shl 0).inv()
                }
                1 -> {
                    // An explicit null for CountryId fails with a JsonDataException naming both
                    // the property and the JSON key, rather than falling back to 0L.
                    countryId = countryIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countryId",
                        "CountryId", reader)
                    mask0 = mask0 and (0x1 shl 1).inv()
                }
                2 -> {
                    line1 = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1 shl 2).inv()
                }
                3 -> {
                    line2 = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1 shl 3).inv()
                }
                4 -> {
                    line3 = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1 shl 4).inv()
                }
                5 -> {
                    city = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1 shl 5).inv()
                }
                6 -> {
                    state = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1 shl 6).inv()
                }
                7 -> {
                    postalCode = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1 shl 7).inv()
                }
                8 -> {
                    latitude = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1 shl 8).inv()
                }
                9 -> {
                    longitude = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1 shl 9).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With the ten low bits all cleared the mask equals 0xfffffc00, meaning every key was
        // present, so the constructor is called directly. Example: an object holding only City
        // clears bit 5 alone, giving 0xffffffdf, which takes the reflective path below.
        if (mask0 == 0xfffffc00.toInt()) {
            return AddressDTO(
                id = id,
                countryId = countryId!!,
                line1 = line1,
                line2 = line2,
                line3 = line3,
                city = city,
                state = state,
                postalCode = postalCode,
                latitude = latitude,
                longitude = longitude,
            )
        } else {
            // The parameter types list the ten fields in order, then the Int mask and the marker
            // type the defaults constructor takes.
            val localConstructor = this.cachedConstructor ?: AddressDTO::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                    Long::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, Double::class.javaObjectType,
                    Double::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { this.cachedConstructor = it }
            // Each parameter whose mask bit is still set receives its declared default, such as ""
            // for line1 or 0L for id, instead of the passed null. The trailing null fills the
            // marker slot.
            return localConstructor.newInstance(
                id,
                countryId,
                line1,
                line2,
                line3,
                city,
                state,
                postalCode,
                latitude,
                longitude,
                mask0,
                null
            )
        }
    }

    @Volatile
    private var cachedConstructor: Constructor<AddressDTO>? = null

    /**
     * Names every key, even when its value is null, in the same order as the option table; a null
     * DTO throws.
     */
    override fun toJson(writer: JsonWriter, value_: AddressDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        idAdapter.toJson(writer, value_.id)
        writer.name("CountryId")
        countryIdAdapter.toJson(writer, value_.countryId)
        writer.name("Line1")
        stringAdapter.toJson(writer, value_.line1)
        writer.name("Line2")
        stringAdapter.toJson(writer, value_.line2)
        writer.name("Line3")
        stringAdapter.toJson(writer, value_.line3)
        writer.name("City")
        stringAdapter.toJson(writer, value_.city)
        writer.name("State")
        stringAdapter.toJson(writer, value_.state)
        writer.name("PostalCode")
        stringAdapter.toJson(writer, value_.postalCode)
        writer.name("Latitude")
        nullableDoubleAdapter.toJson(writer, value_.latitude)
        writer.name("Longitude")
        nullableDoubleAdapter.toJson(writer, value_.longitude)
        writer.endObject()
    }
}
