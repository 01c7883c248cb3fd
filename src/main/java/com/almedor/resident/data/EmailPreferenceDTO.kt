package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Whether the resident receives email from the property.
 */
@JsonClass(generateAdapter = true)
data class EmailPreferenceDTO(
    @Json(name = "Enabled") val enabled: Boolean = false,
)
