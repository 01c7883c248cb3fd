/*
 * Holds a requested appointment window for a task, with Moshi JSON mapping and a hand-written
 * Parcel layout. The parcel stores three flagged nullable IDs, then two `Date`s written as
 * Serializable, then the status int. A `TaskDTO` parcel embeds this layout directly after its own
 * presence flag, so the field order here must match `createFromParcel`.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import app.lease.AppointmentStatus
import java.util.Date

@JsonClass(generateAdapter = true)
data class TaskRequestedTimeDTO(
    @Json(name = "Id") val id: Long? = null,
    @Json(name = "TaskId") val taskId: Long? = null,
    @Json(name = "StaffMemberUserId") val staffMemberUserId: Long? = null,
    @Json(name = "StartDateTime") val startDateTime: Date? = null,
    @Json(name = "EndDateTime") val endDateTime: Date? = null,
    @Json(name = "Status") val status: Int = AppointmentStatus.PENDING.statusId
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TaskRequestedTimeDTO> {
        /**
         * Reads in write order. Each ID consumes a flag and then, only when the flag is 1, a long.
         */
        override fun createFromParcel(parcel: Parcel) = TaskRequestedTimeDTO(
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readSerializable() as Date?,
            parcel.readSerializable() as Date?,
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<TaskRequestedTimeDTO?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // A null ID writes only `0`, and an ID of 7 writes `1` then `7L`.
            if (id == null) writeInt(0) else {
                writeInt(1)
                writeLong(id)
            }
            if (taskId == null) writeInt(0) else {
                writeInt(1)
                writeLong(taskId)
            }
            if (staffMemberUserId == null) writeInt(0) else {
                writeInt(1)
                writeLong(staffMemberUserId)
            }
            writeSerializable(startDateTime)
            writeSerializable(endDateTime)
            // `status` is never null, so it is written without a flag and is the last value of
            // this object in the stream.
            writeInt(status)
        }
    }
}
