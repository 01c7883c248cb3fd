/*
 * Reads and writes ApiErrorResponseDTO as JSON through Moshi, using the keys UserMessage,
 * ErrorCode and Errors. fromJson records in a bit mask which of the three keys appeared. If all
 * three are present it calls the constructor directly. Otherwise it looks up the Kotlin defaults
 * constructor once by reflection, caches it, and passes it the mask so that absent keys take their
 * defaults. All three properties accept JSON null, so no key is mandatory and no null check
 * throws.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiErrorResponseDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ApiErrorResponseDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("UserMessage", "ErrorCode",
            "Errors")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "message")

    /**
     * javaObjectType requests the boxed Integer adapter, so a JSON null is stored as null rather
     * than being read as a primitive int.
     */
    private val errorCodeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "errorCode")

    private val errorsAdapter: JsonAdapter<List<ErrorDTO>?> = moshi.adapter(Types
            .newParameterizedType(List::class.java, ErrorDTO::class.java),
            emptySet(), "errors")

    @Volatile
    private var constructorRef: Constructor<ApiErrorResponseDTO>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ApiErrorResponseDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiErrorResponseDTO {
        var message: String? = null
        var errorCode: Int? = null
        var errors: List<ErrorDTO>? = null
        // Bits 0 to 2 track the three keys; an empty object leaves the mask at -1, so every
        // property takes its default of null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    message = stringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    errorCode = errorCodeAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    errors = errorsAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with the low three bits cleared, which means every key was present.
        if (mask == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ApiErrorResponseDTO(
                    message,
                    errorCode,
                    errors
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ApiErrorResponseDTO> = this.constructorRef ?:
            ApiErrorResponseDTO::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaObjectType, List::class.java, Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The final null fills the marker parameter of the defaults constructor.
            return localConstructor.newInstance(message, errorCode, errors, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiErrorResponseDTO?) {
        // Writing a null response requires wrapping this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("UserMessage")
        stringAdapter.toJson(writer, value_.message)
        writer.name("ErrorCode")
        errorCodeAdapter.toJson(writer, value_.errorCode)
        writer.name("Errors")
        errorsAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
