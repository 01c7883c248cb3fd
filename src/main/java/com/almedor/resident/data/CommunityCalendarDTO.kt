/*
 * Holds one page of calendar events: a count, a link to the next page and the event list, decoded
 * from the JSON keys Count, NextPageLink and Items and passed between Android components as a
 * Parcelable.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class CommunityCalendarDTO(
    @Json(name = "Count") val count: Int = 0,
    @Json(name = "NextPageLink") val nextPageLink: String? = null,
    @Json(name = "Items") val calendarEvents: List<CalendarEventDTO>? = ArrayList()
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(count)
        writeString(nextPageLink)
        // A leading 0 or 1 records whether the list exists, so a null list stays null across a
        // parcel round trip rather than becoming the default ArrayList. Two events write 1, then
        // 2, then both event records.
        if (calendarEvents == null) {
            writeInt(0)
        } else {
            writeInt(1)
            val events = calendarEvents
            writeInt(events.size)
            events.forEach { event ->
                event.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CommunityCalendarDTO> {
        override fun createFromParcel(parcel: Parcel) = CommunityCalendarDTO(
            count = parcel.readInt(),
            nextPageLink = parcel.readString(),
            calendarEvents = if (parcel.readInt() == 0) null else {
                // Reads back in the same order. Each event goes through CalendarEventDTO.CREATOR,
                // which must consume exactly what CalendarEventDTO.writeToParcel wrote.
                val size = parcel.readInt()
                ArrayList<CalendarEventDTO>(size).apply {
                    repeat(size) {
                        add(CalendarEventDTO.CREATOR.createFromParcel(parcel))
                    }
                }
            }
        )

        override fun newArray(size: Int) = arrayOfNulls<CommunityCalendarDTO>(size)
    }
}
