package com.almedor.resident.data

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A subscriber (management account) the signed-in user belongs to; the session keeps the chosen
 * one as its context.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class UserSubscriberDTO(
    @Json(name = "Id") val id: Long = 0,
    @Json(name = "DomainName") val domainName: String? = null,
    @Json(name = "DisplayName") val displayName: String? = null,
    @Json(name = "Email") val email: String? = null,
    @Json(name = "AccountBranding") val accountBranding: AccountBrandingDTO? = null,
) : Parcelable
