/*
 * Carries a single Long violationId, mapped to the JSON key "ViolationId" by Moshi.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ViolationUpdatedNotificationDTO(
    @Json(name = "ViolationId")
    val violationId: Long,
)
