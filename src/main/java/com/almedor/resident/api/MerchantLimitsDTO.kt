/*
 * Declares a merchant's transaction limits, made of four monetary amounts and six flags, and moves
 * them between JSON and Android Parcels. Moshi maps each property to its capitalised JSON key. Any
 * key that is absent falls back to the constructor default of false or 0.0. The Parcel code writes
 * and reads the same ten values in one fixed order, so a copy sent across components arrives with
 * identical values.
 */
package com.almedor.resident.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter pairs this class with MerchantLimitsDTOJsonAdapter, which calls the constructor
 * either directly or through its defaults mask.
 */
@JsonClass(generateAdapter = true)
data class MerchantLimitsDTO(
    @Json(name = "HasExceededIncomingMonthlyHardLimit") val hasExceededIncomingMonthlyHardLimit: Boolean = false,
    @Json(name = "HasExceededOutgoingMonthlyHardLimit") val hasExceededOutgoingMonthlyHardLimit: Boolean = false,
    @Json(name = "IncomingTransactionLimit") val incomingTransactionLimit: Double = 0.0,
    @Json(name = "MonthlyIncomingTransactionLimit") val monthlyIncomingTransactionLimit: Double = 0.0,
    @Json(name = "MonthlyOutgoingTransactionLimit") val monthlyOutgoingTransactionLimit: Double = 0.0,
    @Json(name = "OutgoingTransactionLimit") val outgoingTransactionLimit: Double = 0.0,
    @Json(name = "ShouldCheckMonthlyIncomingLimit") val shouldCheckMonthlyIncomingLimit: Boolean = false,
    @Json(name = "ShouldCheckMonthlyOutgoingLimit") val shouldCheckMonthlyOutgoingLimit: Boolean = false,
    @Json(name = "ShouldCheckSingleIncomingLimit") val shouldCheckSingleIncomingLimit: Boolean = false,
    @Json(name = "ShouldCheckSingleOutgoingLimit") val shouldCheckSingleOutgoingLimit: Boolean = false
) : Parcelable {
    /**
     * Returns 0 because the class holds only primitives and no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * The write order here must match the read order in createFromParcel exactly. Each Boolean is
     * stored as an Int, 1 or 0, and each limit as a Double.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (hasExceededIncomingMonthlyHardLimit) 1 else 0)
        out.writeInt(if (hasExceededOutgoingMonthlyHardLimit) 1 else 0)
        out.writeDouble(incomingTransactionLimit)
        out.writeDouble(monthlyIncomingTransactionLimit)
        out.writeDouble(monthlyOutgoingTransactionLimit)
        out.writeDouble(outgoingTransactionLimit)
        out.writeInt(if (shouldCheckMonthlyIncomingLimit) 1 else 0)
        out.writeInt(if (shouldCheckMonthlyOutgoingLimit) 1 else 0)
        out.writeInt(if (shouldCheckSingleIncomingLimit) 1 else 0)
        out.writeInt(if (shouldCheckSingleOutgoingLimit) 1 else 0)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<MerchantLimitsDTO> {
        /**
         * Reads values in the same sequence that writeToParcel wrote them. Any nonzero Int becomes
         * true, so a stored 1 reads back as true.
         */
        override fun createFromParcel(p: Parcel): MerchantLimitsDTO = MerchantLimitsDTO(
            hasExceededIncomingMonthlyHardLimit = p.readInt() != 0,
            hasExceededOutgoingMonthlyHardLimit = p.readInt() != 0,
            incomingTransactionLimit = p.readDouble(),
            monthlyIncomingTransactionLimit = p.readDouble(),
            monthlyOutgoingTransactionLimit = p.readDouble(),
            outgoingTransactionLimit = p.readDouble(),
            shouldCheckMonthlyIncomingLimit = p.readInt() != 0,
            shouldCheckMonthlyOutgoingLimit = p.readInt() != 0,
            shouldCheckSingleIncomingLimit = p.readInt() != 0,
            shouldCheckSingleOutgoingLimit = p.readInt() != 0
        )

        /**
         * Returns slots that are all null; callers fill them.
         */
        override fun newArray(size: Int): Array<MerchantLimitsDTO?> = arrayOfNulls(size)
    }
}
