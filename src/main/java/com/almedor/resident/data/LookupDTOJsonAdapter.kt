/*
 * Reads and writes LookupDTO as an object with "Id" and "Name". fromJson loops over the keys,
 * dispatching on the index selectName returns and skipping unknown ones, then builds the DTO from
 * its locals; toJson always emits both keys in that order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

/**
 * A missing "Id" keeps 0 and a missing "Name" keeps null; a JSON null id throws.
 */
class LookupDTOJsonAdapter(moshi: Moshi) : JsonAdapter<LookupDTO>() {
    /**
     * Index 0 matches "Id" and 1 matches "Name"; the when cases in fromJson are keyed to these
     * positions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "Name")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    override fun fromJson(reader: JsonReader): LookupDTO {
        // Locals start at the constructor defaults, so {"Id":7,"Extra":1} yields LookupDTO(7,
        // null), with the extra key skipped.
        var id = 0L
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well leaves the reader at the next name.
                    reader.skipValue()
                }
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return LookupDTO(id, name)
    }

    override fun toJson(writer: JsonWriter, value_: LookupDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        longAdapter.toJson(writer, value_.id)
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    /**
     * The capacity 31 is 21 for the prefix, 9 for "LookupDTO" and 1 for ')'.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("LookupDTO").append(')')
    }
}
