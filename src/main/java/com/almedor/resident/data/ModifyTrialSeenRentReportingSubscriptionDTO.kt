/*
 * Moshi payload that sets a rent reporting subscription's status id, which defaults to 1, and its
 * reminded flag, which defaults to true.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ModifyTrialSeenRentReportingSubscriptionDTO(
    @Json(name = "SubscriptionStatus")
    val subscriptionStatusId: Int = 1,
    @Json(name = "IsResidentReminded")
    var isResidentReminded: Boolean = true
)
