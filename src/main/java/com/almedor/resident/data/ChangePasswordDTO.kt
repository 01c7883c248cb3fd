package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Changes the signed-in user's password: the current one, then the new one.
 */
@JsonClass(generateAdapter = true)
data class ChangePasswordDTO(
    @Json(name = "OldPassword") val oldPassword: String,
    @Json(name = "NewPassword") val newPassword: String,
)
