/*
 * Breaks ties of the wrapped comparator by end time descending, so of two events with the same
 * start the longer one comes first.
 */
package com.almedor.resident.view.calendar

class EndTimeTieComparator(private val comparator: Comparator<CalendarDayView.CalendarEvent>) : Comparator<CalendarDayView.CalendarEvent> {
    override fun compare(o1: CalendarDayView.CalendarEvent, o2: CalendarDayView.CalendarEvent): Int {
        var order = comparator.compare(o1, o2)
        if (order != 0) return order
        return compareValues(o2.endTime, o1.endTime)
    }
}
