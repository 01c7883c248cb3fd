/*
 * Converts ModifyViolationDTO to and from JSON in the same way as the task-update adapter: one
 * Moshi adapter per value, a bitmask of which defaulted arguments were read, and either a direct
 * constructor call or a cached reflective one. Here id has no default, so a missing ViolationId
 * fails on either path and its mask bit is never cleared.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import kotlin.collections.emptySet

class ModifyViolationDTOJsonAdapter(moshi: Moshi) :
        JsonAdapter<ModifyViolationDTO>() {
    /**
     * This order fixes the case numbers in fromJson: ViolationId is 0, Message 1, filesToUpload 2
     * and Attachments 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ViolationId", "Message",
            "filesToUpload", "Attachments")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "message")
    private val localFileListAdapter: JsonAdapter<List<LocalFileDTO>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, LocalFileDTO::class.java),
                    emptySet(), "filesToUpload")
    private val fileListAdapter: JsonAdapter<List<FileDTO>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, FileDTO::class.java),
                    emptySet(), "filesUploaded")

    @Volatile
    private var constructorRef: Constructor<ModifyViolationDTO>? = null

    override fun fromJson(reader: JsonReader): ModifyViolationDTO {
        var mask0 = -1
        // Starts as null rather than 0L, so a missing id can be detected after the loop.
        var id: Long? = null
        var message: String? = null
        var filesToUpload: List<LocalFileDTO>? = null
        var filesUploaded: List<FileDTO>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName();
                    reader.skipValue()
                }
                0 -> {
                    // No mask update here: id is required, so bit 0 stays set and the defaults
                    // constructor does not use it.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "ViolationId", reader)
                }
                1 -> {
                    message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "message", "Message", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    filesToUpload = localFileListAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("filesToUpload", "filesToUpload",
                                    reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    filesUploaded = fileListAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("filesUploaded", "Attachments", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF1 has bits 1 to 3 cleared and bit 0 set, so message and both lists were read.
        // For example, ViolationId plus Message gives 0xFFFFFFFD, so the reflective path runs and
        // both lists become new empty ArrayLists from the defaults in ModifyViolationDTO.
        if (mask0 == 0xFFFFFFF1.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ModifyViolationDTO(id ?: throw Util.missingProperty("id", "ViolationId",
                    reader), message as String, filesToUpload as MutableList<LocalFileDTO>,
                    filesUploaded as MutableList<FileDTO>)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: ModifyViolationDTO::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    String::class.java, List::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments left null are ignored because their mask bits are still set, and the final
            // null fills the DefaultConstructorMarker.
            return localConstructor.newInstance(id ?: throw Util.missingProperty("id",
                    "ViolationId", reader), message, filesToUpload, filesUploaded, mask0, null)
        }
    }

    /**
     * Writes all four keys every time, with filesUploaded under Attachments, so the output uses
     * the same names fromJson accepts.
     */
    override fun toJson(writer: JsonWriter, value_: ModifyViolationDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ViolationId")
        longAdapter.toJson(writer, value_.id)
        writer.name("Message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("filesToUpload")
        localFileListAdapter.toJson(writer, value_.filesToUpload)
        writer.name("Attachments")
        fileListAdapter.toJson(writer, value_.filesUploaded)
        writer.endObject()
    }

    /**
     * The capacity 40 equals the result's length: a 21-character prefix, the 18-character class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ModifyViolationDTO").append(')')
    }
}
