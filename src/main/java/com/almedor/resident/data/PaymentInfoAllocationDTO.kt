/*
 * Holds a payment's allocation flags, fee account and payment line list, and maps them to
 * PascalCase JSON keys and to an Android Parcel. writeToParcel and CREATOR.createFromParcel must
 * walk the fields in the same order, because a Parcel carries no field names and a mismatch shifts
 * every later read.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class PaymentInfoAllocationDTO(
    @Json(name = "IsSplitPayment") var isSplitPayment: Boolean = false,
    @Json(name = "FeePaymentTargetAccount") var feePaymentTargetAccount: Long = 0,
    @Json(name = "IsTargetingDepositTrustAccount") var isTargetingDepositTrustAccount: Boolean = false,
    @Json(name = "IsTargetingOperatingAccount") var isTargetingOperatingAccount: Boolean = false,
    @Json(name = "PaymentLineInformationList") var paymentLineInformationList: List<PaymentLineInfoDTO> = emptyList(),
    @Json(name = "RequiresNewCCMethodTargetingDta") var requiresNewCCMethodTargetingDta: Boolean? = null,
) : Parcelable {
    /**
     * Reports no special contents such as file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans are stored as ints, 1 for true and 0 for false, and are read back as != 0.
        dest.writeInt(if (isSplitPayment) 1 else 0)
        dest.writeLong(feePaymentTargetAccount)
        dest.writeInt(if (isTargetingDepositTrustAccount) 1 else 0)
        dest.writeInt(if (isTargetingOperatingAccount) 1 else 0)
        // The size goes first so the reader knows how many PaymentLineInfoDTO entries to rebuild
        // through their own CREATOR.
        dest.writeInt(paymentLineInformationList.size)
        paymentLineInformationList.forEach { it.writeToParcel(dest, flags) }
        // The nullable flag puts a presence int before the value. Null writes 0, true writes 1
        // then 1, and false writes 1 then 0.
        if (requiresNewCCMethodTargetingDta == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (requiresNewCCMethodTargetingDta == true) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentInfoAllocationDTO> = object : Parcelable.Creator<PaymentInfoAllocationDTO> {
            override fun createFromParcel(parcel: Parcel): PaymentInfoAllocationDTO {
                val isSplitPayment = parcel.readInt() != 0
                val feePaymentTargetAccount = parcel.readLong()
                val isTargetingDepositTrustAccount = parcel.readInt() != 0
                val isTargetingOperatingAccount = parcel.readInt() != 0
                val listSize = parcel.readInt()
                // The list is pre-sized with the stored count, so an empty list writes 0 and the
                // loop reads nothing.
                val paymentLineInformationList = ArrayList<PaymentLineInfoDTO>(listSize)
                for (i in 0 until listSize) {
                    paymentLineInformationList.add(PaymentLineInfoDTO.CREATOR.createFromParcel(parcel))
                }
                val hasNullable = parcel.readInt() != 0
                val requiresNewCCMethodTargetingDta = if (hasNullable) parcel.readInt() != 0 else null
                return PaymentInfoAllocationDTO(isSplitPayment, feePaymentTargetAccount, isTargetingDepositTrustAccount, isTargetingOperatingAccount, paymentLineInformationList, requiresNewCCMethodTargetingDta)
            }

            override fun newArray(size: Int): Array<PaymentInfoAllocationDTO?> = arrayOfNulls(size)
        }
    }
}
