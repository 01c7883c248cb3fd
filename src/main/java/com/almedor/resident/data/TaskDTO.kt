/*
 * Holds one task record that Moshi decodes from JSON with PascalCase keys and that Android passes
 * between components as a Parcelable. Both paths build the same data class, and `taskStatus` also
 * fulfils `TaskChangeSource`. `writeToParcel` and `CREATOR.createFromParcel` share one positional
 * layout with no field names, so both must list the fields in the same order. Nested users, files
 * and requested times are written by their own `writeToParcel` and read back inline from the same
 * stream.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import app.model.TaskChangeSource
import java.util.Date

@JsonClass(generateAdapter = true)
data class TaskDTO(
    @Json(name = "Id") val id: Long = 0,
    @Json(name = "AccountId") val accountId: Long = 0,
    @Json(name = "CategoryName") val categoryName: String? = null,
    @Json(name = "CategoryId") val categoryId: Long = 0,
    @Json(name = "SubcategoryName") val subcategoryName: String? = null,
    @Json(name = "SubcategoryId") val subcategoryId: Long? = null,
    @Json(name = "ShortDescription") val shortDescription: String? = null,
    @Json(name = "Comments") val comments: String? = null,
    @Json(name = "TaskStatus") override val taskStatus: Int = 0,
    @Json(name = "CreatedByUserId") val createdByUserId: Long = 0,
    @Json(name = "CreatedBy") val createdBy: UserSummaryDTO? = null,
    @Json(name = "CreatedInstant") val createdInstant: Date? = null,
    @Json(name = "CoverImageUrl") val coverImageUrl: String? = null,
    @Json(name = "IsEntryPermitted") val isEntryPermitted: Boolean? = false,
    @Json(name = "HasPets") val hasPets: Boolean? = false,
    @Json(name = "EntryNotes") val entryNotes: String? = null,
    @Json(name = "Attachments") val attachments: List<FileDTO>? = ArrayList(),
    @Json(name = "TaskRequestedTime") val taskRequestedTime: TaskRequestedTimeDTO? = null,
) : TaskChangeSource, Parcelable {
    companion object CREATOR : Parcelable.Creator<TaskDTO> {
        /**
         * Reads values positionally in the order `writeToParcel` writes them, so a field added or
         * reordered in one must change in the other. Each `readInt() == 0` check consumes a
         * presence flag. When the flag is 0, no value follows and the next read belongs to the
         * next field.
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
            if (parcel.readInt() == 0) null else parcelableCreator<UserSummaryDTO>().createFromParcel(parcel),
            parcel.readSerializable() as Date?,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else {
                // A count prefix gives the number of `FileDTO` records to read. A present but
                // empty list writes flag 1 and count 0, which differs from a null list (flag 0
                // only).
                val count = parcel.readInt()
                ArrayList<FileDTO>(count).apply {
                    (0 until count).forEach { add(FileDTO.CREATOR.createFromParcel(parcel)) }
                }
            },
            if (parcel.readInt() == 0) null else TaskRequestedTimeDTO.createFromParcel(parcel),
        )

        override fun newArray(size: Int): Array<TaskDTO?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    /**
     * Nullable `Long`, `Boolean` and nested objects are written as a flag int followed by the
     * value. Strings and `Date`s carry their own null handling and have no flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(id)
            writeLong(accountId)
            writeString(categoryName)
            writeLong(categoryId)
            writeString(subcategoryName)
            // A null `subcategoryId` writes just `0`, and 42 writes `1` then `42L`.
            if (subcategoryId == null) writeInt(0) else {
                writeInt(1)
                writeLong(subcategoryId)
            }
            writeString(shortDescription)
            writeString(comments)
            writeInt(taskStatus)
            writeLong(createdByUserId)
            if (createdBy == null) writeInt(0) else {
                writeInt(1)
                createdBy.writeToParcel(this, flags)
            }
            // `writeSerializable` also accepts null, which `readSerializable() as Date?` reads
            // back as null.
            writeSerializable(createdInstant)
            writeString(coverImageUrl)
            // A `Boolean?` takes two ints. For example, false writes `1, 0`, true writes `1, 1`
            // and null writes only `0`.
            if (isEntryPermitted == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (isEntryPermitted) 1 else 0)
            }
            if (hasPets == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (hasPets) 1 else 0)
            }
            writeString(entryNotes)
            // Layout is flag, size, then each file in list order. For example, two attachments
            // write `1, 2`, followed by both `FileDTO` records.
            if (attachments == null) writeInt(0) else {
                writeInt(1)
                writeInt(attachments.size)
                attachments.forEach {
                    it.writeToParcel(this, flags)
                }
            }
            // The requested time is written last, so its fields end the parcel data for this task.
            if (taskRequestedTime == null) writeInt(0) else {
                writeInt(1)
                taskRequestedTime.writeToParcel(this, flags)
            }
        }
    }
}
