/*
 * Holds ten limit values and flags, read from JSON through its Moshi adapter and passed between
 * Android components as a Parcelable. Every property has a default, so JSON that lacks a key still
 * yields an instance. Writing to and reading from a parcel must visit the ten properties in the
 * same order.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MerchantLimitsDTO(
    @Json(name = "HasExceededIncomingMonthlyHardLimit")
    val hasExceededIncomingMonthlyHardLimit: Boolean = false,
    @Json(name = "HasExceededOutgoingMonthlyHardLimit")
    val hasExceededOutgoingMonthlyHardLimit: Boolean = false,
    @Json(name = "IncomingTransactionLimit")
    val incomingTransactionLimit: Double = 0.0,
    @Json(name = "MonthlyIncomingTransactionLimit")
    val monthlyIncomingTransactionLimit: Double = 0.0,
    @Json(name = "MonthlyOutgoingTransactionLimit")
    val monthlyOutgoingTransactionLimit: Double = 0.0,
    @Json(name = "OutgoingTransactionLimit")
    val outgoingTransactionLimit: Double = 0.0,
    @Json(name = "ShouldCheckMonthlyIncomingLimit")
    val shouldCheckMonthlyIncomingLimit: Boolean = false,
    @Json(name = "ShouldCheckMonthlyOutgoingLimit")
    val shouldCheckMonthlyOutgoingLimit: Boolean = false,
    @Json(name = "ShouldCheckSingleIncomingLimit")
    val shouldCheckSingleIncomingLimit: Boolean = false,
    @Json(name = "ShouldCheckSingleOutgoingLimit")
    val shouldCheckSingleOutgoingLimit: Boolean = false
) : Parcelable {

    /**
     * Booleans go in as ints (1 or 0). The order here (two flags, four doubles, four flags) is the
     * exact sequence createFromParcel reads back, so reordering either side silently shifts every
     * later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (hasExceededIncomingMonthlyHardLimit) 1 else 0)
        parcel.writeInt(if (hasExceededOutgoingMonthlyHardLimit) 1 else 0)
        parcel.writeDouble(incomingTransactionLimit)
        parcel.writeDouble(monthlyIncomingTransactionLimit)
        parcel.writeDouble(monthlyOutgoingTransactionLimit)
        parcel.writeDouble(outgoingTransactionLimit)
        parcel.writeInt(if (shouldCheckMonthlyIncomingLimit) 1 else 0)
        parcel.writeInt(if (shouldCheckMonthlyOutgoingLimit) 1 else 0)
        parcel.writeInt(if (shouldCheckSingleIncomingLimit) 1 else 0)
        parcel.writeInt(if (shouldCheckSingleOutgoingLimit) 1 else 0)
    }

    /**
     * Returns 0 because no property is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances from a parcel, and naming
     * the companion CREATOR supplies it.
     */
    companion object CREATOR : Parcelable.Creator<MerchantLimitsDTO> {
        override fun createFromParcel(parcel: Parcel): MerchantLimitsDTO {
            // Arguments are positional, so their order must match the write order, and any nonzero
            // int reads as true.
            return MerchantLimitsDTO(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MerchantLimitsDTO?> {
            return arrayOfNulls(size)
        }
    }
}
