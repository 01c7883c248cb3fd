/*
 * Holds one announcement id, which Moshi maps to the JSON key AnnouncementId.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnnouncementCreatedNotificationDTO(
    @Json(name = "AnnouncementId")
    val announcementId: Long
)
