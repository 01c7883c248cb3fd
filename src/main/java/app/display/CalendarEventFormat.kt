/*
 * Turns calendar events into display strings and splits events that span several days into one
 * piece per day. The formatters take caller-supplied DateFormat instances and a loadString lambda
 * that resolves resource ids, and they return an empty string when a start or end time they need
 * is null. splitIntoDays pairs each day piece with the original event as an ExpandedCalendarEvent.
 * formatEventLabel then compares the piece with the original to choose its label. The day checks
 * read Calendar.getInstance(), so they use the device's default time zone.
 */
package app.display

import android.view.View
import app.lease.EntityType
import com.almedor.resident.data.CalendarEventDTO
import java.text.DateFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import app.resources2.ResourceIds

/**
 * Shows one day, or "start - end" when isMultiDay is true, using the same day format for both
 * ends.
 */
fun CalendarEventDTO.formatEventDate(dayDateFormat: DateFormat): String {
    val eventDateStart = startTime ?: return ""
    val eventDateEnd = endTime ?: return ""

    return if (isMultiDay()) {
        dayDateFormat.format(eventDateStart) + " - " + dayDateFormat.format(eventDateEnd)
    } else {
        dayDateFormat.format(eventDateStart)
    }
}

fun CalendarEventDTO.formatEventRange(
    weekDayFormat: DateFormat,
    shortMonthDateFormat: DateFormat,
    timeDateFormat: DateFormat,
    isCanceled: Boolean,
    loadString: (Int) -> String,
): String {
    val eventDateStart = startTime ?: return ""

    // A canceled event shows only its start weekday and date plus the canceled suffix, so it still
    // formats when the end time is null.
    if (isCanceled) {
        return weekDayFormat.format(eventDateStart) + ", " + shortMonthDateFormat.format(eventDateStart) + " - " +
            loadString(ResourceIds.canceledSuffix)
    }

    // A multi-day event repeats weekday, date and time at both ends; a same-day event shows its
    // end as a time only, giving "weekday, date, time - time".
    if (isMultiDay()) {
        val eventDateEnd = endTime ?: return ""
        return weekDayFormat.format(eventDateStart) + ", " + shortMonthDateFormat.format(eventDateStart) + ", " + timeDateFormat.format(eventDateStart) +
            " - " + weekDayFormat.format(eventDateEnd) + ", " + shortMonthDateFormat.format(eventDateEnd) + ", " + timeDateFormat.format(eventDateEnd)
    } else {
        val eventDateEnd = endTime ?: return ""
        return weekDayFormat.format(eventDateStart) + ", " + shortMonthDateFormat.format(eventDateStart) + ", " + timeDateFormat.format(eventDateStart) +
            " - " + timeDateFormat.format(eventDateEnd)
    }
}

fun CalendarEventDTO.formatShortRange(shortMonthDateFormat: DateFormat): String {
    val eventDateStart = startTime ?: return ""

    // The range form puts a period after each formatted date and joins them with " / ".
    return if (isMultiMonth()) {
        val eventDateEnd = endTime ?: return ""
        shortMonthDateFormat.format(eventDateStart) + ". / " + shortMonthDateFormat.format(eventDateEnd) + "."
    } else {
        shortMonthDateFormat.format(eventDateStart) + "."
    }
}

/**
 * The date lambda picks which timestamp to format; if it returns null the result is "".
 */
fun CalendarEventDTO.formatTime(timeDateFormat: DateFormat, date: CalendarEventDTO.() -> Date?): String {
    return date(this)?.let { timeDateFormat.format(it) }.orEmpty()
}

/**
 * All-day events show the resource text instead of times.
 */
fun CalendarEventDTO.formatTimeRange(timeDateFormat: DateFormat, loadString: (Int) -> String): String {
    return if (isAllDay) {
        loadString(ResourceIds.allDayText)
    } else {
        "${formatTime(timeDateFormat) { startTime }} - ${formatTime(timeDateFormat) { endTime }}"
    }
}

fun ExpandedCalendarEvent.formatEventLabel(
    timeDateFormat: DateFormat,
    loadString: (Int) -> String,
): String {
    val expandedStart = expandedEvent.startTime
    val expandedEnd = expandedEvent.endTime
    val originalStart = originalEvent.startTime
    val originalEnd = originalEvent.endTime
    // Missing times, or a piece equal to its original (the unsplit case from splitIntoDays), fall
    // back to the original's full time range.
    if (expandedStart == null || expandedEnd == null || originalStart == null || originalEnd == null ||
        expandedEvent == originalEvent
    ) {
        return originalEvent.formatTimeRange(timeDateFormat, loadString)
    }

    // All-day pieces, such as middle days and window-clipped ends, show the all-day text.
    if (expandedEvent.isAllDay) {
        return expandedEvent.formatTimeRange(timeDateFormat, loadString)
    }

    return when {
        // A first piece keeps the original start but ends at 23:59:59, so it is labelled with its
        // start time. A last piece starts at midnight but keeps the original end, so it is
        // labelled with its end time.
        expandedStart == originalStart && expandedEnd < originalEnd -> {
            "${loadString(ResourceIds.startTimeLabel)} ${expandedEvent.formatTime(timeDateFormat) { startTime }}"
        }
        expandedStart > originalStart && expandedEnd == originalEnd -> {
            "${loadString(ResourceIds.endTimeLabel)} ${expandedEvent.formatTime(timeDateFormat) { endTime }}"
        }
        else -> expandedEvent.formatTimeRange(timeDateFormat, loadString)
    }
}

fun CalendarEventDTO.formatEventTitle(loadString: (Int) -> String): String {
    return if (canceledDateTime != null) "${loadString(ResourceIds.canceledPrefix)} ${name.orEmpty()}" else name.orEmpty()
}

fun CalendarEventDTO.splitIntoDays(
    timeZone: TimeZone,
    accountTimeZone: TimeZone,
    windowStartDate: LocalDate,
    windowEndDate: LocalDate,
): List<ExpandedCalendarEvent> {
    // All-day events take their calendar dates from the account time zone. Other events use the
    // given time zone.
    val eventTimeZone = if (isAllDay) accountTimeZone else timeZone
    val startDate = startTime?.toLocalDate(eventTimeZone)
    val endDate = endTime?.toLocalDate(eventTimeZone)

    // A same-day event, or one missing a time, is not split and is paired with itself.
    if (startDate == null || endDate == null || startDate == endDate) {
        return listOf(ExpandedCalendarEvent(this, this))
    }

    // The pieces are clipped to the window. If the event ends after the window, the last piece
    // becomes an all-day piece on the window's end date.
    val startsBeforeWindow = startDate < windowStartDate
    val endsAfterWindow = endDate > windowEndDate
    val firstEventStartDate = if (startsBeforeWindow) windowStartDate else startDate

    val lastEventEndDay: LocalDate
    var lastEventIsAllDay = false
    if (endsAfterWindow) {
        lastEventIsAllDay = true
        lastEventEndDay = windowEndDate
    } else {
        lastEventEndDay = endDate
    }

    // day offsets counted from the first event day
    val eventDayRange = 0L..(lastEventEndDay.toEpochDay() - firstEventStartDate.toEpochDay())
    return eventDayRange.map {
        val currentDate = firstEventStartDate.plusDays(it)
        val atStartOfTheDay = currentDate.atStartOfDay().toLegacyDate(eventTimeZone)
        // The end of a day is the next midnight minus one second, 23:59:59.
        val atEndOfTheDay = currentDate.plusDays(1).atStartOfDay().minusSeconds(1).toLegacyDate(eventTimeZone)
        // The branches are tested in order, so a one-day range (first equals last) takes only the
        // first branch.
        val copy = when (it) {
            eventDayRange.first -> {
                // only change start and end date for the first one if the event start is inside the schedule window
                val startDate = if (startsBeforeWindow) atStartOfTheDay else startTime
                copy(
                    startTime = startDate,
                    endTime = atEndOfTheDay,
                    isAllDay = startsBeforeWindow,
                )
            }
            eventDayRange.last -> {
                // only change start and end date for the last one if the event end is inside the schedule window
                val endDate = if (endsAfterWindow) atEndOfTheDay else endTime
                copy(startTime = atStartOfTheDay, endTime = endDate, isAllDay = lastEventIsAllDay)
            }
            else -> {
                copy(
                    startTime = atStartOfTheDay,
                    endTime = atEndOfTheDay,
                    isAllDay = true,
                )
            }
        }
        // Each piece keeps a reference to the unsplit event, so formatEventLabel can compare
        // against it.
        ExpandedCalendarEvent(copy, this)
    }
}

/**
 * A missing list, an out-of-range index or a null name gives "".
 */
fun CalendarEventDTO.getFileName(index: Int): String = attachments?.getOrNull(index)?.originalFileName ?: ""

/** Rule: start and end fall on different calendar dates. */
fun CalendarEventDTO.isMultiDay(): Boolean {
    val startDate = startTime ?: return false
    val endDate = endTime ?: return false
    val startCalendar = Calendar.getInstance().apply { time = startDate }
    val endCalendar = Calendar.getInstance().apply { time = endDate }
    // The date, month and year are compared in the default calendar, so an event from 23:00 to
    // 01:00 the next day counts as multi-day.
    return startCalendar.get(Calendar.DATE) != endCalendar.get(Calendar.DATE) ||
        startCalendar.get(Calendar.MONTH) != endCalendar.get(Calendar.MONTH) ||
        startCalendar.get(Calendar.YEAR) != endCalendar.get(Calendar.YEAR)
}

/** Rule: start and end fall in different months. */
fun CalendarEventDTO.isMultiMonth(): Boolean {
    val startDate = startTime ?: return false
    val endDate = endTime ?: return false
    val startCalendar = Calendar.getInstance().apply { time = startDate }
    val endCalendar = Calendar.getInstance().apply { time = endDate }
    return startCalendar.get(Calendar.MONTH) != endCalendar.get(Calendar.MONTH)
}

/** Rule: event has a TASK associated entity. */
fun CalendarEventDTO.hasTaskAssociation(): Boolean =
    associatedEntities?.any { it.entityTypeId == EntityType.TASK.value } ?: false

/** Rule: event end date is non-null and before the given date, default now. */
fun CalendarEventDTO.endsBefore(date: Date = Date()): Boolean {
    // The comparison is strict, so an end exactly at the given date gives false.
    val eventDateEnd = endTime ?: return false
    return eventDateEnd < date
}

/** Rule: event starts today by calendar day. */
fun CalendarEventDTO.isToday(): Boolean {
    val eventDate = startTime ?: return false
    // The start is compared with the current moment by year and day of year in the default time
    // zone.
    val calendar = Calendar.getInstance()
    val today = Calendar.getInstance()
    calendar.time = eventDate
    return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
        calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
}

/** Rule: the TASK associated entity id, or null. */
fun CalendarEventDTO.taskEntityId(): Long? =
    associatedEntities?.firstOrNull { it.entityTypeId == EntityType.TASK.value }?.entityId

/** [taskEntityId] under the getter name the calendar's presenters call. */
fun CalendarEventDTO.getTaskEntityId(): Long? = taskEntityId()

/** Rule: VISIBLE only when the event is today. */
fun CalendarEventDTO.todayVisibility(): Int = if (isToday()) View.VISIBLE else View.GONE
