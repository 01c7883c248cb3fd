/*
 * Holds one announcement as read from JSON under capitalized keys and as passed between Android
 * components through a Parcel. The parcel constructor and writeToParcel must agree field by field
 * on order and encoding: a long, two strings, two serialized dates, a nullable string, an int flag
 * for isUnread, then the attachment list. CREATOR rebuilds instances by delegating to the parcel
 * constructor.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import java.util.Date

@JsonClass(generateAdapter = true)
data class AnnouncementDTO (
    @Json(name = "Id") val id: Long = 0L,
    @Json(name = "Title") val title: String = "",
    @Json(name = "PlainTextBody") val plainTextBody: String = "",
    @Json(name = "ExpirationDate") val expirationDate: Date? = null,
    @Json(name = "AnnouncementDate") val announcementDate: Date? = null,
    @Json(name = "CoverImageUrl") val coverImageUrl: String? = null,
    @Json(name = "IsUnread") val isUnread: Boolean = false,
    @Json(name = "Attachments") val attachments: List<FileDTO>? = ArrayList()
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readSerializable() as Date?,
        parcel.readSerializable() as Date?,
        parcel.readString(),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else kotlin.run {
            val size = parcel.readInt()
            ArrayList<FileDTO>(size).apply { repeat(size) { add(FileDTO.CREATOR.createFromParcel(parcel)) } }
        }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(plainTextBody)
        parcel.writeSerializable(expirationDate)
        parcel.writeSerializable(announcementDate)
        parcel.writeString(coverImageUrl)
        parcel.writeInt(if (isUnread) 1 else 0)
        if (attachments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(attachments.size)
            for (value in attachments) {
                value.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnnouncementDTO> {
        override fun createFromParcel(parcel: Parcel): AnnouncementDTO {
            return AnnouncementDTO(parcel)
        }

        override fun newArray(size: Int): Array<AnnouncementDTO?> {
            return arrayOfNulls(size)
        }
    }
}
