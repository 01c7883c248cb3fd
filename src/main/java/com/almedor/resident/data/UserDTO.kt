/*
 * Describes a user as Moshi-mapped JSON fields and lets the object be passed in an Android Parcel.
 * Every property has a default, so the generated adapter can fill in keys that are absent.
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order,
 * because a Parcel stores values without names.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

@JsonClass(generateAdapter = true)
data class UserDTO(
    @Json(name = "Id")
    val id: Long = 0,

    @Json(name = "DisplayName")
    val displayName: String? = null,

    @Json(name = "Email")
    val email: String? = null,

    @Json(name = "HomePhoneNumber")
    val homePhone: String? = null,

    @Json(name = "Initials")
    val initials: String? = null,

    @Json(name = "MobilePhoneNumber")
    var mobilePhone: String? = null,

    @Json(name = "ProfilePhotoType")
    var profilePhotoType: Int = 0,

    @Json(name = "ProfilePhotoUrl")
    var profilePhotoUrl: String? = null,

    @Json(name = "SMSOptinStatus")
    val smsOptInStatus: Int = 0,

    @Json(name = "WorkPhoneNumber")
    val workPhone: String? = null,

    @Json(name = "DateOfBirth")
    val dateOfBirth: Date? = null,

    @Json(name = "IsAssociationOwner")
    val isAssociationOwner: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(displayName)
        dest.writeString(email)
        dest.writeString(homePhone)
        dest.writeString(initials)
        dest.writeString(mobilePhone)
        dest.writeInt(profilePhotoType)
        dest.writeString(profilePhotoUrl)
        dest.writeInt(smsOptInStatus)
        dest.writeString(workPhone)
        // Written as a Serializable so that a null date survives the round trip; createFromParcel
        // casts it back to Date?.
        dest.writeSerializable(dateOfBirth)
        // Stored as an int, 1 for true and 0 for false, and read back with != 0, so any nonzero
        // value counts as true.
        dest.writeInt(if (isAssociationOwner) 1 else 0)
    }

    /**
     * Named CREATOR because Android finds a Parcelable's factory through a static field with that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<UserDTO> {
        override fun createFromParcel(parcel: Parcel): UserDTO {
            return UserDTO(
                id = parcel.readLong(),
                displayName = parcel.readString(),
                email = parcel.readString(),
                homePhone = parcel.readString(),
                initials = parcel.readString(),
                mobilePhone = parcel.readString(),
                profilePhotoType = parcel.readInt(),
                profilePhotoUrl = parcel.readString(),
                smsOptInStatus = parcel.readInt(),
                workPhone = parcel.readString(),
                dateOfBirth = parcel.readSerializable() as Date?,
                isAssociationOwner = parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<UserDTO?> {
            return arrayOfNulls(size)
        }
    }
}
