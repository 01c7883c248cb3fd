/*
 * Describes a postal address with optional coordinates, read from and written to JSON under
 * capitalized keys and passable through Android parcels.
 */
package com.almedor.resident.data

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Defaults apply only when a key is absent from JSON; an explicit null keeps null for the nullable
 * fields.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class AddressDTO(
    @Json(name = "Id")
    val id: Long? = 0L,
    @Json(name = "CountryId")
    var countryId: Long = 0L,
    @Json(name = "Line1")
    var line1: String? = "",
    @Json(name = "Line2")
    var line2: String? = "",
    @Json(name = "Line3")
    var line3: String? = "",
    @Json(name = "City")
    var city: String? = "",
    @Json(name = "State")
    var state: String? = "",
    @Json(name = "PostalCode")
    var postalCode: String? = "",
    @Json(name = "Latitude")
    var latitude: Double? = null,
    @Json(name = "Longitude")
    var longitude: Double? = null,
) : Parcelable
