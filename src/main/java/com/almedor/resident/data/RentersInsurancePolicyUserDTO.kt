/*
 * Holds one person on a renters insurance policy: Moshi reads and writes it by the JSON names, and
 * it is made Parcelable by hand so Android can pass it between components. writeToParcel and
 * CREATOR.createFromParcel form one pair, and they must handle the same fields in the same order
 * with the same types.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A person on (or offered for) a renters insurance policy. selected and isLocked are the policy
 * form's own state and do not travel as JSON.
 */
@JsonClass(generateAdapter = true)
data class RentersInsurancePolicyUserDTO(
    @Json(name = "UserId") val userId: Long = 0,
    @Json(name = "Name") val name: String? = null,
    @Json(name = "FirstName") val firstName: String? = null,
    @Json(name = "IsPrimary") val isPrimary: Boolean = false,
    @Json(name = "IsActive") val isActive: Boolean = false,
    @Json(name = "IsAdmin") val isAdmin: Boolean = false,
    @Json(name = "IsMember") val isMember: Boolean = false,
    val selected: Boolean = false,
    val isLocked: Boolean = false,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Written in constructor order; the flags as 1/0 ints.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order is userId, name, firstName, then the six flags. createFromParcel reads in
        // exactly this order, so adding or moving a field on one side only shifts every later
        // value.
        dest.writeLong(userId)
        dest.writeString(name)
        dest.writeString(firstName)
        listOf(isPrimary, isActive, isAdmin, isMember, selected, isLocked)
            .forEach { dest.writeInt(if (it) 1 else 0) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RentersInsurancePolicyUserDTO> =
            object : Parcelable.Creator<RentersInsurancePolicyUserDTO> {
                // The arguments are positional, so the read order maps straight onto constructor
                // order; any nonzero int reads back as true.
                override fun createFromParcel(parcel: Parcel) = RentersInsurancePolicyUserDTO(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                )

                override fun newArray(size: Int): Array<RentersInsurancePolicyUserDTO?> = arrayOfNulls(size)
            }
    }
}
