/*
 * Holds one calendar event decoded from JSON by a Moshi-generated adapter, using the wire names in
 * each @Json annotation, and passes it between Android components as a Parcelable. writeToParcel
 * writes the fields in a fixed sequence, and CREATOR.createFromParcel reads them back in exactly
 * that sequence, so the two must change together. Before the nullable recurrence id and each
 * nullable list, a 0/1 presence flag is written. Nested files and associated entities are handled
 * by their own writeToParcel and CREATOR.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import java.util.Date
import app.lease.AppointmentStatus

/**
 * Any key missing from the JSON takes the default shown: zero for ids and types, null for most
 * references, an empty list for attachments, and the pending appointment status id for status.
 */
@JsonClass(generateAdapter = true)
data class CalendarEventDTO(
    @Json(name = "Id")
    val id: String? = null,
    @Json(name = "EntityId")
    val entityId: Long = 0,
    @Json(name = "CalendarId")
    val calendarId: Long = 0,
    @Json(name = "EventTypeId")
    val eventTypeId: Long = 0,
    @Json(name = "EntityType")
    val entityType: Int = 0,
    @Json(name = "CalendarType")
    val calendarType: Int = 0,
    @Json(name = "RecurrenceScheduleId")
    val recurrenceScheduleId: Int? = null,
    @Json(name = "StartDateTime")
    val startTime: Date? = null,
    @Json(name = "EndDateTime")
    val endTime: Date? = null,
    @Json(name = "CreatedDateTime")
    val createdDateTime: Date? = null,
    @Json(name = "CanceledDateTime")
    val canceledDateTime: Date? = null,
    @Json(name = "IsAllDay")
    val isAllDay: Boolean = false,
    @Json(name = "Name")
    val name: String? = null,
    @Json(name = "Description")
    val description: String? = null,
    @Json(name = "Location")
    val location: String? = null,
    @Json(name = "Url")
    val url: String? = null,
    @Json(name = "Attachments")
    val attachments: List<FileDTO>? = arrayListOf(),
    @Json(name = "AssociatedEntities")
    val associatedEntities: List<AssociatedEntityDTO>? = null,
    @Json(name = "Status")
    val status: Int = AppointmentStatus.PENDING.statusId,
) : Parcelable {
    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeLong(entityId)
        dest.writeLong(calendarId)
        dest.writeLong(eventTypeId)
        dest.writeInt(entityType)
        dest.writeInt(calendarType)
        // A plain Int cannot hold null, so a flag comes first: a null id writes only 0, while an
        // id of 7 writes 1 and then 7.
        if (recurrenceScheduleId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(recurrenceScheduleId)
        }
        // Dates go through Java serialization, and a null date is written as a null Serializable
        // and read back as null.
        dest.writeSerializable(startTime)
        dest.writeSerializable(endTime)
        dest.writeSerializable(createdDateTime)
        dest.writeSerializable(canceledDateTime)
        // The boolean is stored as 1 or 0, and the reader treats any non-zero value as true.
        dest.writeInt(if (isAllDay) 1 else 0)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(location)
        dest.writeString(url)
        // Null and empty differ on the wire: null writes only 0, an empty list writes 1 and then
        // size 0, and a two-item list writes 1, 2, then each item's fields in list order.
        if (attachments == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(attachments.size)
            attachments.forEach { it.writeToParcel(dest, flags) }
        }
        if (associatedEntities == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(associatedEntities.size)
            associatedEntities.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeInt(status)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CalendarEventDTO> =
            object : Parcelable.Creator<CalendarEventDTO> {
                override fun createFromParcel(parcel: Parcel): CalendarEventDTO {
                    // Named arguments are evaluated in source order, so each read takes the slot
                    // that writeToParcel filled at the same position. Moving one argument would
                    // shift every field after it.
                    return CalendarEventDTO(
                        id = parcel.readString(),
                        entityId = parcel.readLong(),
                        calendarId = parcel.readLong(),
                        eventTypeId = parcel.readLong(),
                        entityType = parcel.readInt(),
                        calendarType = parcel.readInt(),
                        recurrenceScheduleId = if (parcel.readInt() == 0) null else parcel.readInt(),
                        startTime = parcel.readSerializable() as Date?,
                        endTime = parcel.readSerializable() as Date?,
                        createdDateTime = parcel.readSerializable() as Date?,
                        canceledDateTime = parcel.readSerializable() as Date?,
                        isAllDay = parcel.readInt() != 0,
                        name = parcel.readString(),
                        description = parcel.readString(),
                        location = parcel.readString(),
                        url = parcel.readString(),
                        attachments = if (parcel.readInt() == 0) null else {
                            // The presence flag was already read in the condition; this reads the
                            // size written next, and exactly that many entries follow.
                            val size = parcel.readInt()
                            val arrayList = ArrayList<FileDTO>(size)
                            for (i in 0 until size) {
                                arrayList.add(FileDTO.CREATOR.createFromParcel(parcel))
                            }
                            arrayList
                        },
                        associatedEntities = if (parcel.readInt() == 0) null else {
                            val size = parcel.readInt()
                            val arrayList = ArrayList<AssociatedEntityDTO>(size)
                            for (i in 0 until size) {
                                arrayList.add(AssociatedEntityDTO.CREATOR.createFromParcel(parcel))
                            }
                            arrayList
                        },
                        status = parcel.readInt(),
                    )
                }

                // Builds an array of the requested size for parcelled arrays of this type, with
                // every entry starting as null.
                override fun newArray(size: Int): Array<CalendarEventDTO?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
