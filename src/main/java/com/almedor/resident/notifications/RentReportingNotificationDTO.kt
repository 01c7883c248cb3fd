/*
 * Carries an account id mapped to JSON key "AccountId", defaulting to 0.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RentReportingNotificationDTO(
    @Json(name = "AccountId") val accountId: Long = 0L
)
