package com.almedor.resident.data

import E9.g_2
import E9.i_2
import android.os.Parcel
import android.os.Parcelable
import app.model.TaskChangeSource
import java.util.Date

@i_2(generateAdapter = true)
data class TaskDTO(
    @g_2(name = "Id") val id: Long = 0,
    @g_2(name = "AccountId") val accountId: Long = 0,
    @g_2(name = "CategoryName") val categoryName: String? = null,
    @g_2(name = "CategoryId") val categoryId: Long = 0,
    @g_2(name = "SubcategoryName") val subcategoryName: String? = null,
    @g_2(name = "SubcategoryId") val subcategoryId: Long? = null,
    @g_2(name = "ShortDescription") val shortDescription: String? = null,
    @g_2(name = "Comments") val comments: String? = null,
    @g_2(name = "TaskStatus") override val taskStatus: Int = 0,
    @g_2(name = "CreatedByUserId") val createdByUserId: Long = 0,
    @g_2(name = "CreatedBy") val createdBy: UserSummaryDTO? = null,
    @g_2(name = "CreatedInstant") val createdInstant: Date? = null,
    @g_2(name = "CoverImageUrl") val coverImageUrl: String? = null,
    @g_2(name = "IsEntryPermitted") val isEntryPermitted: Boolean? = false,
    @g_2(name = "HasPets") val hasPets: Boolean? = false,
    @g_2(name = "EntryNotes") val entryNotes: String? = null,
    @g_2(name = "Attachments") val attachments: List<FileDTO>? = ArrayList(),
    @g_2(name = "TaskRequestedTime") val taskRequestedTime: TaskRequestedTimeDTO? = null,
) : TaskChangeSource, Parcelable {
    companion object CREATOR : Parcelable.Creator<TaskDTO> {
        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding, removing or
         * reordering a field on one side without the other shifts every later read.
         */
        override fun createFromParcel(parcel: Parcel) = TaskDTO(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readLong(),
            if (parcel.readInt() == 0) null else UserSummaryDTO.createFromParcel(parcel),
            parcel.readSerializable() as Date?,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else {
                // The count follows the presence flag. Each FileDTO then reads its own fields in
                // turn from the same parcel.
                val count = parcel.readInt()
                ArrayList<FileDTO>(count).apply {
                    (0 until count).forEach { add(FileDTO.createFromParcel(parcel)) }
                }
            },
            if (parcel.readInt() == 0) null else TaskRequestedTimeDTO.createFromParcel(parcel),
        )

        override fun newArray(size: Int): Array<TaskDTO?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(id)
            writeLong(accountId)
            writeString(categoryName)
            writeLong(categoryId)
            writeString(subcategoryName)
            // A nullable primitive is written as a presence int (0 = null, 1 = present) followed
            // by the value, because writeLong cannot carry null.
            if (subcategoryId == null) writeInt(0) else {
                writeInt(1)
                writeLong(subcategoryId)
            }
            writeString(shortDescription)
            writeString(comments)
            writeInt(taskStatus)
            writeLong(createdByUserId)
            // createdBy writes its fields inline with no class name, so the reader must call
            // UserSummaryDTO.createFromParcel directly after the flag.
            if (createdBy == null) writeInt(0) else {
                writeInt(1)
                createdBy.writeToParcel(this, flags)
            }
            // writeSerializable accepts null itself, so no presence flag precedes createdInstant.
            writeSerializable(createdInstant)
            writeString(coverImageUrl)
            // A Boolean? takes up to two ints: presence, then 1 or 0. For example, false is
            // written as 1, 0, while null is a single 0.
            if (isEntryPermitted == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (isEntryPermitted) 1 else 0)
            }
            if (hasPets == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (hasPets) 1 else 0)
            }
            writeString(entryNotes)
            // A null list writes only 0, and an empty list writes 1, 0, so null and empty stay
            // distinct across a round trip.
            if (attachments == null) writeInt(0) else {
                writeInt(1)
                writeInt(attachments.size)
                attachments.forEach {
                    it.writeToParcel(this, flags)
                }
            }
            if (taskRequestedTime == null) writeInt(0) else {
                writeInt(1)
                taskRequestedTime.writeToParcel(this, flags)
            }
        }
    }
}
