/*
 * Request body with three required integer fields, serialized under PascalCase keys. The companion
 * object builds a preset credit-card instance.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.lease.PaymentMethod

@JsonClass(generateAdapter = true)
data class CreatePaymentIntentDTO(
    @Json(name = "PaymentMethod")
    val paymentMethod: Int,
    @Json(name = "PaymentType")
    val paymentType: Int,
    @Json(name = "PricingPackageId")
    val pricingPackageId: Int,
) {
    companion object {
        // credit card payment with fixed payment type and pricing package
        fun createDefault(): CreatePaymentIntentDTO = CreatePaymentIntentDTO(
            PaymentMethod.CREDIT_CARD.id,
            3,
            1
        )
    }
}
