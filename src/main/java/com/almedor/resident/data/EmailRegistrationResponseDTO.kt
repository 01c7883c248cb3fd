/*
 * JSON response that carries only the registered Email string.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmailRegistrationResponseDTO(
    @Json(name = "Email") val email: String
)
