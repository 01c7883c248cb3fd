/*
 * Holds two required acceptance flags and one nullable consent flag, which Moshi maps to
 * capitalized JSON keys through a generated adapter.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateUserAgreementDTO (
    @Json(name = "HasAcceptedTerms")
    val hasAcceptedTerms: Boolean,

    @Json(name = "HasAcceptedPrivacyPolicy")
    val hasAcceptedPrivacyPolicy: Boolean,

    @Json(name = "HasGivenDataUseConsent")
    val hasGivenDataUseConsent: Boolean?
)
