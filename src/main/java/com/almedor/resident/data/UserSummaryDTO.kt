/*
 * Holds one user's summary as read from JSON, with each property mapped by @Json to a capitalised
 * key, and can be passed between Android components as a Parcelable.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so JSON missing any key still builds an object; note the Kotlin
 * property alternativeEmail maps to the key AlternateEmail.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class UserSummaryDTO(
    @Json(name = "Id")
    var id: Long = 0L,
    @Json(name = "UserTypeId")
    var userTypeId: Int = 0,
    @Json(name = "UserRole")
    var userRole: String? = null,
    @Json(name = "UserTypes")
    var userTypes: List<Int>? = null,
    @Json(name = "FirstName")
    var firstName: String? = null,
    @Json(name = "LastName")
    var lastName: String? = null,
    @Json(name = "Initials")
    var initials: String? = null,
    @Json(name = "DisplayName")
    var displayName: String? = null,
    @Json(name = "Email")
    var email: String? = null,
    @Json(name = "AlternateEmail")
    var alternativeEmail: String? = null,
    @Json(name = "IsActive")
    var isActive: Boolean = false,
    @Json(name = "IsCompany")
    var isCompany: Boolean = false,
    @Json(name = "ProfilePhotoType")
    var profilePhotoType: Int = 0,
    @Json(name = "ProfilePhotoUrl")
    var profilePhotoUrl: String? = null
) : Parcelable
