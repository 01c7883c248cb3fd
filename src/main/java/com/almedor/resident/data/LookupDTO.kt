package com.almedor.resident.data

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * An id and its display name, as the server sends categories, types and subcategories.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class LookupDTO(
    @Json(name = "Id") val id: Long = 0,
    @Json(name = "Name") val name: String? = null,
) : Parcelable
