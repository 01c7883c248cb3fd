/*
 * Holds one slot's start time, end time and optional staff member user id, mapped from JSON by
 * Moshi and passed as a Parcelable. The private Parcel constructor reads in the exact order
 * writeToParcel writes: both dates as serializables, then a 0/1 flag, then the id only when the
 * flag is 1. ResidentScheduledDayDTO reads and writes these slots inline within its own parcel
 * data.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import java.util.Date

@JsonClass(generateAdapter = true)
data class ResidentScheduledTimeSlotDTO(
    @Json(name = "StartTime")
    val startTime: Date? = null,
    
    @Json(name = "EndTime") 
    val endTime: Date? = null,
    
    @Json(name = "StaffMemberUserId")
    val staffMemberUserId: Long? = null
) : Parcelable {
    
    private constructor(parcel: Parcel) : this(
        startTime = parcel.readSerializable() as Date?,
        endTime = parcel.readSerializable() as Date?,
        staffMemberUserId = if (parcel.readInt() == 0) null else parcel.readLong()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(startTime)
        dest.writeSerializable(endTime)
        // The flag keeps a null id apart from a real 0, because writeLong cannot carry null.
        if (staffMemberUserId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(staffMemberUserId)
        }
    }

    companion object CREATOR : Parcelable.Creator<ResidentScheduledTimeSlotDTO> {
        override fun createFromParcel(parcel: Parcel): ResidentScheduledTimeSlotDTO {
            return ResidentScheduledTimeSlotDTO(parcel)
        }

        override fun newArray(size: Int): Array<ResidentScheduledTimeSlotDTO?> {
            return arrayOfNulls(size)
        }
    }
}
