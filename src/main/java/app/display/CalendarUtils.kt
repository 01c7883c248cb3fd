package app.display

import java.util.Calendar
import java.util.Date

inline val Calendar.dayOfMonth get() = get(Calendar.DAY_OF_MONTH)

inline val Calendar.dayOfYear get() = get(Calendar.DAY_OF_YEAR)

/**
 * Fields read from the result follow TimeZoneHolder's zone.
 */
fun Date.toCalendar() = newCalendar().apply { time = this@toCalendar }

/**
 * Calendar months are zero-based, so January is 0.
 */
inline val Calendar.month get() = get(Calendar.MONTH)
val Calendar.year get() = get(Calendar.YEAR)

internal fun newCalendar(): Calendar = Calendar.getInstance(TimeZoneHolder.getTimeZone())

inline fun Calendar.setDayOfMonth(value: Int) {
    set(Calendar.DAY_OF_MONTH, value)
}

inline fun Calendar.setDayOfYear(value: Int) {
    set(Calendar.DAY_OF_YEAR, value)
}

inline fun Calendar.setMonth(value: Int) {
    set(Calendar.MONTH, value)
}

inline fun Calendar.setYear(value: Int) {
    set(Calendar.YEAR, value)
}
