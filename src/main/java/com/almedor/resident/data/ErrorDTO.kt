package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One entry of an error body's "Errors" list: the request field it is about and the message for
 * it. Either may be missing.
 */
@JsonClass(generateAdapter = true)
data class ErrorDTO(
    @Json(name = "Field") val field: String? = null,
    @Json(name = "Message") val message: String? = null,
)
