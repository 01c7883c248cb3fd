/*
 * Converts CommunityCalendarDTO to and from a JSON object with the keys Count, NextPageLink and
 * Items, passing each value to an adapter that Moshi supplies. fromJson reads the keys in any
 * order and skips unknown ones. It records each property it reads in a bitmask. When all three are
 * present it calls the primary constructor; otherwise it calls a reflective constructor that fills
 * in the declared defaults. That constructor is looked up once and cached in a volatile field, and
 * toJson always writes all three keys.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommunityCalendarDTOJsonAdapter(moshi: Moshi) : JsonAdapter<CommunityCalendarDTO>() {
    /**
     * selectName returns the index of the matched key in this list, so the order here must stay in
     * step with the when branches 0, 1 and 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Count", "NextPageLink", "Items")

    private val countAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "count",
    )

    private val nextPageLinkAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "nextPageLink",
    )

    private val calendarEventsAdapter: JsonAdapter<List<CalendarEventDTO>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CalendarEventDTO::class.java),
        emptySet(),
        "calendarEvents",
    )

    @Volatile
    private var constructorRef: Constructor<CommunityCalendarDTO>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("CommunityCalendarDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): CommunityCalendarDTO? {
        // If Count is absent, this 0 is still passed on, but its mask bit stays set, so the
        // defaulting constructor uses the declared default in its place.
        var count: Int? = 0
        var nextPageLink: String? = null
        var calendarEvents: List<CalendarEventDTO>? = null
        reader.beginObject()
        // each read property clears its bit; the rest take their defaults
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key and its whole value, including nested objects, are skipped
                    // without changing the mask.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for Count throws rather than being stored, so count is non-null
                    // once its bit is cleared.
                    count = countAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "Count", reader)

                    mask = mask and 1.inv()
                }

                1 -> {
                    nextPageLink = nextPageLinkAdapter.fromJson(reader)

                    mask = mask and 2.inv()
                }

                2 -> {
                    calendarEvents = calendarEventsAdapter.fromJson(reader)

                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -8, meaning the three low bits are cleared and every key was read.
        // Example: JSON with only Count and Items gives -1 & ~1 & ~4 = -6, which takes the else
        // branch with bit 1 still set, so nextPageLink gets its default.
        return if (mask == 0xfffffff8.toInt()) {
            CommunityCalendarDTO(
                count!!,
                nextPageLink,
                calendarEvents,
            )
        } else {
            // The signature is the three properties, then the Int mask, then a marker type. If two
            // threads race on the cache, the only cost is a repeated lookup.
            val localConstructor: Constructor<CommunityCalendarDTO> = this.constructorRef ?:
                    CommunityCalendarDTO::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter; only the mask decides which arguments
            // are replaced by defaults.
            localConstructor.newInstance(
                count,
                nextPageLink,
                calendarEvents,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CommunityCalendarDTO?) {
        if (value == null) {
            // Callers that may pass null must wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Count")
        countAdapter.toJson(writer, value.count)

        writer.name("NextPageLink")
        nextPageLinkAdapter.toJson(writer, value.nextPageLink)

        writer.name("Items")
        calendarEventsAdapter.toJson(writer, value.calendarEvents)
        writer.endObject()
    }
}
