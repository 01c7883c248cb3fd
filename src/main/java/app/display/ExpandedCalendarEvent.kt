/*
 * Pairs a calendar event as expanded for display with the event it came from.
 */
package app.display

import com.almedor.resident.data.CalendarEventDTO

data class ExpandedCalendarEvent(
    val expandedEvent: CalendarEventDTO,
    val originalEvent: CalendarEventDTO,
)
