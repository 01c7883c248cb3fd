/*
 * Converts a calendar notification's start timestamp, a UTC string in the form yyyy-MM-dd
 * HH:mm:ss, into the year and month that moment falls in for a given time zone.
 */
package app.notification

import com.almedor.resident.notifications.CommunityCalendarNotificationDTO
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.TimeZone

fun CommunityCalendarNotificationDTO.toYearMonth(
    timeZone: TimeZone = TimeZone.getDefault()
): YearMonth? {
    val formatter = DateTimeFormatter
        .ofPattern("yyyy-MM-dd HH:mm:ss")
        .withZone(ZoneId.of("UTC"))

    // The formatter's UTC zone supplies the offset, because the pattern has none; a string in any
    // other shape makes parse throw.
    val dateTime = ZonedDateTime.parse(startDateTime, formatter)
    val instant = dateTime.toInstant()

    // A start at 23:30 UTC on a month's last day falls in the next month for any zone at least one
    // hour ahead of UTC.
    return instant
        ?.atZone(timeZone.toZoneId())
        ?.let { YearMonth.of(it.year, it.month) }
}
