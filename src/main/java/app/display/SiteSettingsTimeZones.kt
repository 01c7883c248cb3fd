/*
 * Builds a time zone and calendars from the site's stored offset. siteCalendarOrNow handles a
 * missing settings object.
 */
package app.display

import com.almedor.resident.data.SiteSettingsV2DTO
import util.copyFields
import java.util.Calendar
import java.util.TimeZone

fun SiteSettingsV2DTO.siteTimeZone(): TimeZone {
    // Starts from GMT and sets rawOffset, which TimeZone reads in milliseconds, so the zone has a
    // fixed offset.
    return TimeZone.getTimeZone("GMT").apply {
        rawOffset = this@siteTimeZone.timeZoneOffset
    }
}

fun SiteSettingsV2DTO.siteCalendar(): Calendar {
    return Calendar.getInstance(siteTimeZone())
}

/**
 * With null settings the site offset is skipped and newCalendar() is returned as is.
 */
fun SiteSettingsV2DTO?.siteCalendarOrNow(): Calendar {
    if (this == null) {
        return newCalendar()
    }
    val calendar = siteCalendar()
    val result = newCalendar()
    calendar.copyFields(result)
    return result
}
