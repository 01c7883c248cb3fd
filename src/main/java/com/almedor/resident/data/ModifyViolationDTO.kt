/*
 * Carries a violation's id, message and two file lists. Moshi maps it through the ViolationId,
 * Message, filesToUpload and Attachments keys, and Parcelable lets it pass between Android
 * components. writeToParcel and CREATOR.createFromParcel must handle the same fields in the same
 * order.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

import java.util.ArrayList

@JsonClass(generateAdapter = true)
data class ModifyViolationDTO(@Json(name = "ViolationId") val id: Long,
                              @Json(name = "Message") val message: String = "",
                              val filesToUpload: MutableList<LocalFileDTO> = arrayListOf(),
                              @Json(name = "Attachments") val filesUploaded: MutableList<FileDTO> = arrayListOf()) :
        Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(message)
        // Each list is written as its size followed by its items, so the reader knows how many
        // items to read back.
        parcel.writeInt(filesToUpload.size)
        filesToUpload.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeInt(filesUploaded.size)
        // FileDTO items are written without a class header, so they must be read back through
        // FileDTO.CREATOR directly, not through readParcelable.
        filesUploaded.forEach { it.writeToParcel(parcel, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Creator<ModifyViolationDTO> = object : Creator<ModifyViolationDTO> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): ModifyViolationDTO = ModifyViolationDTO(parcel.readLong(), parcel.readString()!!, ArrayList<LocalFileDTO?>().apply {
                repeat(parcel.readInt()) { add(parcel.readParcelable(ModifyViolationDTO::class.java.classLoader)) }
            } as MutableList<LocalFileDTO>, ArrayList<FileDTO>().apply {
                repeat(parcel.readInt()) { add(FileDTO.CREATOR.createFromParcel(parcel)) }
            })

            override fun newArray(size: Int): Array<ModifyViolationDTO?> = arrayOfNulls(size)
        }
    }
}
