/*
 * Holds one user-to-unit agreement record that is read from JSON, using the keys given in the
 * @Json annotations, and that can be passed between Android components as a Parcelable. The Parcel
 * constructor rebuilds the record by reading values in exactly the order writeToParcel writes
 * them: two longs, four strings, three longs, then two strings. The platform rebuilds instances
 * through the CREATOR companion.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserUnitAgreementDTO(
    @Json(name = "UserId") val userId: Long,
    @Json(name = "UserUnitAgreementId") val id: Long,
    @Json(name = "FirstName") val firstName: String?,
    @Json(name = "LastName") val lastName: String?,
    @Json(name = "Initials") val initials: String?,
    @Json(name = "DisplayName") val displayName: String?,
    @Json(name = "UnitAgreementId") val unitAgreementId: Long,
    @Json(name = "PropertyId") val propertyId: Long,
    @Json(name = "UnitId") val unitId: Long,
    @Json(name = "PropertyName") val propertyName: String?,
    @Json(name = "UnitNumber") val unitNumber: String?
) : Parcelable {
    /**
     * Reads follow the write order exactly, because a Parcel has no field names; if two longs or
     * two strings were swapped, each would land in the wrong property with no error. readString
     * may return null, which the nullable String properties accept.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeLong(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(initials)
        parcel.writeString(displayName)
        parcel.writeLong(unitAgreementId)
        parcel.writeLong(propertyId)
        parcel.writeLong(unitId)
        parcel.writeString(propertyName)
        parcel.writeString(unitNumber)
    }

    /**
     * Returning 0 reports that no file descriptors are among the written values.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that it compiles to the static CREATOR field that
     * Parcelable requires; UserUnitAgreementSearchResultDTO also calls it directly to read an
     * embedded agreement.
     */
    companion object CREATOR : Parcelable.Creator<UserUnitAgreementDTO> {
        override fun createFromParcel(parcel: Parcel): UserUnitAgreementDTO {
            return UserUnitAgreementDTO(parcel)
        }

        /**
         * The array's slots start out null; the platform fills them while it unpacks a parcelled
         * array.
         */
        override fun newArray(size: Int): Array<UserUnitAgreementDTO?> {
            return arrayOfNulls(size)
        }
    }
}
