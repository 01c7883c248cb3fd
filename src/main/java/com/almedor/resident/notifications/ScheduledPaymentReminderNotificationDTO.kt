/*
 * Holds one scheduled payment id, which Moshi maps to the JSON key ScheduledPaymentId.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScheduledPaymentReminderNotificationDTO(
    @Json(name = "ScheduledPaymentId")
    val scheduledPaymentId: Long
)
