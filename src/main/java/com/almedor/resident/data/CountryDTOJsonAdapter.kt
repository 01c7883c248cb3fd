/*
 * Converts CountryDTO to and from JSON using one Moshi adapter per property. Each property is a
 * nullable boxed type, so a JSON null is accepted anywhere. fromJson clears a bit in a mask for
 * every key it sees and builds the DTO directly only when all four keys appeared. Otherwise it
 * uses a cached reflective constructor that applies CountryDTO's defaults to the keys that were
 * missing. toJson always writes all four keys in a fixed order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CountryDTOJsonAdapter(moshi: Moshi) : JsonAdapter<CountryDTO>() {
    /**
     * The indexes returned by selectName follow this order and match the when branches 0 to 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Id",
        "Name",
        "AddressFormatId",
        "IsDefaultCountry",
    )

    private val idAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "id",
    )

    private val nameAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name",
    )

    private val addressFormatIdAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "addressFormatId",
    )

    private val isDefaultCountryAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isDefaultCountry",
    )

    @Volatile
    private var constructorRef: Constructor<CountryDTO>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("CountryDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): CountryDTO? {
        // These start as null, so an absent key and an explicit null look the same here; only the
        // mask tells them apart.
        var id: Long? = null
        var name: String? = null
        var addressFormatId: Int? = null
        var isDefaultCountry: Boolean? = null
        reader.beginObject()
        // each read property clears its bit; the rest take their defaults
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null is stored and still clears the bit. So {"Id":null} gives id =
                    // null, while a missing Id gives the default 0.
                    id = idAdapter.fromJson(reader)

                    mask = mask and 1.inv()
                }

                1 -> {
                    name = nameAdapter.fromJson(reader)

                    mask = mask and 2.inv()
                }

                2 -> {
                    addressFormatId = addressFormatIdAdapter.fromJson(reader)

                    mask = mask and 4.inv()
                }

                3 -> {
                    isDefaultCountry = isDefaultCountryAdapter.fromJson(reader)

                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // -16 is 0xfffffff0, which means all four low bits are cleared. Example: {"Name":"X"}
        // leaves -1 & ~2 = -3, so the else branch runs and id, addressFormatId and
        // isDefaultCountry get 0, 0 and false.
        return if (mask == -16) {
            CountryDTO(id, name, addressFormatId, isDefaultCountry)
        } else {
            // Boxed parameter types are used to match the nullable properties. They are followed
            // by the Int mask and the marker type, and the result is cached for later calls.
            val localConstructor: Constructor<CountryDTO> = this.constructorRef ?:
                    CountryDTO::class.java.getDeclaredConstructor(
                        Long::class.javaObjectType,
                        String::class.java,
                        Int::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            localConstructor.newInstance(
                id,
                name,
                addressFormatId,
                isDefaultCountry,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CountryDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null properties are passed to their adapters as they are; this method has no separate
        // null path.
        writer.name("Id")
        idAdapter.toJson(writer, value.id)

        writer.name("Name")
        nameAdapter.toJson(writer, value.name)

        writer.name("AddressFormatId")
        addressFormatIdAdapter.toJson(writer, value.addressFormatId)

        writer.name("IsDefaultCountry")
        isDefaultCountryAdapter.toJson(writer, value.isDefaultCountry)

        writer.endObject()
    }
}
