package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Payment Method Details
 * Data Transfer Object representing payment method information
 *
 * @property paymentMethodDetailId Unique identifier of the payment method detail
 * @property paymentMethodType Type of payment method
 * @property last4Digits Last 4 digits of card or bank account
 * @property paymentDirection Direction of the payment
 * @property firstName First name associated with this payment method
 * @property lastName Last name associated with this payment method
 * @property routingNumber Routing number associated with this payment method
 * @property accountNumber Account number associated with this payment method
 * @property operatingAccountCCOneTimeToken Token associated with this operating account
 * @property depositAccountCCOneTimeToken Token associated with this deposit account
 * @property rentReportingAccountCCOneTimeToken Token associated with this rent reporting account
 * @property cardName Name of the card
 * @property cardType Type of credit card
 * @property expirationYear Expiration year for the credit card
 * @property expirationMonth Expiration month for the credit card
 * @property countryId Country ID associated with this payment account
 * @property postalCode Postal code associated with this payment account
 */
@JsonClass(generateAdapter = true)
data class PaymentMethodDetailDTO(
    @Json(name = "Id")
    val paymentMethodDetailId: Long = 0,

    @Json(name = "PaymentMethodType")
    val paymentMethodType: Int = 0,

    @Json(name = "Last4Digits")
    val last4Digits: String? = null,

    @Json(name = "PaymentDirection")
    val paymentDirection: Int = 0,

    @Json(name = "FirstName")
    val firstName: String? = null,

    @Json(name = "LastName")
    val lastName: String? = null,

    @Json(name = "RoutingNumber")
    val routingNumber: String? = null,

    @Json(name = "AccountNumber")
    val accountNumber: String? = null,

    @Json(name = "OperatingAccountCCOneTimeToken")
    val operatingAccountCCOneTimeToken: String? = null,

    @Json(name = "DepositAccountCCOneTimeToken")
    val depositAccountCCOneTimeToken: String? = null,

    @Json(name = "RentReportingAccountCCOneTimeToken")
    val rentReportingAccountCCOneTimeToken: String? = null,

    @Json(name = "CardName")
    val cardName: String? = null,

    @Json(name = "CardType")
    val cardType: String? = null,

    @Json(name = "ExpirationYear")
    val expirationYear: Int? = null,

    @Json(name = "ExpirationMonth")
    val expirationMonth: Int? = null,

    @Json(name = "CountryId")
    val countryId: Long? = null,

    @Json(name = "PostalCode")
    val postalCode: String? = null
) : Parcelable {
    /**
     * 0 means no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    /**
     * Parcel stores no field names. The write order here must match the read order in
     * createFromParcel exactly, or every later field is read from the wrong bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(paymentMethodDetailId)
        dest.writeInt(paymentMethodType)
        // writeString accepts null, and readString returns it as null, so nullable strings need no
        // presence flag.
        dest.writeString(last4Digits)
        dest.writeInt(paymentDirection)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(routingNumber)
        dest.writeString(accountNumber)
        dest.writeString(operatingAccountCCOneTimeToken)
        dest.writeString(depositAccountCCOneTimeToken)
        dest.writeString(rentReportingAccountCCOneTimeToken)
        dest.writeString(cardName)
        dest.writeString(cardType)
        // Nullable numbers are written as a flag, 0 for null or 1 for present, followed by the
        // value only when present. This keeps null distinct from a stored 0.
        if (expirationYear == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(expirationYear)
        }
        if (expirationMonth == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(expirationMonth)
        }
        // countryId follows the same flag scheme, but its value is a Long and is written with
        // writeLong.
        if (countryId == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(countryId)
        }
        dest.writeString(postalCode)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is how Android finds the creator when
         * it reads a Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethodDetailDTO> = PaymentMethodDetailCreator()
    }

    class PaymentMethodDetailCreator : android.os.Parcelable.Creator<PaymentMethodDetailDTO> {
        override fun createFromParcel(parcel: android.os.Parcel): PaymentMethodDetailDTO {
            // Kotlin evaluates these arguments left to right. Each presence flag is therefore read
            // before its value, matching the write order.
            return PaymentMethodDetailDTO(
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentMethodDetailDTO?> = arrayOfNulls(size)
    }
}
