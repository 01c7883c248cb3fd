package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * How far the resident may buy renters insurance in the app (eligibilityLevel), how many policies
 * are active and how many providers offer one.
 */
@JsonClass(generateAdapter = true)
data class RentersInsuranceEligibilityDTO(
    @Json(name = "EligibilityLevel") val eligibilityLevel: Int = 0,
    @Json(name = "ActivePolicyCount") val activePolicyCount: Int = 0,
    @Json(name = "ProviderCount") val providerCount: Int = 0,
    /** The carrier type of the lease's policy (RentersInsurancePolicyDTO.carrierType): 0 none, 1 MSI, 2 another carrier. */
    @Json(name = "ProviderType") val providerType: Int = 0,
)
