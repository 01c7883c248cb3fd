/*
 * Holds one push-notification subcategory's opt-out setting, mapped from JSON by Moshi through the
 * @Json key names. The fields are var, so instances are mutable, and each field has a default for
 * keys absent from the JSON.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushNotificationOptOutDTO(
    @Json(name = "PushNotificationSubCategoryId")
    var id: Long = 0,
    @Json(name = "PushNotificationSubCategoryName")
    var subCategoryName: String? = null,
    @Json(name = "PushNotificationCategory")
    var categoryId: Long = 0,
    @Json(name = "PushNotificationCategoryName")
    var categoryName: String? = null,
    @Json(name = "PushNotificationCategoryDescription")
    var categoryDescription: String? = null,
    @Json(name = "IsOptedOut")
    var isOptedOut: Boolean = false
)
