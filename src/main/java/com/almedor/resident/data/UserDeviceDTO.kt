package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data representation for associate the user Client id with a specific user
 */
@JsonClass(generateAdapter = true)
data class UserDeviceDTO(
    @Json(name = "AccountId")     val accountId: Long = 0,
    @Json(name = "UserId")        val userId: Long = 0,
    @Json(name = "Token")         val token: String? = null,
    @Json(name = "IsDevelopment") val isDevelopment: Boolean? = null,
    @Json(name = "Name")          val name: String? = null,
    @Json(name = "Model")         val model: String? = null,
    @Json(name = "Version")       val version: String? = null,
    @Json(name = "UserDeviceType")val userDeviceTypeId: Int = 0
)
