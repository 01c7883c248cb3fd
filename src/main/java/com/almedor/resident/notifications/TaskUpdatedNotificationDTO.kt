/*
 * Carries a single Long taskId, mapped to the JSON key "TaskId" by Moshi.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskUpdatedNotificationDTO(
    @Json(name = "TaskId")
    val taskId: Long,
)
