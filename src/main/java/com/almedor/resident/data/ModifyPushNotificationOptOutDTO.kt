package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The body that sets one push-notification subcategory's opt-out.
 */
@JsonClass(generateAdapter = true)
data class ModifyPushNotificationOptOutDTO(
    @Json(name = "IsOptedOut") val isOptedOut: Boolean = false,
)
