/*
 * Maps a requested time slot's status id to an icon, a text style and a reschedule-button
 * visibility, and renders the slot as one line of text. The three format helpers each take a
 * selector lambda that picks the start or end date from the receiver. formatSlotRange chains them
 * in this order: weekday, date, start time, " - ", end time. Any missing date turns its piece into
 * an empty string instead of failing.
 */
package app.display

import android.view.View
import app.lease.AppointmentStatus
import app.resources2.DrawableIds
import app.resources2.StyleIds
import com.almedor.resident.data.TaskRequestedTimeDTO
import java.text.DateFormat
import java.util.Date

/**
 * A null receiver and a null status both map to the pending icon, and pending and event-cancelled
 * share it. Any status id not listed returns 0, meaning no drawable. statusTextRes groups the
 * statuses the same way, so keep the two in sync.
 */
fun TaskRequestedTimeDTO?.statusIconRes(): Int {
    return when (this?.status) {
        AppointmentStatus.SCHEDULED.statusId -> DrawableIds.statusScheduled
        AppointmentStatus.PENDING.statusId,
        AppointmentStatus.EVENT_CANCELLED.statusId -> DrawableIds.statusPending

        AppointmentStatus.DECLINED.statusId,
        AppointmentStatus.DECLINED_WITH_RESCHEDULE.statusId,
        AppointmentStatus.EVENT_DELETED.statusId -> DrawableIds.statusDeclined

        null -> DrawableIds.statusPending
        else -> 0
    }
}

fun TaskRequestedTimeDTO.rescheduleVisibility(): Int {
    return if (status == AppointmentStatus.DECLINED_WITH_RESCHEDULE.statusId) View.VISIBLE else View.GONE
}

/**
 * Same grouping as statusIconRes, with event-deleted styled as declined. A null receiver or status
 * gets the pending style, and an unknown id gets 0.
 */
fun TaskRequestedTimeDTO?.statusTextRes(): Int {
    return when (this?.status) {
        AppointmentStatus.PENDING.statusId,
        AppointmentStatus.EVENT_CANCELLED.statusId -> StyleIds.statusPending

        AppointmentStatus.EVENT_DELETED.statusId -> StyleIds.statusDeclined
        AppointmentStatus.DECLINED.statusId,
        AppointmentStatus.DECLINED_WITH_RESCHEDULE.statusId -> StyleIds.statusDeclined

        AppointmentStatus.SCHEDULED.statusId -> StyleIds.statusScheduled
        null -> StyleIds.statusPending

        else -> 0
    }
}

fun TaskRequestedTimeDTO.formatSlotRange(
    weekDayFormat: DateFormat,
    dateFormat: DateFormat,
    timeDateFormat: DateFormat
): String {
    // The " - " separator is added unconditionally. With a start date but no end date, the text
    // therefore ends in " - " with nothing after it.
    return formatWeekDay(weekDayFormat) { startDateTime } +
            formatDatePart(dateFormat) { startDateTime } +
            formatTimePart(timeDateFormat) { startDateTime } +
            " - " +
            formatTimePart(timeDateFormat) { endDateTime }
}

/**
 * Same body as formatWeekDay; the two differ only in the format the caller passes. The trailing ",
 * " lets the next piece be appended directly.
 */
fun TaskRequestedTimeDTO.formatDatePart(dateFormat: DateFormat, date: TaskRequestedTimeDTO.() -> Date?): String =
    date(this)?.let {
        dateFormat.format(it) + ", "
    } ?: ""

fun TaskRequestedTimeDTO.formatWeekDay(dateFormat: DateFormat, date: TaskRequestedTimeDTO.() -> Date?): String =
    date(this)?.let {
        dateFormat.format(it) + ", "
    } ?: ""


/**
 * Adds no separator, because a time is the last piece on each side of the range.
 */
fun TaskRequestedTimeDTO.formatTimePart(timeDateFormat: DateFormat, date: TaskRequestedTimeDTO.() -> Date?): String =
    date(this)?.let {
        timeDateFormat.format(it)
    } ?: ""
