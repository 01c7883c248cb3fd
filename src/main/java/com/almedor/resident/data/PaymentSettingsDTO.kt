/*
 * Holds payment settings decoded from JSON by Moshi and passes them between Android components as
 * a Parcelable. Moshi fills the constructor from the annotated JSON keys and uses the defaults of
 * false or null for any key that is absent. writeToParcel and CREATOR.createFromParcel must stay
 * in step, because the reader consumes values in exactly the order and encoding the writer
 * produced. Adding, removing or reordering a property therefore means changing both sides
 * together.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentSettingsDTO(
        @Json(name = "IsCCServiceFeePaidByResident") val isCCServiceFeePaidByResident: Boolean = false,
        @Json(name = "IsCCDTAServiceFeePaidByResident") val isCCDTAServiceFeePaidByResident: Boolean = false,
        @Json(name = "CCServiceFeePercentage") val ccServiceFeePercentage: Double? = null,
        @Json(name = "CCDTAServiceFeePercentage") val ccDTAServiceFeePercentage: Double? = null,
        @Json(name = "CCConvenienceFee") val ccConvenienceFee: Double? = null,
        @Json(name = "CCDTAConvenienceFee") val ccDTAConvenienceFee: Double? = null,
        @Json(name = "BankConvenienceFee") val bankConvenienceFee: Double? = null,
        @Json(name = "BankDTAConvenienceFee") val bankDTAConvenienceFee: Double? = null,
        @Json(name = "MerchantApiLoginId") val merchantApiLoginId: String? = null,
        @Json(name = "DepositTrustBankAccountApiLoginId") val depositTrustBankAccountApiLoginId: String? = null,
        @Json(name = "IsCCEnabled") val canMakeCreditCardPayments: Boolean = false,
        @Json(name = "IsEFTEnabled") val canMakeBankPayments: Boolean = false,
        @Json(name = "RetailCashOrderTrackingUrl") val retailCashOrderTrackingUrl: String? = null,
        @Json(name = "StripePublicKey") val stripePublicKey: String? = null,
        @Json(name = "BlockPartialPayments") val blockPartialPayments: Boolean = false,
        @Json(name = "RentReportingAutoSubscriptionMerchantApiLoginId") val rentReportingAutoSubscriptionMerchantApiLoginId: String? = null,
        @Json(name = "IsEvictionPending") val isEvictionPending: Boolean = false,
        @Json(name = "ArePreLeasePaymentsPaused") val arePreLeasePaymentsPaused: Boolean = false
) : Parcelable {

    // Nothing here is a file descriptor, so no content flags are reported.
    override fun describeContents(): Int = 0

    // Each boolean is written as an int, 1 or 0, and is read back as true for any nonzero int.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isCCServiceFeePaidByResident) 1 else 0)
        dest.writeInt(if (isCCDTAServiceFeePaidByResident) 1 else 0)

        // Each nullable Double is written as a presence int, then the value only if present. For
        // example, null becomes just 0, while 2.5 becomes 1 followed by 2.5, so the reader knows
        // whether a double follows.
        if (ccServiceFeePercentage == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeDouble(ccServiceFeePercentage)
        }

        if (ccDTAServiceFeePercentage == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeDouble(ccDTAServiceFeePercentage)
        }

        if (ccConvenienceFee == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeDouble(ccConvenienceFee)
        }

        if (ccDTAConvenienceFee == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeDouble(ccDTAConvenienceFee)
        }

        if (bankConvenienceFee == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeDouble(bankConvenienceFee)
        }

        if (bankDTAConvenienceFee == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeDouble(bankDTAConvenienceFee)
        }

        // Strings need no presence flag, because Parcel.writeString and readString carry null
        // themselves.
        dest.writeString(merchantApiLoginId)
        dest.writeString(depositTrustBankAccountApiLoginId)

        dest.writeInt(if (canMakeCreditCardPayments) 1 else 0)
        dest.writeInt(if (canMakeBankPayments) 1 else 0)
        dest.writeString(retailCashOrderTrackingUrl)
        dest.writeString(stripePublicKey)
        dest.writeInt(if (blockPartialPayments) 1 else 0)
        dest.writeString(rentReportingAutoSubscriptionMerchantApiLoginId)
        dest.writeInt(if (isEvictionPending) 1 else 0)
        dest.writeInt(if (arePreLeasePaymentsPaused) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<PaymentSettingsDTO> {
            // The arguments are positional, so their order mirrors the writes in writeToParcel:
            // two flags, six optional doubles, two strings, then the remaining flags and strings.
            override fun createFromParcel(parcel: Parcel) = PaymentSettingsDTO(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(), // merchantApiLoginId
                    parcel.readString(), // depositTrustBankAccountApiLoginId
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(), // retailCashOrderTrackingUrl
                    parcel.readString(), // stripePublicKey
                    parcel.readInt() != 0,
                    parcel.readString(), // rentReportingAutoSubscriptionMerchantApiLoginId
                    parcel.readInt() != 0,
                    parcel.readInt() != 0

            )

            // Returns an array of the requested size with every slot null, ready to be filled.
            override fun newArray(size: Int) = arrayOfNulls<PaymentSettingsDTO>(size)
        }
    }
}
