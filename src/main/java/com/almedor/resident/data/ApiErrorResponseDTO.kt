/*
 * Describes an API error body: a user-facing message, a numeric code and a list of detail entries,
 * each null when absent.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiErrorResponseDTO (
        @Json(name = "UserMessage") val message: String? = null,
        @Json(name = "ErrorCode") val errorCode: Int? = null,
        @Json(name = "Errors") val errors: List<ErrorDTO>? = null,
)
