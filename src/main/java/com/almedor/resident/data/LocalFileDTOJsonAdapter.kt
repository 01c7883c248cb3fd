/*
 * Serializes LocalFileDTO under "EntityTypeId" and "File", the latter holding the server's
 * FileDTO. fromJson gathers the two values into locals that start at 0 and null, skips unknown
 * keys, and builds the DTO once the object ends. toJson writes both keys even when the record is
 * null.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

/**
 * Only the entity type and the server's record travel as JSON; the device path stays local, so a
 * file read back from JSON has no file.
 */
class LocalFileDTOJsonAdapter(moshi: Moshi) : JsonAdapter<LocalFileDTO>() {
    /**
     * selectName returns 0 for "EntityTypeId" and 1 for "File"; the when cases depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("EntityTypeId", "File")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "entityTypeId")
    private val nullableFileDTOAdapter: JsonAdapter<FileDTO?> =
            moshi.adapter(FileDTO::class.java, emptySet(), "fileDto")

    override fun fromJson(reader: JsonReader): LocalFileDTO {
        var entityTypeId = 0L
        var fileDto: FileDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here throws instead of keeping 0; only a missing key leaves 0.
                0 -> entityTypeId = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("entityTypeId", "EntityTypeId", reader)
                1 -> fileDto = nullableFileDTOAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Arguments follow the constructor order file, entityTypeId, fileDto.
        return LocalFileDTO(null, entityTypeId, fileDto)
    }

    override fun toJson(writer: JsonWriter, value_: LocalFileDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("EntityTypeId")
        longAdapter.toJson(writer, value_.entityTypeId)
        // This key carries fileDto, not the device file; a null record is written as JSON null.
        writer.name("File")
        nullableFileDTOAdapter.toJson(writer, value_.fileDto)
        writer.endObject()
    }

    /**
     * The capacity 34 is 21 for the prefix, 12 for "LocalFileDTO" and 1 for ')'.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("LocalFileDTO").append(')')
    }
}
