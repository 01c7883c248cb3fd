/*
 * Holds a date and a nullable list of time slots, filled from JSON by Moshi and passed between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor must agree
 * step by step: the date goes first as a serializable, then a 0/1 flag for the list, then its
 * size, then each slot through that slot's own parcel code.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import java.util.Date

@JsonClass(generateAdapter = true)
data class ResidentScheduledDayDTO(
    @Json(name = "Date")
    val date: Date? = null,
    
    @Json(name = "TimeSlots") 
    val timeSlots: List<ResidentScheduledTimeSlotDTO>? = mutableListOf()
) : Parcelable {
    
    private constructor(parcel: Parcel) : this(
        date = parcel.readSerializable() as Date?,
        timeSlots = if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            val list = ArrayList<ResidentScheduledTimeSlotDTO>(size)
            repeat(size) {
                list.add(ResidentScheduledTimeSlotDTO.CREATOR.createFromParcel(parcel))
            }
            list
        }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(date)
        if (timeSlots == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        dest.writeInt(timeSlots.size)
        // Slots are written inline in list order, and the reading loop depends on that order to
        // take exactly size slots back off the parcel.
        for (timeSlot in timeSlots) {
            timeSlot.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ResidentScheduledDayDTO> {
        override fun createFromParcel(parcel: Parcel): ResidentScheduledDayDTO {
            return ResidentScheduledDayDTO(parcel)
        }

        override fun newArray(size: Int): Array<ResidentScheduledDayDTO?> {
            return arrayOfNulls(size)
        }
    }
}
