/*
 * Holds one summary row, made of a numeric id, a count and four optional strings, and moves it
 * both as JSON through the Moshi adapter named after it and as an Android Parcel. writeToParcel
 * and CREATOR must stay in step, because each reads the fields in exactly the order and types the
 * other writes.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class UserUnitAgreementsSummaryDTO(
    @Json(name = "Id") val id: Long,
    @Json(name = "DisplayName") val displayName: String?,
    @Json(name = "Initials") val initials: String?,
    @Json(name = "NumberOfUnitAgreements") val numberOfUnitAgreements: Int,
    @Json(name = "PropertyName") val propertyName: String?,
    @Json(name = "UnitNumber") val unitNumber: String?,
    ): Parcelable {

    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents(): Int = 0

    /**
     * writeString records a null, so readString in createFromParcel gives back null for an absent
     * name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(displayName)
        dest.writeString(initials)
        dest.writeInt(numberOfUnitAgreements)
        dest.writeString(propertyName)
        dest.writeString(unitNumber)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserUnitAgreementsSummaryDTO> {
            override fun createFromParcel(source: Parcel): UserUnitAgreementsSummaryDTO {
                return UserUnitAgreementsSummaryDTO(
                    id = source.readLong(),
                    displayName = source.readString(),
                    initials = source.readString(),
                    numberOfUnitAgreements = source.readInt(),
                    propertyName = source.readString(),
                    unitNumber = source.readString(),
                )
            }

            // Entries start as null, and the Parcel machinery fills them in.
            override fun newArray(size: Int): Array<UserUnitAgreementsSummaryDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
