/*
 * Orders calendar events by a wrapped comparator and, only when it reports a tie, by creation time
 * ascending with nulls first.
 */
package com.almedor.resident.view.calendar

class CreatedTimeTieBreakComparator(private val comparator: Comparator<CalendarDayView.CalendarEvent>) : Comparator<CalendarDayView.CalendarEvent> {
    override fun compare(o1: CalendarDayView.CalendarEvent, o2: CalendarDayView.CalendarEvent): Int {
        val order = comparator.compare(o1, o2)
        if (order != 0) return order
        return compareValues(o1.createdDateTime, o2.createdDateTime)
    }
}
