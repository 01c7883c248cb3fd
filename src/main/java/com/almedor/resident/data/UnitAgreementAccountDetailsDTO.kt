/*
 * Holds a unit agreement's balances, rent and payment options, read from JSON by Moshi and passed
 * between Android components as a Parcelable. writeToParcel and the nested creator must agree on
 * field order and encoding: doubles, booleans as 1 or 0 ints, strings, and the nullable Long
 * preceded by a presence flag. The creator reads values positionally into the constructor, so
 * adding or reordering a property needs the same change in both methods.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnitAgreementAccountDetailsDTO(
    @Json(name = "Balance") val balance: Double = 0.0,
    @Json(name = "RunningBalance") val runningBalance: Double = 0.0,
    @Json(name = "DepositsHeld") val depositsHeld: Double = 0.0,
    @Json(name = "SecurityDeposit") val securityDeposit: Double = 0.0,
    @Json(name = "IsCCEnabled") val canMakeCreditCardPayments: Boolean = false,
    @Json(name = "IsEFTEnabled") val canMakeBankPayments: Boolean = false,
    @Json(name = "Rent") val rent: Double = 0.0,
    @Json(name = "PrepaymentsBalance") val prepaymentsBalance: Double = 0.0,
    @Json(name = "LateFeeInformation") val lateFeeInformation: String? = null,
    @Json(name = "OfflinePaymentInstructions") val offlinePaymentInstructions: String? = null,
    @Json(name = "OfflinePaymentIncludeAddress") val offlinePaymentIncludeAddress: Boolean = false,
    @Json(name = "OperatingBankAccountCountryId") val operatingBankAccountCountryId: Long? = null,
    @Json(name = "OperatingBankGLAccountId") val operatingBankGLAccountId: Long = 0,
    @Json(name = "IsOfflinePaymentEnabled") val isOfflinePaymentEnabled: Boolean = false,
    @Json(name = "HideLateFeeSection") val hideLateFeeSection: Boolean = false
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes every property in constructor order, because createFromParcel passes each read
     * straight to the matching constructor argument.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(balance)
        dest.writeDouble(runningBalance)
        dest.writeDouble(depositsHeld)
        dest.writeDouble(securityDeposit)
        // Booleans are written as 1 or 0 and read back with != 0, so any nonzero int means true.
        dest.writeInt(if (canMakeCreditCardPayments) 1 else 0)
        dest.writeInt(if (canMakeBankPayments) 1 else 0)
        dest.writeDouble(rent)
        dest.writeDouble(prepaymentsBalance)
        dest.writeString(lateFeeInformation)
        dest.writeString(offlinePaymentInstructions)
        dest.writeInt(if (offlinePaymentIncludeAddress) 1 else 0)
        // A flag int precedes the nullable Long: a country id of 5 writes 1 then 5, while null
        // writes only 0 and no long, so the reader must check the flag before reading.
        if (operatingBankAccountCountryId == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(operatingBankAccountCountryId)
        }
        dest.writeLong(operatingBankGLAccountId)
        dest.writeInt(if (isOfflinePaymentEnabled) 1 else 0)
        dest.writeInt(if (hideLateFeeSection) 1 else 0)
    }

    class UnitAgreementAccountDetailsCreator : Parcelable.Creator<UnitAgreementAccountDetailsDTO> {
        /**
         * Kotlin evaluates arguments left to right, so the reads run in the same order as the
         * writes in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): UnitAgreementAccountDetailsDTO {
            return UnitAgreementAccountDetailsDTO(
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        /**
         * arrayOfNulls returns an array of the requested size whose entries are all null.
         */
        override fun newArray(size: Int): Array<UnitAgreementAccountDetailsDTO?> {
            return arrayOfNulls(size)
        }

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UnitAgreementAccountDetailsDTO> = UnitAgreementAccountDetailsCreator()
    }
}
