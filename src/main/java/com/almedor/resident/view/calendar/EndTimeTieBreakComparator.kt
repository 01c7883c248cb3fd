/*
 * Defers to a wrapped comparator and, on a tie, puts the event with the later end time first,
 * because comparing o2 before o1 makes the order descending.
 */
package com.almedor.resident.view.calendar

class EndTimeTieBreakComparator(private val comparator: Comparator<CalendarDayView.CalendarEvent>) : Comparator<CalendarDayView.CalendarEvent> {
    override fun compare(o1: CalendarDayView.CalendarEvent, o2: CalendarDayView.CalendarEvent): Int {
        var order = comparator.compare(o1, o2)
        if (order != 0) return order
        return compareValues(o2.endTime, o1.endTime)
    }
}
