package util

import java.util.Calendar
import java.util.Locale

/**
 * The calendar day as one number (yyyyMMdd, e.g. 20260315), read in the calendar's own zone: two
 * calendars compare equal only on the same day, month and year.
 */
fun Calendar.calendarDay(): Int =
    get(Calendar.YEAR) * 10000 + (get(Calendar.MONTH) + 1) * 100 + get(Calendar.DAY_OF_MONTH)

/** The text with its first character upper-cased ("weekly, next ..." -> "Weekly, next ..."). */
fun String.capitalizeFirst(): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
