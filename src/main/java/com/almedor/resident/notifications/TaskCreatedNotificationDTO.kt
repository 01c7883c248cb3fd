/*
 * Holds one task id, which Moshi maps to the JSON key TaskId.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskCreatedNotificationDTO(
    @Json(name = "TaskId")
    val taskId: Long
)
