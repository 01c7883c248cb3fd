/*
 * Holds one bank account record that Moshi maps to and from capitalized JSON keys, and that can be
 * written to and rebuilt from an Android Parcel. writeToParcel and CREATOR.createFromParcel must
 * keep the same field order.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BankAccountDTO(
    @param:Json(name = "Id") val id: Int = 0,
    @param:Json(name = "AccountType") val accountType: String = "",
    @param:Json(name = "AccountNumber") val accountNumber: String = "",
    @param:Json(name = "RoutingNumber") val routingNumber: String = "",
    @param:Json(name = "AccountOwnerName") val accountOwnerName: String = ""
) : Parcelable {

    /**
     * Returns a copy whose routing number is "0" followed by the institution number and then the
     * transit number, for example institution "001" and transit "12345" give "000112345".
     */
    fun withRoutingNumber(institutionNumber: String, transitNumber: String): BankAccountDTO =
        copy(routingNumber = "0$institutionNumber$transitNumber")

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(accountType)
        out.writeString(accountNumber)
        out.writeString(routingNumber)
        out.writeString(accountOwnerName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BankAccountDTO> {
            // Field order mirrors writeToParcel, and a null string in the parcel throws at !!.
            override fun createFromParcel(parcel: Parcel) = BankAccountDTO(
                id = parcel.readInt(),
                accountType = parcel.readString()!!,
                accountNumber = parcel.readString()!!,
                routingNumber = parcel.readString()!!,
                accountOwnerName = parcel.readString()!!
            )
            override fun newArray(size: Int) = arrayOfNulls<BankAccountDTO>(size)
        }
    }
}
