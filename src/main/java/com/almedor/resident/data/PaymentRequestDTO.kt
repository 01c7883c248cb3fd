/*
 * Holds the body of a payment request, mapping each Kotlin property to its capitalized JSON key
 * through @Json. Only paymentMethodType, amount and frequency are non-null; the account, token,
 * name and billing fields are optional and default to null.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.lease.RecurrenceFrequency
import java.util.Date

@JsonClass(generateAdapter = true)
data class PaymentRequestDTO(
    @Json(name = "PaymentMethodType") val paymentMethodType: Int,
    @Json(name = "PaymentMethodId") val paymentMethodId: Long?,
    @Json(name = "Amount") val amount: Double,
    @Json(name = "PaymentDate") val paymentDate: Date?,
    @Json(name = "Frequency") val frequency: Int = RecurrenceFrequency.ONE_TIME.code,
    @Json(name = "RoutingNumber") val routingNumber: String? = null,
    @Json(name = "AccountNumber") val accountNumber: String? = null,
    @Json(name = "ACHPaymentType") val achPaymentType: String? = null,
    @Json(name = "OperatingAccountCCOneTimeToken") val operatingAccountCCOneTimeToken: String? = null,
    @Json(name = "DepositAccountCCOneTimeToken") val depositAccountCCOneTimeToken: String? = null,
    @Json(name = "FirstName") val firstName: String? = null,
    @Json(name = "LastName") val lastName: String? = null,
    @Json(name = "ExpirationYear") val expirationYear: Int? = null,
    @Json(name = "ExpirationMonth") val expirationMonth: Int? = null,
    @Json(name = "PostalCode") val postalCode: String? = null,
    @Json(name = "Last4Digits") val last4Digits: String? = null,
    @Json(name = "BillingAddress") val billingAddress: BillingAddressDTO? = null
)
