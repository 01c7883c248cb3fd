/*
 * Converts ResidentScheduledDayDTO to and from a JSON object with the keys Date and TimeSlots,
 * handing each value to an adapter obtained from Moshi. fromJson records in a bit mask which keys
 * appeared. When both keys appeared it calls the primary constructor; otherwise it reflectively
 * calls the defaults constructor so that absent fields get their Kotlin default values. That
 * constructor is looked up once and cached in a volatile field shared by all calls.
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

/**
 * Moshi JSON adapter for [ResidentScheduledDayDTO].
 */
class ResidentScheduledDayDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResidentScheduledDayDTO>() {

    /**
     * selectName returns the index of a name in this list, so the order here must match the 0 and
     * 1 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Date",
        "TimeSlots"
    )

    private val dateAdapter: JsonAdapter<Date> =
        moshi.adapter(Date::class.java, emptySet(), "date")

    private val timeSlotsAdapter: JsonAdapter<List<ResidentScheduledTimeSlotDTO>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ResidentScheduledTimeSlotDTO::class.java
            ),
            emptySet(),
            "timeSlots"
        )

    @Volatile
    private var constructorRef: Constructor<ResidentScheduledDayDTO>? = null

    override fun toJson(writer: JsonWriter, value_: ResidentScheduledDayDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("Date")
        dateAdapter.toJson(writer, value_.date)

        writer.name("TimeSlots")
        timeSlotsAdapter.toJson(writer, value_.timeSlots)

        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ResidentScheduledDayDTO {
        reader.beginObject()

        var date: Date? = null
        var timeSlots: List<ResidentScheduledTimeSlotDTO>? = null
        // The mask starts with every bit set, and each key found clears its own bit. A set bit 0
        // means Date was absent, and a set bit 1 means TimeSlots was absent.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    date = dateAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt() // field 0 is present
                }
                1 -> {
                    timeSlots = timeSlotsAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt() // field 1 is present
                }
            }
        }

        reader.endObject()

        // Both bits cleared gives -4. For example, JSON with only Date leaves the mask at -2,
        // which takes the reflective path so timeSlots gets its default empty list. An explicit
        // JSON null for TimeSlots still clears the bit and so yields null.
        return if (mask == 0xfffffffc.toInt()) {
            ResidentScheduledDayDTO(
                date = date,
                timeSlots = timeSlots
            )
        } else {
            // If two threads miss the cache at once, each looks the constructor up and the last
            // write wins; both get the same constructor.
            val localConstructor = constructorRef ?: ResidentScheduledDayDTO::class.java
                .getDeclaredConstructor(
                    Date::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { constructorRef = it }

            // The mask tells the constructor which arguments to replace with defaults, and the
            // trailing null fills the marker parameter.
            localConstructor.newInstance(
                date,
                timeSlots,
                mask,
                null
            )
        }
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ResidentScheduledDayDTO").append(')')
    }
}
