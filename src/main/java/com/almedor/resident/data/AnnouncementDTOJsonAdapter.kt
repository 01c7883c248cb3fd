/*
 * Converts AnnouncementDTO to and from JSON with Moshi, mapping the capitalized keys in options to
 * the Kotlin properties and handing each value to a per-type adapter obtained once at
 * construction. fromJson collects values into locals and tracks which keys appeared in a bit mask.
 * It then builds the object through the plain constructor, or, when some keys were absent, through
 * the Kotlin defaults constructor found by reflection and cached in constructorRef. toJson writes
 * all eight keys in a fixed order.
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

class AnnouncementDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AnnouncementDTO>() {
    /**
     * Index order here must match the when branches in fromJson: selectName returns 0 for Id
     * through 7 for Attachments, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "Title", "PlainTextBody",
            "ExpirationDate", "AnnouncementDate", "CoverImageUrl", "IsUnread", "Attachments")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    /**
     * Shared by Title and PlainTextBody, which both reject JSON null in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
            "expirationDate")

    private val coverImageUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "coverImageUrl")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isUnread")

    private val attachmentsAdapter: JsonAdapter<List<FileDTO>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, FileDTO::class.java),
            emptySet(), "attachments")

    @Volatile
    private var constructorRef: Constructor<AnnouncementDTO>? = null

    /**
     * The capacity of 37 is exactly the length of the returned text.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AnnouncementDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): AnnouncementDTO {
        // id and isUnread start at non-null placeholders because the reflective call passes them
        // to primitive parameters; when their keys are absent, the set mask bit makes the
        // constructor ignore these values.
        var id: Long? = 0L
        var title: String? = null
        var plainTextBody: String? = null
        var expirationDate: Date? = null
        var announcementDate: Date? = null
        var coverImageUrl: String? = null
        var isUnread: Boolean? = false
        var attachments: List<FileDTO>? = null
        // Starts with all bits set; bit n is cleared when option n is read, so a set bit among the
        // low eight means that parameter takes its default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its value, so extra fields do not
                    // make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        // An explicit JSON null for a non-null property throws instead of falling
                        // back to the default.
                        throw Util.unexpectedNull("id", "Id",
                                reader)
                    }
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "Title",
                                reader)
                    }
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    plainTextBody = stringAdapter.fromJson(reader)
                    if (plainTextBody == null) {
                        throw Util.unexpectedNull("plainTextBody",
                                "PlainTextBody", reader)
                    }
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    // A JSON null is kept for nullable fields and still clears the bit, so
                    // Attachments: null yields a null list rather than the empty default.
                    expirationDate = dateAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    announcementDate = dateAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    coverImageUrl = coverImageUrlAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    isUnread = booleanAdapter.fromJson(reader)
                    if (isUnread == null) {
                        throw Util.unexpectedNull("isUnread", "IsUnread",
                                reader)
                    }
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    attachments = attachmentsAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // When all eight keys are present, the mask is 0xffffff00. If only Id and Title appear,
        // the mask is 0xfffffffc, and the other six parameters take their defaults.
        if (mask == 0xffffff00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return AnnouncementDTO(
                    id!!,
                    title!!,
                    plainTextBody!!,
                    expirationDate,
                    announcementDate,
                    coverImageUrl,
                    isUnread!!,
                    attachments
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AnnouncementDTO> = this.constructorRef ?:
            AnnouncementDTO::class.java.getDeclaredConstructor(java.lang.Long.TYPE,
                    String::class.java, String::class.java, Date::class.java, Date::class.java,
                    String::class.java, java.lang.Boolean.TYPE, List::class.java, Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter that the defaults constructor's
            // signature requires.
            return localConstructor.newInstance(id, title, plainTextBody, expirationDate,
                    announcementDate, coverImageUrl, isUnread, attachments, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AnnouncementDTO?) {
        // A null value is rejected here; wrapping the adapter with nullSafe() writes JSON null
        // instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        // Every key is written, including those holding null; whether null pairs reach the output
        // is left to the writer's settings.
        longAdapter.toJson(writer, value_.id)
        writer.name("Title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("PlainTextBody")
        stringAdapter.toJson(writer, value_.plainTextBody)
        writer.name("ExpirationDate")
        dateAdapter.toJson(writer, value_.expirationDate)
        writer.name("AnnouncementDate")
        dateAdapter.toJson(writer, value_.announcementDate)
        writer.name("CoverImageUrl")
        coverImageUrlAdapter.toJson(writer, value_.coverImageUrl)
        writer.name("IsUnread")
        booleanAdapter.toJson(writer, value_.isUnread)
        writer.name("Attachments")
        attachmentsAdapter.toJson(writer, value_.attachments)
        writer.endObject()
    }
}
