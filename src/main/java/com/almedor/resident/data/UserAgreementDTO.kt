package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Information about versioning of legal terms and privacy policy which the user explicitly approved
 */
@JsonClass(generateAdapter = true)
data class UserAgreementDTO(
    @Json(name="Id")                val id: Long,
    @Json(name="UserId")            val userId: Long,
    @Json(name="TermsOfUseId")      val termsOfUseId: Long,
    @Json(name="PrivacyPolicyId")   val privacyPolicyId: Long,
    @Json(name="DataUseConsent")    val dataUseConsent: Boolean?,
    @Json(name="UserAgent")         val userAgent: String?,
    @Json(name="IpAddress")         val ipAddress: String?,
    @Json(name="CreatedDateTime")   val createdDateTime: Date?
)
