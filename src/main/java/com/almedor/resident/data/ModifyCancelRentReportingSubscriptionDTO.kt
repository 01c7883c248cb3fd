/*
 * Holds one status code, sent as JSON key SubscriptionStatus, defaulting to 7.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ModifyCancelRentReportingSubscriptionDTO(
    @Json(name = "SubscriptionStatus")
    val subscriptionStatusId: Int = 7
)
