/*
 * Pairs a date with a calendar position as an immutable, serializable value.
 */
package app.calendar2

import java.io.Serializable
import java.time.LocalDate

class CalendarDay(
    val date: LocalDate,
    private val position: CalendarPosition,
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalendarDay) return false
        // The same date with a different position is not equal.
        if (date != other.date) return false
        return position == other.position
    }

    override fun hashCode(): Int {
        // Combines both fields, as equals does, so equal days hash alike.
        var result = date.hashCode()
        result = 31 * result + position.hashCode()
        return result
    }

    override fun toString(): String {
        return "CalendarDay(date=$date, position=$position)"
    }
}
