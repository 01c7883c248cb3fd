/*
 * Converts TaskUpdateDTO to and from a JSON object with capitalised keys, using one delegate
 * adapter per value type taken from the supplied Moshi. fromJson reads keys in any order into
 * locals and records which ones appeared in a bitmask. If all thirteen appeared it calls the plain
 * constructor; otherwise it calls a reflective constructor that takes the mask, cached in a
 * volatile field. toJson writes all thirteen keys in a fixed order with the same delegates.
 * Unknown keys are skipped on read.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class TaskUpdateDTOJsonAdapter(moshi: Moshi) : JsonAdapter<TaskUpdateDTO>() {

    /**
     * The index in this list is what selectName returns, so the when branches and each key's mask
     * bit (1 shl index) follow this order; reordering the names means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Id", "TaskId", "TaskStatusId", "AssignedToUserId",
        "AssignedToContact", "Comment", "IsModified",
        "LastModifiedDateTime", "LastModifiedByUserId",
        "LastModifiedByContact", "CreatedDateTime",
        "CreatedByContact", "Attachments"
    )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "taskStatus")

    private val userSummaryAdapter: JsonAdapter<UserSummaryDTO?> =
        moshi.adapter(UserSummaryDTO::class.java, emptySet(), "assignedToContact")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "comments")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isModified")

    private val dateAdapter: JsonAdapter<Date?> =
        moshi.adapter(Date::class.java, emptySet(), "lastModifiedDateTime")

    /**
     * Uses the boxed Long type so LastModifiedByUserId may hold a JSON null, unlike the keys read
     * through longAdapter, whose null result is rejected.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "lastModifiedByUserId")

    private val attachmentsAdapter: JsonAdapter<List<FileDTO>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, FileDTO::class.java),
            emptySet(),
            "attachments"
        )

    override fun fromJson(reader: JsonReader): TaskUpdateDTO {

        // Primitive locals start at zero or false. These values reach the constructor only when
        // the key is absent, and then the set mask bit makes it use its own default instead.
        var id = 0L
        var taskid = 0L
        var taskStatus = 0
        var assignedToUserId = 0L
        var assignedToContact: UserSummaryDTO? = null
        var comments: String? = null
        var isModified = false
        var lastModifiedDateTime: Date? = null
        var lastModifiedByUserId: Long? = null
        var lastModifiedByContact: UserSummaryDTO? = null
        var createdDateTime: Date? = null
        var createdByContact: UserSummaryDTO? = null
        var attachments: List<FileDTO>? = null

        // One bit per property; a cleared bit means the property was present in the JSON
        var mask = 0.inv()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A name not in options gives -1; skipName and then skipValue discard both
                    // halves of the pair so the loop stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a primitive property throws, naming both the Kotlin and JSON
                    // names; a repeated key simply overwrites the earlier value.
                    id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "Id", reader)
                    // Clearing bit n marks option n as seen: Id clears bit 0 (value 1) and
                    // Attachments clears bit 12 (value 4096).
                    mask = mask and 1.inv()
                }

                1 -> {
                    taskid = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("taskid", "TaskId", reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    taskStatus = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("taskStatus", "TaskStatusId", reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    assignedToUserId = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("assignedToUserId", "AssignedToUserId", reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    // A nullable property keeps an explicit JSON null and still clears its bit, so
                    // a present null overrides the constructor default rather than falling back to
                    // it.
                    assignedToContact = userSummaryAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    comments = stringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }

                6 -> {
                    isModified = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isModified", "IsModified", reader)
                    mask = mask and 64.inv()
                }

                7 -> {
                    lastModifiedDateTime = dateAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }

                8 -> {
                    lastModifiedByUserId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }

                9 -> {
                    lastModifiedByContact = userSummaryAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }

                10 -> {
                    createdDateTime = dateAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }

                11 -> {
                    createdByContact = userSummaryAdapter.fromJson(reader)
                    mask = mask and 2048.inv()
                }

                12 -> {
                    attachments = attachmentsAdapter.fromJson(reader)
                    mask = mask and 4096.inv()
                }
            }
        }
        reader.endObject()

        // All properties present: no defaults needed
        if (mask == -8192) {
            // -8192 is ~8191: the thirteen low bits are cleared and the rest are set. If only
            // Comment were missing, the mask would be -8192 or 32 = -8160, and this branch would
            // be skipped.
            return TaskUpdateDTO(
                id = id,
                taskid = taskid,
                taskStatus = taskStatus,
                assignedToUserId = assignedToUserId,
                assignedToContact = assignedToContact,
                comments = comments,
                isModified = isModified,
                lastModifiedDateTime = lastModifiedDateTime,
                lastModifiedByUserId = lastModifiedByUserId,
                lastModifiedByContact = lastModifiedByContact,
                createdDateTime = createdDateTime,
                createdByContact = createdByContact,
                attachments = attachments
            )
        }

        // Otherwise use the synthetic defaults constructor, passing the mask
        val constructor = cachedConstructor ?: TaskUpdateDTO::class.java
            .getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                UserSummaryDTO::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Date::class.java,
                java.lang.Long::class.java,
                UserSummaryDTO::class.java,
                Date::class.java,
                UserSummaryDTO::class.java,
                MutableList::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { cachedConstructor = it }

        // The arguments must match the types given to getDeclaredConstructor: java.lang.Long for
        // the nullable id, MutableList for the erased List, then the mask as Int and null for the
        // marker. For each set bit, Kotlin's defaults constructor ignores the passed placeholder
        // and uses the declared default.
        return constructor.newInstance(
            id, taskid, taskStatus, assignedToUserId,
            assignedToContact, comments, isModified,
            lastModifiedDateTime, lastModifiedByUserId,
            lastModifiedByContact, createdDateTime,
            createdByContact, attachments, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: TaskUpdateDTO?) {
        // Null input is rejected; wrap this adapter with nullSafe() to write a null TaskUpdateDTO.
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        // Keys are written in the same order as options, and nullable values are passed to their
        // delegate as they are; whether a null value still emits its key depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("Id"); longAdapter.toJson(writer, value_.id)
        writer.name("TaskId"); longAdapter.toJson(writer, value_.taskid)
        writer.name("TaskStatusId"); intAdapter.toJson(writer, value_.taskStatus)
        writer.name("AssignedToUserId"); longAdapter.toJson(writer, value_.assignedToUserId)
        writer.name("AssignedToContact"); userSummaryAdapter.toJson(writer, value_.assignedToContact)
        writer.name("Comment"); stringAdapter.toJson(writer, value_.comments)
        writer.name("IsModified"); booleanAdapter.toJson(writer, value_.isModified)
        writer.name("LastModifiedDateTime"); dateAdapter.toJson(writer, value_.lastModifiedDateTime)
        writer.name("LastModifiedByUserId"); nullableLongAdapter.toJson(writer, value_.lastModifiedByUserId)
        writer.name("LastModifiedByContact"); userSummaryAdapter.toJson(writer, value_.lastModifiedByContact)
        writer.name("CreatedDateTime"); dateAdapter.toJson(writer, value_.createdDateTime)
        writer.name("CreatedByContact"); userSummaryAdapter.toJson(writer, value_.createdByContact)
        writer.name("Attachments"); attachmentsAdapter.toJson(writer, value_.attachments)
        writer.endObject()
    }

    /**
     * Filled on the first read that lacks a key and reused after that; volatile so a constructor
     * stored by one thread is visible to others.
     */
    @Volatile
    private var cachedConstructor: Constructor<TaskUpdateDTO>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TaskUpdateDTO)"
}
