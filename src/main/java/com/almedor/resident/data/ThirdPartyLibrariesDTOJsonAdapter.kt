/*
 * Reads and writes ThirdPartyLibrariesDTO as a JSON object with the keys Name, Version and
 * License, all through one nullable string adapter. fromJson tracks seen keys in a bitmask and
 * chooses the plain constructor or a cached reflective defaults constructor; toJson writes all
 * three keys in order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ThirdPartyLibrariesDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ThirdPartyLibrariesDTO>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("Name", "Version", "License")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    override fun fromJson(reader: JsonReader): ThirdPartyLibrariesDTO {

        var name: String? = null
        var version: String? = null
        var license: String? = null
        // One bit per property; a cleared bit means the property was present in the JSON
        var mask = 0.inv()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each key clears its bit: Name 1, Version 2, License 4. A JSON null is kept and
                // still counts as present.
                0 -> { name = stringAdapter.fromJson(reader); mask = mask and 1.inv() }
                1 -> { version = stringAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { license = stringAdapter.fromJson(reader); mask = mask and 4.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // -8 is ~7, meaning all three keys appeared. With only Name and Version present the mask
        // is ~3 = -4, so License's bit stays set and the defaults path runs.
        if (mask == -8) {
            return ThirdPartyLibrariesDTO(
                name = name,
                version = version,
                license = license
            )
        }

        // Some properties missing: use the synthetic defaults constructor
        val constructor = cachedConstructor ?: ThirdPartyLibrariesDTO::class.java
            .getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { cachedConstructor = it }

        // Set bits make the constructor use the declared defaults, all null in
        // ThirdPartyLibrariesDTO, so an absent key yields null either way; the trailing null fills
        // the marker parameter.
        return constructor.newInstance(name, version, license, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: ThirdPartyLibrariesDTO?) {

        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()
        writer.name("Name"); stringAdapter.toJson(writer, value_.name)
        writer.name("Version"); stringAdapter.toJson(writer, value_.version)
        writer.name("License"); stringAdapter.toJson(writer, value_.license)
        writer.endObject()
    }

    /**
     * Looked up on the first read with a missing key and reused after that; volatile for
     * visibility across threads.
     */
    @Volatile
    private var cachedConstructor: Constructor<ThirdPartyLibrariesDTO>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ThirdPartyLibrariesDTO)"
}
