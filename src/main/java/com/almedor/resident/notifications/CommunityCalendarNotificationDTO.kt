/*
 * Holds a community calendar notification payload, and Moshi maps each capitalized JSON key to a
 * field, with absent keys keeping the defaults shown.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommunityCalendarNotificationDTO(
    @Json(name = "AccountId")
    val accountId: Long = 0,
    @Json(name = "Id")
    val id: String? = null,
    @Json(name = "StartDateTime")
    val startDateTime: String? = null,
    @Json(name = "EndDateTime")
    val endDateTime: String? = null,
    @Json(name = "CalendarType")
    var calendarType: Int = 0
)
