/*
 * Wraps another event comparator and breaks its ties by earlier creation time, with a missing
 * creation time first; buildTimeline uses it as the outer layer of its sort.
 */
package com.almedor.resident.view.calendar

class CreatedTimeTieComparator(private val comparator: Comparator<CalendarDayView.CalendarEvent>) : Comparator<CalendarDayView.CalendarEvent> {
    override fun compare(o1: CalendarDayView.CalendarEvent, o2: CalendarDayView.CalendarEvent): Int {
        val order = comparator.compare(o1, o2)
        if (order != 0) return order
        return compareValues(o1.createdDateTime, o2.createdDateTime)
    }
}
