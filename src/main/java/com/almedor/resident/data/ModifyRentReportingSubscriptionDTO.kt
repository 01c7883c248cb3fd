/*
 * Holds a subscription id and status number, both defaulting to zero, under JSON names "Id" and
 * "Status".
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ModifyRentReportingSubscriptionDTO(
    @Json(name = "Id")
    val id: Long = 0L,
    @Json(name = "Status")
    val subscriptionStatusId: Int = 0
)
