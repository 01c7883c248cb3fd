/*
 * Converts between a JSON patch object with the keys "op", "path" and "value" and a PatchDTO, and
 * writes those keys back in that fixed order. fromJson reads the keys in any order into locals and
 * skips unknown keys. It builds the PatchDTO only after the object is closed and both required
 * strings are present. "value" may be absent or null and keeps whatever untyped form the Any
 * adapter produces.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PatchDTOJsonAdapter(moshi: Moshi) : JsonAdapter<PatchDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("op", "path", "value")
    /**
     * One String adapter serves both "op" and "path"; the "operation" argument only labels error
     * messages.
     */
    private val operationAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "operation")
    private val valueAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "value")

    override fun fromJson(reader: JsonReader): PatchDTO {
        var operation: String? = null
        var path: String? = null
        var value: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes follow the order given to Options.of, so 0 is "op", 1 is "path" and 2 is
            // "value"; a key seen twice keeps its last value.
            when (reader.selectName(options)) {
                0 -> {
                    operation = operationAdapter.fromJson(reader)
                    if (operation == null) {
                        throw Util.unexpectedNull("operation", "op", reader)
                    }
                }

                1 -> {
                    path = operationAdapter.fromJson(reader)
                    if (path == null) {
                        throw Util.unexpectedNull("path", "path", reader)
                    }
                }

                2 -> value = valueAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared fails here with missingProperty, while a key sent as JSON null
        // has already failed inside the loop.
        if (operation == null) {
            throw Util.missingProperty("operation", "op", reader)
        }
        if (path == null) {
            throw Util.missingProperty("path", "path", reader)
        }
        return PatchDTO(operation, path, value)
    }

    override fun toJson(writer: JsonWriter, value: PatchDTO?) {
        // A null PatchDTO is rejected rather than written as JSON null, so callers who want null
        // output must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("op")
        operationAdapter.toJson(writer, value.operation)
        writer.name("path")
        operationAdapter.toJson(writer, value.path)
        writer.name("value")
        valueAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(30).append("GeneratedJsonAdapter(").append("PatchDTO").append(')').toString()
    }
}
