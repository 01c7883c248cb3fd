package app.display

import java.util.Calendar

/**
 * The static form (`CalendarUtils.setYear(calendar, year)`) in which the date pickers call the
 * Calendar helpers of CalendarUtils.kt. Months are Calendar's (0 = January), the numbering the
 * date picker hands back, so a picked month goes straight in.
 */
object CalendarUtils {

    /** Now, in TimeZoneHolder's zone. */
    fun newCalendar(): Calendar = app.display.newCalendar()

    fun getYear(calendar: Calendar): Int = calendar.year

    fun getMonth(calendar: Calendar): Int = calendar.month

    fun getDayOfMonth(calendar: Calendar): Int = calendar.dayOfMonth

    fun setYear(calendar: Calendar, year: Int) = calendar.setYear(year)

    fun setMonth(calendar: Calendar, month: Int) = calendar.setMonth(month)

    fun setDayOfMonth(calendar: Calendar, dayOfMonth: Int) = calendar.setDayOfMonth(dayOfMonth)
}
