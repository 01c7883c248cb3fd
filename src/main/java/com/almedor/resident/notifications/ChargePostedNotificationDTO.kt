/*
 * Holds one journal id, which Moshi maps to the JSON key JournalId.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChargePostedNotificationDTO(
    @Json(name = "JournalId")
    val journalId: Long
)
