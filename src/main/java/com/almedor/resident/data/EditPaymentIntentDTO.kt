/*
 * Request body holding a payment intent id with the email, phone and birth date that go with it;
 * Moshi generates its JSON adapter from the PascalCase names.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class EditPaymentIntentDTO(
    @Json(name = "PaymentIntentId")
    val paymentIntentId: String,

    @Json(name = "Email")
    val email: String,

    @Json(name = "Phone")
    val phone: String,

    @Json(name = "BirthDate")
    val birthDate: Date,


)
