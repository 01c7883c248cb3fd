/*
 * Holds one password string, which is sent and read under the JSON key Password.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PasswordVerificationDTO(@Json(name = "Password") val password: String)
