/*
 * Reads and writes CalendarEventDTO as a JSON object with capitalized keys, handing each value to
 * a Moshi adapter that is resolved once per value type. fromJson matches each key against options
 * by index, stores the value in a local and clears the bit with that same index in mask. The list
 * order, the when branches and the bit numbers must therefore stay aligned. When all nineteen keys
 * were seen it calls the primary constructor. Otherwise it passes mask to the synthetic defaults
 * constructor, cached in constructorRef, so absent keys take the class's declared defaults. toJson
 * emits the nineteen keys in the same fixed order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

import java.lang.reflect.Constructor
import java.util.Date

class CalendarEventDTOJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarEventDTO>() {

    @Volatile
    private var constructorRef: Constructor<CalendarEventDTO>? = null

    /**
     * A name's position here is the index selectName returns and the mask bit fromJson clears,
     * e.g. "Status" is 18 and clears bit 18. Reordering or inserting a name shifts every later bit
     * and breaks the -524288 check.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Id",
        "EntityId",
        "CalendarId",
        "EventTypeId",
        "EntityType",
        "CalendarType",
        "RecurrenceScheduleId",
        "StartDateTime",
        "EndDateTime",
        "CreatedDateTime",
        "CanceledDateTime",
        "IsAllDay",
        "Name",
        "Description",
        "Location",
        "Url",
        "Attachments",
        "AssociatedEntities",
        "Status"
    )

    /**
     * Each adapter is shared by every property of its type. The nullable-typed ones let JSON null
     * through, while the primitive Long, Int and Boolean ones feed the null checks in fromJson.
     */
    private val stringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "id")
    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "entityId")
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "entityType")
    /**
     * Uses the boxed Int type so RecurrenceScheduleId can hold null, unlike EntityType,
     * CalendarType and Status.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "recurrenceScheduleId")
    private val dateAdapter = moshi.adapter<Date?>(Date::class.java, emptySet(), "startTime")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "isAllDay")
    /**
     * The parameterized List<FileDTO> type makes Moshi pick an element adapter for FileDTO, and
     * likewise AssociatedEntityDTO below.
     */
    private val attachmentsAdapter = moshi.adapter<List<FileDTO>?>(
        Types.newParameterizedType(List::class.java, FileDTO::class.java),
        emptySet(),
        "attachments"
    )
    private val associatedEntitiesAdapter = moshi.adapter<List<AssociatedEntityDTO>?>(
        Types.newParameterizedType(List::class.java, AssociatedEntityDTO::class.java),
        emptySet(),
        "associatedEntities"
    )

    /**
     * Consumes exactly one JSON object whose keys may come in any order. A repeated key overwrites
     * the earlier value. The starting values of the locals matter only when their key was present;
     * for an absent key the set mask bit tells the defaults constructor to ignore the value
     * passed.
     */
    override fun fromJson(reader: JsonReader): CalendarEventDTO {
        reader.beginObject()
        // Bit n is cleared once the n-th property has been read
        var mask = -1
        var id: String? = null
        var entityId = 0L
        var calendarId = 0L
        var eventTypeId = 0L
        var entityType = 0
        var calendarType = 0
        var recurrenceScheduleId: Int? = null
        var startTime: Date? = null
        var endTime: Date? = null
        var createdDateTime: Date? = null
        var canceledDateTime: Date? = null
        var isAllDay = false
        var name: String? = null
        var description: String? = null
        var location: String? = null
        var url: String? = null
        var attachments: List<FileDTO>? = null
        var associatedEntities: List<AssociatedEntityDTO>? = null
        var status = 0

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName gave -1 for a name not in options. Skipping both the name and its
                    // whole value, nested or not, leaves the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for Id is kept and still clears bit 0, so an explicit null
                    // replaces the class default instead of falling back to it. The same holds for
                    // every nullable property below.
                    id = stringAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    // A null result for this non-null Long stops parsing with unexpectedNull,
                    // which names both the Kotlin property and the JSON key.
                    entityId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entityId", "EntityId", reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    calendarId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("calendarId", "CalendarId", reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    eventTypeId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventTypeId", "EventTypeId", reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    entityType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entityType", "EntityType", reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    calendarType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("calendarType", "CalendarType", reader)
                    mask = mask and (1 shl 5).inv()
                }
                6 -> {
                    recurrenceScheduleId = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 6).inv()
                }
                7 -> {
                    startTime = dateAdapter.fromJson(reader)
                    mask = mask and (1 shl 7).inv()
                }
                8 -> {
                    endTime = dateAdapter.fromJson(reader)
                    mask = mask and (1 shl 8).inv()
                }
                9 -> {
                    createdDateTime = dateAdapter.fromJson(reader)
                    mask = mask and (1 shl 9).inv()
                }
                10 -> {
                    canceledDateTime = dateAdapter.fromJson(reader)
                    mask = mask and (1 shl 10).inv()
                }
                11 -> {
                    isAllDay = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAllDay", "IsAllDay", reader)
                    mask = mask and (1 shl 11).inv()
                }
                12 -> {
                    name = stringAdapter.fromJson(reader)
                    mask = mask and (1 shl 12).inv()
                }
                13 -> {
                    description = stringAdapter.fromJson(reader)
                    mask = mask and (1 shl 13).inv()
                }
                14 -> {
                    location = stringAdapter.fromJson(reader)
                    mask = mask and (1 shl 14).inv()
                }
                15 -> {
                    url = stringAdapter.fromJson(reader)
                    mask = mask and (1 shl 15).inv()
                }
                16 -> {
                    attachments = attachmentsAdapter.fromJson(reader)
                    mask = mask and (1 shl 16).inv()
                }
                17 -> {
                    associatedEntities = associatedEntitiesAdapter.fromJson(reader)
                    mask = mask and (1 shl 17).inv()
                }
                18 -> {
                    status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "Status", reader)
                    mask = mask and (1 shl 18).inv()
                }
                else -> Unit
            }
        }

        // Consumes the closing brace before the result is built, so an enclosing parse continues
        // after this object.
        reader.endObject()
        // Every property was read, so the primary constructor can be used
        if (mask == -524288) {
            // -524288 is -1 with bits 0 through 18 cleared, that is ~(2^19 - 1). Any missing key
            // leaves its bit set, e.g. an object without Status gives -262144 and falls through to
            // the defaults constructor.
            return CalendarEventDTO(
                id = id,
                entityId = entityId,
                calendarId = calendarId,
                eventTypeId = eventTypeId,
                entityType = entityType,
                calendarType = calendarType,
                recurrenceScheduleId = recurrenceScheduleId,
                startTime = startTime,
                endTime = endTime,
                createdDateTime = createdDateTime,
                canceledDateTime = canceledDateTime,
                isAllDay = isAllDay,
                name = name,
                description = description,
                location = location,
                url = url,
                attachments = attachments,
                associatedEntities = associatedEntities,
                status = status
            )
        }
        // Missing properties take their declared defaults through the synthetic constructor
        val localConstructor: Constructor<CalendarEventDTO> = this.constructorRef
            ?: CalendarEventDTO::class.java.getDeclaredConstructor(
                String::class.java,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaObjectType,
                Date::class.java,
                Date::class.java,
                Date::class.java,
                Date::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The arguments follow the declared order, then mask, whose set bits mark the parameters
        // that take their defaults, then null for the marker slot. Values passed in set-bit slots
        // are ignored.
        return localConstructor.newInstance(
            id,
            entityId,
            calendarId,
            eventTypeId,
            entityType,
            calendarType,
            recurrenceScheduleId,
            startTime,
            endTime,
            createdDateTime,
            canceledDateTime,
            isAllDay,
            name,
            description,
            location,
            url,
            attachments,
            associatedEntities,
            status,
            mask,
            null
        )
    }

    /**
     * Writes all nineteen keys in options order through the same adapters used for reading. A null
     * value is rejected here, so callers that need null must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: CalendarEventDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        stringAdapter.toJson(writer, value.id)
        writer.name("EntityId")
        longAdapter.toJson(writer, value.entityId)
        writer.name("CalendarId")
        longAdapter.toJson(writer, value.calendarId)
        writer.name("EventTypeId")
        longAdapter.toJson(writer, value.eventTypeId)
        writer.name("EntityType")
        intAdapter.toJson(writer, value.entityType)
        writer.name("CalendarType")
        intAdapter.toJson(writer, value.calendarType)
        writer.name("RecurrenceScheduleId")
        nullableIntAdapter.toJson(writer, value.recurrenceScheduleId)
        writer.name("StartDateTime")
        dateAdapter.toJson(writer, value.startTime)
        writer.name("EndDateTime")
        dateAdapter.toJson(writer, value.endTime)
        writer.name("CreatedDateTime")
        dateAdapter.toJson(writer, value.createdDateTime)
        writer.name("CanceledDateTime")
        dateAdapter.toJson(writer, value.canceledDateTime)
        writer.name("IsAllDay")
        booleanAdapter.toJson(writer, value.isAllDay)
        writer.name("Name")
        stringAdapter.toJson(writer, value.name)
        writer.name("Description")
        stringAdapter.toJson(writer, value.description)
        writer.name("Location")
        stringAdapter.toJson(writer, value.location)
        writer.name("Url")
        stringAdapter.toJson(writer, value.url)
        writer.name("Attachments")
        attachmentsAdapter.toJson(writer, value.attachments)
        writer.name("AssociatedEntities")
        associatedEntitiesAdapter.toJson(writer, value.associatedEntities)
        writer.name("Status")
        intAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 38 is the exact length: 21 characters for "GeneratedJsonAdapter(", 16
        // for the class name and 1 for the closing parenthesis.
        val builder = java.lang.StringBuilder(38)
        builder.append("GeneratedJsonAdapter(").append("CalendarEventDTO").append(')')
        return builder.toString()
    }
}
