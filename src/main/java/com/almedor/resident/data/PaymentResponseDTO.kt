/*
 * Holds a payment response's Id, FirstPaymentDate and Amount; every field has a default, so absent
 * keys give 0, null or 0.0.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
class PaymentResponseDTO(
    @Json(name = "Id") val id: Long = 0,
    @Json(name = "FirstPaymentDate") val firstPaymentDate: Date? = null,
    @Json(name = "Amount") val amount: Double = 0.0
)
