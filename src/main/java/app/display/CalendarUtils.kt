package app.display

import java.util.Calendar
import java.util.Date

inline var Calendar.dayOfMonth
    get() = get(Calendar.DAY_OF_MONTH)
    set(value) = set(Calendar.DAY_OF_MONTH, value)

inline var Calendar.dayOfYear
    get() = get(Calendar.DAY_OF_YEAR)
    set(value) = set(Calendar.DAY_OF_YEAR, value)

/**
 * Fields read from the result follow TimeZoneHolder's zone.
 */
fun Date.toCalendar() = newCalendar().apply { time = this@toCalendar }

/**
 * Calendar months are zero-based, so January is 0.
 */
inline var Calendar.month
    get() = get(Calendar.MONTH)
    set(value) = set(Calendar.MONTH, value)
var Calendar.year
    get() = get(Calendar.YEAR)
    set(value) = set(Calendar.YEAR, value)

internal fun newCalendar(): Calendar = Calendar.getInstance(TimeZoneHolder.getTimeZone())

/** True while this birth date's 18th birthday is still ahead. */
internal fun Date.isUnder18Now(): Boolean = toCalendar().apply { add(Calendar.YEAR, 18) }.after(newCalendar())

// The setters above also compile to setX(Calendar, int); these call forms keep their own JVM names.
@JvmName("setDayOfMonthValue")
inline fun Calendar.setDayOfMonth(value: Int) {
    set(Calendar.DAY_OF_MONTH, value)
}

@JvmName("setDayOfYearValue")
inline fun Calendar.setDayOfYear(value: Int) {
    set(Calendar.DAY_OF_YEAR, value)
}

@JvmName("setMonthValue")
inline fun Calendar.setMonth(value: Int) {
    set(Calendar.MONTH, value)
}

@JvmName("setYearValue")
inline fun Calendar.setYear(value: Int) {
    set(Calendar.YEAR, value)
}

// The getters in the call form the date pickers use (calendar.getYear()).
@JvmName("getDayOfMonthValue")
fun Calendar.getDayOfMonth(): Int = dayOfMonth

@JvmName("getMonthValue")
fun Calendar.getMonth(): Int = month

@JvmName("getYearValue")
fun Calendar.getYear(): Int = year
