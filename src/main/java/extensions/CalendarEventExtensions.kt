package extensions

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.almedor.resident.R
import com.almedor.resident.view.calendar.CalendarDayView
import java.text.DateFormat

/**
 * Lists the overlapping events of a day-view slot ("9:00 AM - 10:00 AM  Pool party") and hands the
 * picked one to [onEventClick].
 */
fun showOverlappingEvents(
    fragment: Fragment,
    events: List<CalendarDayView.CalendarEvent>,
    timeFormat: DateFormat,
    getString: (Int) -> String,
    onEventClick: (CalendarDayView.CalendarEvent) -> Unit
) {
    val labels = events.map { event ->
        val start = event.startTime?.let(timeFormat::format).orEmpty()
        val end = event.endTime?.let(timeFormat::format).orEmpty()
        "$start - $end  ${event.name.orEmpty()}"
    }
    AlertDialog.Builder(fragment.requireContext())
        .setTitle(getString(R.string.p12cal_overlapping_events))
        .setItems(labels.toTypedArray()) { _, which -> onEventClick(events[which]) }
        .show()
}
