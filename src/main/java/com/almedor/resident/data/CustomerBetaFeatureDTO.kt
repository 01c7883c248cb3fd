/*
 * Holds one beta-feature flag record from JSON; missing keys default to 0, null and false.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerBetaFeatureDTO(
    @Json(name = "Id")
    val id: Long = 0,

    @Json(name = "FeatureFlagKey")
    val featureFlagKey: String? = null,

    @Json(name = "IsActive")
    val isActive: Boolean = false
)
