/*
 * Holds a change to a task's time slot, with start and end times and an optional staff member,
 * serialized by Moshi and passable through an Android Parcel. writeToParcel and
 * TimeSlotParcelCreator must handle the fields in the same order: task id, start, end, then a
 * presence flag followed by the staff id only when one is present.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import java.util.Date

@JsonClass(generateAdapter = true)
data class ModifyResidentScheduledTimeSlotDTO(

    @Json(name = "TaskId")
    var taskId: Long = 0,

    @Json(name = "StartDateTime")
    var startDateTime: Date? = null,

    @Json(name = "EndDateTime")
    var endDateTime: Date? = null,

    @Json(name = "StaffMemberUserId")
    var staffMemberUserId: Long? = null

) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(taskId)
        dest.writeSerializable(startDateTime)
        dest.writeSerializable(endDateTime)
        // Example: staffMemberUserId 42 writes 1 then 42, while null writes only 0, so the reader
        // must check the flag before it reads a long.
        if (staffMemberUserId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(staffMemberUserId!!)
        }
    }

    class TimeSlotParcelCreator : Parcelable.Creator<ModifyResidentScheduledTimeSlotDTO> {

        override fun createFromParcel(parcel: Parcel): ModifyResidentScheduledTimeSlotDTO {

            val taskId = parcel.readLong()
            val startDate = parcel.readSerializable() as Date?
            val endDate = parcel.readSerializable() as Date?

            val doNotMindWorkNHasPets = parcel.readInt()
            // Any non-zero flag means a long follows; zero leaves the id null without consuming
            // more of the parcel.
            val staffMemberUserId = if (doNotMindWorkNHasPets != 0) parcel.readLong() else null

            return ModifyResidentScheduledTimeSlotDTO(
                taskId, startDate, endDate, staffMemberUserId
            )
        }

        override fun newArray(size: Int): Array<ModifyResidentScheduledTimeSlotDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModifyResidentScheduledTimeSlotDTO> = TimeSlotParcelCreator()
    }

}
