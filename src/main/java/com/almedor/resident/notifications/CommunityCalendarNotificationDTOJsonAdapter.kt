/*
 * Converts CommunityCalendarNotificationDTO to and from JSON with Moshi. fromJson matches keys by
 * their position in options, hands each value to a long, string or int adapter, and records in a
 * bit mask which parameters were read. A full mask calls the primary constructor, and any other
 * mask goes through a reflected defaults constructor that is cached across calls. toJson writes
 * all five keys for every value.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommunityCalendarNotificationDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommunityCalendarNotificationDTO>() {

    /**
     * The index order here is the order the when below matches, from 0 for AccountId through 4 for
     * CalendarType.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "AccountId", "Id", "StartDateTime", "EndDateTime", "CalendarType"
    )
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "accountId")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "calendarType")

    /**
     * Volatile so that a constructor looked up on one thread is seen by others, and a race only
     * repeats the lookup.
     */
    @Volatile
    private var constructorCache: Constructor<CommunityCalendarNotificationDTO>? = null

    override fun fromJson(reader: JsonReader): CommunityCalendarNotificationDTO? {
        // Each cleared bit marks a constructor parameter that was read from the JSON.
        var mask = -1
        // The start values mirror the data class defaults.
        var accountId = 0L
        var id: String? = null
        var startDateTime: String? = null
        var endDateTime: String? = null
        var calendarType = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    accountId = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accountId", "AccountId", reader)
                    // Bit n is cleared for the parameter at index n, so AccountId clears bit 0 and
                    // CalendarType clears bit 4.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    id = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    startDateTime = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    endDateTime = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    calendarType = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("calendarType", "CalendarType", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All five low bits cleared gives 0xffffffe0, meaning every key was present.
        if (mask == 0xffffffe0.toInt()) {
            return CommunityCalendarNotificationDTO(
                accountId = accountId,
                id = id,
                startDateTime = startDateTime,
                endDateTime = endDateTime,
                calendarType = calendarType,
            )
        }

        var constructor = constructorCache
        if (constructor == null) {
            // The extra Integer.TYPE is the mask, and the marker parameter selects the defaults
            // constructor, where each parameter whose bit is still set takes its declared default.
            // For example, reading only AccountId leaves the mask at 0xfffffffe, so the other four
            // fields use their defaults.
            constructor = CommunityCalendarNotificationDTO::class.java.getDeclaredConstructor(
                java.lang.Long.TYPE,
                String::class.java,
                String::class.java,
                String::class.java,
                Integer.TYPE,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorCache = it }
        }

        return constructor.newInstance(
            accountId,
            id,
            startDateTime,
            endDateTime,
            calendarType,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: CommunityCalendarNotificationDTO?) {
        // A null value throws instead of being written as JSON null.
        val value_ = value
            ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("AccountId")
        longAdapter.toJson(writer, value_.accountId)
        writer.name("Id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("StartDateTime")
        stringAdapter.toJson(writer, value_.startDateTime)
        writer.name("EndDateTime")
        stringAdapter.toJson(writer, value_.endDateTime)
        writer.name("CalendarType")
        intAdapter.toJson(writer, value_.calendarType)
        writer.endObject()
    }

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("CommunityCalendarNotificationDTO").append(')')
    }
}
