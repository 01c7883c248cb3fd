/*
 * Holds the list of payment method summaries read from the JSON key "PaymentMethods" and passes it
 * through a Parcel as an item count followed by each item's own encoding.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class PaymentMethodSummariesDTO(
    @Json(name = "PaymentMethods")
    val results: MutableList<PaymentMethodSummaryDTO> = mutableListOf()): Parcelable {
    companion object CREATOR : Parcelable.Creator<PaymentMethodSummariesDTO> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodSummariesDTO {
            // MutableList runs its initializer once per index in order, so each call reads the
            // next item's fields; a count of zero gives an empty list.
            return PaymentMethodSummariesDTO(
                MutableList(parcel.readInt()) { _ -> PaymentMethodSummaryDTO.createFromParcel(parcel) })
        }
        override fun newArray(size: Int): Array<PaymentMethodSummariesDTO?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size goes first because createFromParcel reads it to learn how many items to decode.
        dest.writeInt(results.size)
        results.forEach {
            it.writeToParcel(dest, flags)
        }
    }
}
