/*
 * Pairs an account id and a user id with an address and a UserUnitAgreementDTO, and can be read
 * from JSON or sent through a Parcel. In the Parcel, the nested objects are stored inline: two
 * longs, then the address's own fields, then the agreement's fields. No class marker is written,
 * so reads must follow writes exactly.
 */
package com.almedor.resident.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserUnitAgreementSearchResultDTO(
    @Json(name="AccountId") val accountId: Long,
    @Json(name="UserId") val userId: Long,
    @Json(name="Address") val address: AddressDTO,
    @Json(name="UserUnitAgreement") val userUnitAgreement: UserUnitAgreementDTO
) : Parcelable {
    /**
     * AddressDTO's creator comes from parcelableCreator, while the agreement uses its CREATOR
     * companion directly. Each one reads the inline data that its own writeToParcel wrote below.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcelableCreator<AddressDTO>().createFromParcel(parcel),
        UserUnitAgreementDTO.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(accountId)
        parcel.writeLong(userId)
        // Calling the nested writeToParcel methods directly, rather than writeParcelable, writes
        // no class name, so the constructor above must read the address first and the agreement
        // second.
        address.writeToParcel(parcel, flags)
        userUnitAgreement.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserUnitAgreementSearchResultDTO> {
        override fun createFromParcel(parcel: Parcel): UserUnitAgreementSearchResultDTO {
            return UserUnitAgreementSearchResultDTO(parcel)
        }

        override fun newArray(size: Int): Array<UserUnitAgreementSearchResultDTO?> {
            return arrayOfNulls(size)
        }
    }
}
