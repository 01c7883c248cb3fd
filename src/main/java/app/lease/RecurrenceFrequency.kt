package app.lease

import app.display.dayOfYear
import java.util.Date
import app.display.month
import app.display.toCalendar
import app.display.year
import com.almedor.resident.R

/**
 * Enumeration defining recurrence frequencies for scheduled transactions. Includes an
 * identifier associated with each option.
 *
 * @property code Identifier for each frequency option.
 * @property labelRes Resource identifier for frequency option label.
 */
enum class RecurrenceFrequency(
    val code: Int,
    val labelRes: Int
) {
    /** Occurs once. */
    ONE_TIME(9, R.string.recurrence_one_time),
    /** Occurs once a month. */
    MONTHLY(1, R.string.recurrence_monthly),
    /** Occurs once a week. */
    WEEKLY(2, R.string.recurrence_weekly),
    /** Occurs once every two weeks. */
    EVERY_TWO_WEEKS(3, R.string.recurrence_every_two_weeks),
    /** Occurs once a quarter. */
    QUARTERLY(4, R.string.recurrence_quarterly),
    /** Occurs once a year. */
    YEARLY(5, R.string.recurrence_yearly),
    /** Occurs once every two months. */
    EVERY_TWO_MONTHS(6, R.string.recurrence_every_two_months),
    /** Occurs once a day. */
    DAILY(7, R.string.recurrence_daily),
    /** Occurs once every six months. */
    EVERY_SIX_MONTHS(8, R.string.recurrence_every_six_months)
    /**
     * Codes do not follow declaration order. ONE_TIME is 9, so code cannot stand in for ordinal.
     */
    ;

    /**
     * Calculates next scheduled date for a given date of occurrence.
     *
     * @param date Date of occurrence.
     */
    fun nextDate(date: Date): Date {
        val calendar = date.toCalendar()

        when (this) {
            // ONE_TIME returns the same date, so a loop that repeatedly calls nextDate would never
            // advance.
            ONE_TIME -> {}
            MONTHLY -> calendar.month += 1
            WEEKLY -> calendar.dayOfYear += 7
            EVERY_TWO_WEEKS -> calendar.dayOfYear += 14
            QUARTERLY -> calendar.month += 3
            YEARLY -> calendar.year += 1
            EVERY_TWO_MONTHS -> calendar.month += 2
            DAILY -> calendar.dayOfYear += 1
            EVERY_SIX_MONTHS -> calendar.month += 6
        }
        // Each date moves forward one period. WEEKLY adds 7 days, EVERY_TWO_WEEKS adds 14, and
        // QUARTERLY adds 3 months.
        return calendar.time
    }

    /**
     * Codes outside 1 to 9, such as 0 or 10, give null.
     */
    companion object {
        /**
         * Tries to obtain the recurrence frequency using the given [code].
         */
        fun fromCode(code: Int): RecurrenceFrequency? = values().find { it.code == code }
    }
}
