/*
 * Converts ModifyTaskUpdateDTO to and from a JSON object with the keys Id, TaskId, Comment,
 * filesToUpload and Attachments, and hands each value to a Moshi adapter built once in the
 * constructor. fromJson reads keys in any order, skips unknown ones and records in a bitmask which
 * of the five constructor arguments arrived. If all five arrived it calls the constructor
 * directly; otherwise it calls the Kotlin defaults constructor, found once by reflection and
 * cached, so missing arguments take their declared defaults. toJson always writes all five keys in
 * a fixed order.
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

class ModifyTaskUpdateDTOJsonAdapter(moshi: Moshi) :
        JsonAdapter<ModifyTaskUpdateDTO>() {
    /**
     * The position of each name in this list is the case number selectName returns in fromJson, so
     * this order must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "TaskId", "Comment",
            "filesToUpload", "Attachments")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "comment")
    private val localFileListAdapter: JsonAdapter<List<LocalFileDTO>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, LocalFileDTO::class.java),
                    emptySet(), "filesToUpload")
    private val fileListAdapter: JsonAdapter<List<FileDTO>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, FileDTO::class.java),
                    emptySet(), "filesUploaded")

    /**
     * Holds the defaults constructor after the first reflective lookup, so later calls reuse it;
     * Volatile makes a value stored by one thread visible to the others.
     */
    @Volatile
    private var constructorRef: Constructor<ModifyTaskUpdateDTO>? = null

    override fun fromJson(reader: JsonReader): ModifyTaskUpdateDTO {
        // Starts with every bit set, and each branch clears its own bit (Id is bit 0, up to
        // Attachments at bit 4); a bit still set tells the defaults constructor to use that
        // parameter's default.
        var mask0 = -1
        // These start at 0L rather than null because the reflective constructor takes primitive
        // longs, which cannot receive null when a key is absent.
        var id: Long? = 0L
        var taskId: Long? = 0L
        var comment: String? = null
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
                    // An explicit JSON null is rejected with unexpectedNull rather than treated as
                    // absent, and a repeated key overwrites the earlier value.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id",
                            reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    taskId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskId",
                            "TaskId", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    comment = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "comment", "Comment", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    filesToUpload = localFileListAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("filesToUpload", "filesToUpload",
                                    reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    filesUploaded = fileListAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("filesUploaded", "Attachments", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE0 is -1 with the low five bits cleared, so every key was seen. For example, a
        // body with only Id and Comment leaves mask0 = 0xFFFFFFFA, so the reflective branch runs
        // and the other three take their defaults.
        if (mask0 == 0xFFFFFFE0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ModifyTaskUpdateDTO(id!!, taskId!!, comment as String,
                    filesToUpload as MutableList<LocalFileDTO>,
                    filesUploaded as MutableList<FileDTO>)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: ModifyTaskUpdateDTO::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java,
                List::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 fills the Int parameter, and the trailing null fills the
            // DefaultConstructorMarker parameter.
            return localConstructor.newInstance(id, taskId, comment, filesToUpload, filesUploaded,
                    mask0, null)
        }
    }

    /**
     * A null value throws here; wrapping this adapter with nullSafe() is the way to write null.
     */
    override fun toJson(writer: JsonWriter, value_: ModifyTaskUpdateDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        longAdapter.toJson(writer, value_.id)
        writer.name("TaskId")
        longAdapter.toJson(writer, value_.taskId)
        writer.name("Comment")
        stringAdapter.toJson(writer, value_.comment)
        writer.name("filesToUpload")
        localFileListAdapter.toJson(writer, value_.filesToUpload)
        writer.name("Attachments")
        fileListAdapter.toJson(writer, value_.filesUploaded)
        writer.endObject()
    }

    /**
     * The capacity 41 is the exact length of the result: a 21-character prefix, the 19-character
     * class name and the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ModifyTaskUpdateDTO").append(')')
    }
}
