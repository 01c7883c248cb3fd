/*
 * Compares events only by start time, earliest first, with null starts ahead of all others.
 */
package com.almedor.resident.view.calendar

class StartTimeSortComparator : Comparator<CalendarDayView.CalendarEvent> {
   override fun compare(o1: CalendarDayView.CalendarEvent, o2: CalendarDayView.CalendarEvent): Int {
       return compareValues(o1.startTime, o2.startTime)
   }
}
