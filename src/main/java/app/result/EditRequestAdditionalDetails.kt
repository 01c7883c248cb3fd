/*
 * Carries optional entry, pet, time-slot and notes details, any of which may be null.
 */
package app.result

import com.almedor.resident.data.ResidentScheduledTimeSlotDTO

data class EditRequestAdditionalDetails(
    val permissionToEnter: Boolean?,
    val noTimesWork: Boolean?,
    val requestedTime: ResidentScheduledTimeSlotDTO?,
    val hasPets: Boolean?,
    val entryNotes: String?
)
