/*
 * Builds "label: value" lines for a scheduled entry's notes, status flags and time slot, taking
 * each label from a caller-supplied string loader. The date and time formatters are fetched from
 * Koin by qualifier on first use, under a synchronized lazy, and are then reused. Both status
 * lines go through formatLabeled, which pairs a label with the loaded yes or no text.
 */
package app.display

import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named
import app.resources2.ResourceIds
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import java.text.DateFormat

object ScheduleFormatter : KoinComponent {

    // Lazily injected formatters
    private val dateWeekdayMonthDay: DateFormat by named("dateWeekdayMonthDay").let { qualifier ->
        lazy<DateFormat>(LazyThreadSafetyMode.SYNCHRONIZED) {
            getKoin().get<DateFormat>(qualifier, null)
        }
    }

    private val time: DateFormat by named("time").let { qualifier ->
        lazy<DateFormat>(LazyThreadSafetyMode.SYNCHRONIZED) {
            getKoin().get<DateFormat>(qualifier, null)
        }
    }

    // ----- Public API -----

    fun formatEntryNotes(
        entryNotes: String,
        loadString: (Int) -> String
    ): String {
        val label = loadString(ResourceIds.entry_notes)
        // The label is loaded even when the notes are blank, and blank notes give an empty line
        // rather than a bare label.
        return if (entryNotes.isBlank()) "" else "$label: $entryNotes"
    }

    fun formatStatusPrimary(
        isInUnit: Boolean,
        loadString: (Int) -> String
    ): String = formatLabeled(ResourceIds.entry_status, isInUnit, loadString)

    fun formatStatusSecondary(
        accessKey: Boolean,
        loadString: (Int) -> String
    ): String = formatLabeled(ResourceIds.has_access_key, accessKey, loadString)

    fun formatTimeSlot(
        slot: ResidentScheduledTimeSlotDTO?,
        loadString: (Int) -> String
    ): String {
        val arrival = loadString(ResourceIds.expected_arrival_time)
        val asap = loadString(ResourceIds.asap_work_order_description)

        // A missing slot, start or end falls back to the ASAP text instead of printing a partial
        // range.
        val start = slot?.startTime ?: return "$arrival: $asap"
        val end = slot.endTime ?: return "$arrival: $asap"

        // The date part comes only from the start, so a slot running past midnight shows the start
        // date with both times.
        val formatted = "${dateWeekdayMonthDay.format(start)}, " +
                "${time.format(start)} - ${time.format(end)}"

        return "$arrival: $formatted"
    }

    // ----- Helpers -----

    private fun formatLabeled(
        labelRes: Int,
        flag: Boolean,
        loadString: (Int) -> String
    ): String {
        val label = loadString(labelRes)
        // The flag picks which resource is loaded, e.g. true gives "label: " followed by the yes
        // text.
        val value = loadString(if (flag) ResourceIds.yes else ResourceIds.no)
        return "$label: $value"
    }
}
