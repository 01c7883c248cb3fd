package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Starts a registration (or a password reset) for an email; the agreement search result's account
 * and user ids are sent once the resident has picked one. The server answers a password set with
 * the same shape.
 */
@JsonClass(generateAdapter = true)
data class EmailRegistrationDTO(
    @Json(name = "Email") val email: String,
    @Json(name = "AccountId") val accountId: Long? = null,
    @Json(name = "UserId") val userId: Long? = null,
)
