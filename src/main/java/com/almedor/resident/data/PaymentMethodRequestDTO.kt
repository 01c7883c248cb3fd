/*
 * Holds the details of a payment method request as one immutable value that can travel two ways:
 * Moshi turns it into JSON with the PascalCase keys given in the annotations, and Android's Parcel
 * carries it between components. The hand-written writeToParcel and CREATOR must stay in lockstep,
 * since a parcel is a plain stream with no field names. Strings are written directly. Nullable
 * numbers and the billing address are each preceded by an int presence flag.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.lease.TransferDirection

/**
 * Moshi's generated adapter falls back to these defaults when a key is absent from the JSON.
 * paymentDirection then becomes TransferDirection.RESIDENT_TO_PMC.value, and paymentMethodType
 * becomes 0.
 */
@JsonClass(generateAdapter = true)
data class PaymentMethodRequestDTO(
    @Json(name = "PaymentMethodType") val paymentMethodType: Int = 0,
    @Json(name = "Last4Digits") val last4Digits: String? = null,
    @Json(name = "PaymentDirection") val paymentDirection: Int = TransferDirection.RESIDENT_TO_PMC.value,
    @Json(name = "FirstName") val firstName: String? = null,
    @Json(name = "LastName") val lastName: String? = null,
    @Json(name = "RoutingNumber") val routingNumber: String? = null,
    @Json(name = "AccountNumber") val accountNumber: String? = null,
    @Json(name = "ACHPaymentType") val achPaymentType: String? = null,
    @Json(name = "OperatingAccountCCOneTimeToken") val operatingAccountCCOneTimeToken: String? = null,
    @Json(name = "DepositAccountCCOneTimeToken") val depositAccountCCOneTimeToken: String? = null,
    @Json(name = "RentReportingAccountCCOneTimeToken") val rentReportingAccountCCOneTimeToken: String? = null,
    @Json(name = "CardName") val cardName: String? = null,
    @Json(name = "CardType") val cardType: String? = null,
    @Json(name = "ExpirationYear") val expirationYear: Int? = null,
    @Json(name = "ExpirationMonth") val expirationMonth: Int? = null,
    @Json(name = "CountryId") val countryId: Long? = null,
    @Json(name = "PostalCode") val postalCode: String? = null,
    @Json(name = "DuplicateFromId") val duplicateFromId: Long? = null,
    @Json(name = "BillingAddress") val billingAddress: BillingAddressDTO? = null,
) : Parcelable {

    /**
     * Field order here must match createFromParcel exactly. Adding, removing or reordering a field
     * on only one side shifts every later read onto the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(paymentMethodType)
        parcel.writeString(last4Digits)
        parcel.writeInt(paymentDirection)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(routingNumber)
        parcel.writeString(accountNumber)
        parcel.writeString(achPaymentType)
        parcel.writeString(operatingAccountCCOneTimeToken)
        parcel.writeString(depositAccountCCOneTimeToken)
        parcel.writeString(rentReportingAccountCCOneTimeToken)
        parcel.writeString(cardName)
        parcel.writeString(cardType)
        // Flag 1 means a value follows and 0 means null. For example, expirationMonth = 7 writes 1
        // then 7, while null writes only 0. The reader therefore has to read the flag before it
        // reads any value.
        parcel.writeInt(if (expirationYear == null) 0 else 1)
        expirationYear?.let { parcel.writeInt(it) }
        parcel.writeInt(if (expirationMonth == null) 0 else 1)
        expirationMonth?.let { parcel.writeInt(it) }
        parcel.writeInt(if (countryId == null) 0 else 1)
        countryId?.let { parcel.writeLong(it) }
        parcel.writeString(postalCode)
        parcel.writeInt(if (duplicateFromId == null) 0 else 1)
        duplicateFromId?.let { parcel.writeLong(it) }
        // The address is written inline through its own writeToParcel, with no class name
        // recorded. Reading it back therefore calls BillingAddressDTO.CREATOR directly.
        parcel.writeInt(if (billingAddress == null) 0 else 1)
        billingAddress?.writeToParcel(parcel, flags)
    }

    /**
     * Returns 0 because no special objects, such as file descriptors, are written.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethodRequestDTO> =
            object : Parcelable.Creator<PaymentMethodRequestDTO> {
                override fun createFromParcel(parcel: Parcel): PaymentMethodRequestDTO = PaymentMethodRequestDTO(
                    paymentMethodType = parcel.readInt(),
                    last4Digits = parcel.readString(),
                    paymentDirection = parcel.readInt(),
                    firstName = parcel.readString(),
                    lastName = parcel.readString(),
                    routingNumber = parcel.readString(),
                    accountNumber = parcel.readString(),
                    achPaymentType = parcel.readString(),
                    operatingAccountCCOneTimeToken = parcel.readString(),
                    depositAccountCCOneTimeToken = parcel.readString(),
                    rentReportingAccountCCOneTimeToken = parcel.readString(),
                    cardName = parcel.readString(),
                    cardType = parcel.readString(),
                    expirationYear = if (parcel.readInt() == 0) null else parcel.readInt(),
                    expirationMonth = if (parcel.readInt() == 0) null else parcel.readInt(),
                    countryId = if (parcel.readInt() == 0) null else parcel.readLong(),
                    postalCode = parcel.readString(),
                    duplicateFromId = if (parcel.readInt() == 0) null else parcel.readLong(),
                    billingAddress = if (parcel.readInt() == 0) null else BillingAddressDTO.CREATOR.createFromParcel(parcel),
                )

                // Used by the framework when unparceling arrays. Every slot starts as null.
                override fun newArray(size: Int): Array<PaymentMethodRequestDTO?> = arrayOfNulls(size)
            }
    }
}
