/*
 * Carries a remaining balance notification's account id, which is 0 when AccountId is absent.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemainingBalanceNotificationDTO(
    @Json(name = "AccountId")
    val accountId: Long = 0
)
