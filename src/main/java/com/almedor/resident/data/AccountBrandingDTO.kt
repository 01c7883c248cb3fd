/*
 * Carries account branding (company name, primary color, site logo), all nullable, mapped to
 * capitalized JSON keys and passable through Android parcels.
 */
package com.almedor.resident.data

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class AccountBrandingDTO(
    @Json(name = "CompanyName")
    val companyName: String?,

    @Json(name = "ResidentRedesignPrimaryColor")
    val primaryColor: String?,

    @Json(name = "PublicSiteLogo")
    val publicSiteLogo: String?
) : Parcelable
