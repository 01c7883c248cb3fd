/*
 * Carries one credit-card payment between JSON and Android components. Moshi maps each property to
 * the PascalCase key in its @Json annotation, and @Parcelize lets the same object be written to
 * and read from a Parcel. Every property has a default, so JSON lacking keys still yields an
 * instance: ids, type and amount become zero, frequency becomes the one-time code, and card, name
 * and address text becomes null.
 */
package com.almedor.resident.data

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import app.lease.RecurrenceFrequency

@Parcelize
@JsonClass(generateAdapter = true)
data class CreditCardPaymentDTO(
    @Json(name = "Id")
    val paymentId: Long = 0,

    @Json(name = "Amount")
    val amount: Double = 0.0,

    @Json(name = "PaymentMethodType")
    val paymentMethodType: Int = 0,

    @Json(name = "ResidentCreditCardInfoId")
    val paymentMethodId: Long? = 0,

    @Json(name = "Frequency")
    val frequency: Int = RecurrenceFrequency.ONE_TIME.code,

    @Json(name = "ExpirationMonth")
    val expirationMonth: Int? = null,

    @Json(name = "ExpirationYear")
    val expirationYear: Int? = null,

    @Json(name = "FirstName")
    val firstName: String? = null,

    @Json(name = "LastName")
    val lastName: String? = null,

    @Json(name = "OneTimePaymentToken")
    val oneTimePaymentToken: String? = null,

    @Json(name = "CardType")
    val cardType: String? = null,

    @Json(name = "LastFourDigits")
    val lastFourDigits: String? = null,

    @Json(name = "Street")
    val street: String? = null,

    @Json(name = "City")
    val city: String? = null,

    @Json(name = "State")
    val state: String? = null,

    @Json(name = "PostalCode")
    val postalCode: String? = null,

    @Json(name = "CountryId")
    val countryId: Long = 0
) : Parcelable {
    /**
     * Declared empty, so it holds nothing itself, but extension functions can target
     * CreditCardPaymentDTO.Companion.
     */
    companion object
}
