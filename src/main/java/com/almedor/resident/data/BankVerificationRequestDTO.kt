/*
 * Carries an account number and a routing number as nullable strings. Moshi maps them to
 * AccountNumber and RoutingNumber, and they are passed between components as a Parcelable. Either
 * value may be null, before and after a parcel round trip.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BankVerificationRequestDTO(
    @Json(name = "AccountNumber") var accountNumber: String? = null,
    @Json(name = "RoutingNumber") var routingNumber: String? = null
) : Parcelable {
    override fun describeContents() = 0
    /**
     * writeString accepts null, and createFromParcel reads both strings back in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accountNumber)
        dest.writeString(routingNumber)
    }
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<BankVerificationRequestDTO> {
            override fun createFromParcel(source: Parcel) = BankVerificationRequestDTO(
                source.readString(),        // accountNumber
                source.readString()         // routingNumber
            )
            override fun newArray(size: Int) = arrayOfNulls<BankVerificationRequestDTO>(size)
        }
    }
}
