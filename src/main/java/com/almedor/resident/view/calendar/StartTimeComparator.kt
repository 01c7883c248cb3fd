/*
 * Orders events by start time ascending; compareValues places a null start before any date.
 */
package com.almedor.resident.view.calendar

class StartTimeComparator : Comparator<CalendarDayView.CalendarEvent> {
   override fun compare(o1: CalendarDayView.CalendarEvent, o2: CalendarDayView.CalendarEvent): Int {
       return compareValues(o1.startTime, o2.startTime)
   }
}
