/*
 * Describes one payment method as returned in JSON and copies it field by field through a Parcel.
 * writeToParcel and createFromParcel must handle the fields in the same order and with the same
 * types. Each nullable number is preceded by an int flag, 0 for null and 1 for present. Strings
 * are written directly because Parcel's string calls carry null themselves.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class PaymentMethodSummaryDTO(
    @Json(name = "Id")
    val paymentMethodSummaryId: Long = 0,
    @Json(name = "PaymentMethodType")
    val paymentMethodType: Int = 0,
    @Json(name = "AccountTypeShort")
    val accountTypeShort: String? = null,
    @Json(name = "AccountType")
    val accountType: String? = null,
    @Json(name = "DisplayNumber")
    val displayNumber: String? = null,
    @Json(name = "ExpirationYear")
    val expirationYear: Int? = null,
    @Json(name = "ExpirationMonth")
    val expirationMonth: Int? = null,
    @Json(name = "PaymentDirection")
    val paymentDirection: Int = 0,
    @Json(name = "BillingAddressId")
    val billingAddressId: Long? = null): Parcelable {
    companion object CREATOR : Parcelable.Creator<PaymentMethodSummaryDTO> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodSummaryDTO {
            // Kotlin evaluates arguments left to right, so each flag is read just before its
            // value. For example, flag 1 then 12 gives expirationMonth 12, while flag 0 skips the
            // value read and gives null.
            return PaymentMethodSummaryDTO(parcel.readLong(), parcel.readInt(), parcel.readString(), parcel.readString(),
                parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong())
        }

        override fun newArray(size: Int): Array<PaymentMethodSummaryDTO?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(paymentMethodSummaryId)
        dest.writeInt(paymentMethodType)
        dest.writeString(accountTypeShort)
        dest.writeString(accountType)
        dest.writeString(displayNumber)
        // A present expirationYear of 0 is still written as flag 1 then 0, so it comes back as 0,
        // not null.
        if (expirationYear == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(expirationYear)
        }
        if (expirationMonth == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(expirationMonth)
        }
        dest.writeInt(paymentDirection)
        if (billingAddressId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(billingAddressId)
        }
    }
}
