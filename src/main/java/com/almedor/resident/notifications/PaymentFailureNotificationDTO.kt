/*
 * Describes a failed scheduled payment with a required numeric method type and payment id, plus a
 * failure code and reason that may be null.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentFailureNotificationDTO(
    @Json(name = "PaymentMethodType")
    val paymentMethodType: Int,
    @Json(name = "ScheduledPaymentId")
    val scheduledPaymentId: Long,
    @Json(name = "FailureCode")
    val failureCode: String?,
    @Json(name = "FailureReason")
    val failureReason: String?
)
