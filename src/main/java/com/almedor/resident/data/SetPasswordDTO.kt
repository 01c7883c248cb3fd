package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Sets a password with the token from a registration or reset email.
 */
@JsonClass(generateAdapter = true)
data class SetPasswordDTO(
    @Json(name = "Token") val token: String,
    @Json(name = "Password") val password: String,
)
