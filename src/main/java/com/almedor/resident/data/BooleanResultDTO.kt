package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A yes/no answer; a missing key reads as false.
 */
@JsonClass(generateAdapter = true)
data class BooleanResultDTO(
    @Json(name = "Success") val success: Boolean = false,
)
