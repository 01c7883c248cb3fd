/*
 * Holds a task request with category and subcategory, subject, description, entry permission,
 * pets, entry notes, local files still to upload, attachments already uploaded and a requested
 * time slot. Moshi serializes it for the server. writeToParcel and TaskParcelCreator carry it
 * through an Android Parcel and must stay in lockstep, field by field.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class ModifyTaskDTO(
    @Json(name = "CategoryId")
    val categoryId: Long,

    @Json(name = "Subject")
    val title: String = "",

    @Json(name = "Description")
    val description: String = "",

    @Json(name = "SubCategoryId")
    val subCategoryId: Long? = null,

    @Json(name = "SubCategoryName")
    val subCategoryName: String? = null,

    @Json(name = "HasPermissionToEnter")
    val hasPermissionToEnter: Boolean? = null,

    @Json(name = "ResidentHasPets")
    val hasPets: Boolean? = null,

    @Json(name = "EntryNotes")
    val entryNotes: String = "",

    val filesToUpload: MutableList<LocalFileDTO> = mutableListOf(),

    @Json(name = "Attachments")
    val filesUploaded: MutableList<FileDTO> = mutableListOf(),

    var noTimesWork: Boolean? = null,

    @Json(name = "RequestedTime")
    val requestedTime: ResidentScheduledTimeSlotDTO? = null

) : Parcelable {

    override fun describeContents() = 0

    /**
     * Nullable scalars are written as an int presence flag, followed by the value only when it is
     * present. For Booleans the value is another int, so hasPets false writes 1 then 0, and null
     * writes just 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(categoryId)
        dest.writeString(title)
        dest.writeString(description)
        if (subCategoryId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(subCategoryId)
        }
        // writeString accepts null here, so subCategoryName needs no presence flag, and readString
        // returns it as null.
        dest.writeString(subCategoryName)
        if (hasPermissionToEnter == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (hasPermissionToEnter) 1 else 0)
        }
        if (hasPets == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (hasPets) 1 else 0)
        }
        dest.writeString(entryNotes)
        // Each list is written as its size followed by its items, so the reader knows how many
        // entries to consume.
        dest.writeInt(filesToUpload.size)
        // writeParcelable records the class name with each item, which is why the reader passes a
        // class loader to readParcelable.
        filesToUpload.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(filesUploaded.size)
        // FileDTO items are written through their own writeToParcel with no class header, so the
        // reader must rebuild them with FileDTO.CREATOR rather than readParcelable.
        filesUploaded.forEach { it.writeToParcel(dest, flags) }
        if (noTimesWork == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (noTimesWork!!) 1 else 0)
        }
        if (requestedTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Like the attachments, the time slot is written inline and is matched on read by
            // ResidentScheduledTimeSlotDTO.CREATOR.
            requestedTime.writeToParcel(dest, flags)
        }
    }

    class TaskParcelCreator : Parcelable.Creator<ModifyTaskDTO> {

        /**
         * The suppression covers the cast from the list of nullable LocalFileDTO read from the
         * parcel to the non-null list that the constructor takes.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ModifyTaskDTO {

            val categoryId = parcel.readLong()
            // subject, description and entryNote come from non-null properties, so the !! at
            // construction holds for parcels produced by writeToParcel.
            val subject = parcel.readString()
            val description = parcel.readString()

            val doesHaveSubCatId = parcel.readInt()
            val subCatId = if (doesHaveSubCatId == 0) null else parcel.readLong()

            val subCatName = parcel.readString()

            val doesHavePermission = parcel.readInt()
            val hasPermission = if (doesHavePermission == 0) null else parcel.readInt() != 0

            val doesHavePets = parcel.readInt()
            val hasPets = if (doesHavePets == 0) null else parcel.readInt() != 0

            val entryNote = parcel.readString()

            val filesToUploadSize = parcel.readInt()
            val mutableFilesToUpload = mutableListOf<LocalFileDTO?>()
            if (filesToUploadSize != 0) {
                for (i in 0 until filesToUploadSize) {
                    val fileToUpload = parcel.readParcelable<LocalFileDTO>(ModifyTaskDTO::class.java.classLoader)
                    mutableFilesToUpload.add(fileToUpload)
                }
            }

            val filesUploadedSize = parcel.readInt()
            val mutableFilesUploaded = mutableListOf<FileDTO>()
            if (filesUploadedSize != 0) {
                for (i in 0 until filesUploadedSize) {
                    val fileUploaded = FileDTO.CREATOR.createFromParcel(parcel)
                    mutableFilesUploaded.add(fileUploaded)
                }
            }

            // Reads the noTimesWork presence flag and value from the same position where
            // writeToParcel put them, after the attachments.
            val doNotMindWorkNHasPets = parcel.readInt()
            val doNotMindWork = if(doNotMindWorkNHasPets == 0) null else parcel.readInt() != 0

            val doesRequestedTimeExists = parcel.readInt()
            val requestedTime = if(doesRequestedTimeExists == 0) null else ResidentScheduledTimeSlotDTO.CREATOR.createFromParcel(parcel)

            // The arguments are positional, so their order must follow the constructor's parameter
            // order.
            return ModifyTaskDTO(
                categoryId, subject!!, description!!, subCatId, subCatName,
                hasPermission, hasPets, entryNote!!, mutableFilesToUpload as MutableList<LocalFileDTO>,
                mutableFilesUploaded, doNotMindWork, requestedTime
            )
        }

        override fun newArray(size: Int): Array<ModifyTaskDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModifyTaskDTO> = TaskParcelCreator()
    }

}
