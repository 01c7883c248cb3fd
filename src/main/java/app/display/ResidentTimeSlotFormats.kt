/*
 * Formats scheduled time slots and maps them to the modify DTO. formatSlotRange calls
 * formatSlotTime twice, once with a getter for each end of the slot.
 */
package app.display

import com.almedor.resident.data.ModifyResidentScheduledTimeSlotDTO
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import java.text.DateFormat
import java.util.Date

fun ResidentScheduledTimeSlotDTO.toModifyTimeSlotDTO(slotTimeId: Long): ModifyResidentScheduledTimeSlotDTO =
    ModifyResidentScheduledTimeSlotDTO(slotTimeId, startTime, endTime, staffMemberUserId)

/**
 * The getter chooses which date to format; a null date gives an empty string, not "-".
 */
fun ResidentScheduledTimeSlotDTO.formatSlotTime(timeDateFormat: DateFormat, date: (ResidentScheduledTimeSlotDTO) -> Date?): String =
    date(this)?.let { slotDate -> timeDateFormat.format(slotDate) }.orEmpty()

fun ResidentScheduledTimeSlotDTO.formatSlotRange(timeDateFormat: DateFormat): String {
    val start = formatSlotTime(timeDateFormat) { it.startTime }
    val end = formatSlotTime(timeDateFormat) { it.endTime }
    // With a missing end time this gives, for example, "9:00 AM to ".
    return "$start to $end"
}

/**
 * Writes the Date fields with their default toString, not with a DateFormat.
 */
fun ResidentScheduledTimeSlotDTO.describeTimeSlot(): String =
    "Slot $startTime to $endTime, staff id $staffMemberUserId"
