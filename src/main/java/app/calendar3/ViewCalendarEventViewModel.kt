/*
 * Pairs a calendar event with its task, which may be absent.
 */
package app.calendar3

import com.almedor.resident.data.CalendarEventDTO
import com.almedor.resident.data.TaskDTO

    data class ViewCalendarEventViewModel(
        val calendarEvent: CalendarEventDTO,
        val task: TaskDTO?
    )
