/*
 * Appointment states keyed by a numeric status id, each with the string resource shown for it;
 * fromStatusId returns null for ids outside 1..7.
 */
package app.lease

import androidx.annotation.StringRes
import app.resources2.ResourceIds

enum class AppointmentStatus(val statusId: Int, @StringRes val messageRes: Int) {
    SCHEDULED(1, ResourceIds.appointment_status_scheduled),
    PENDING(2, ResourceIds.appointment_status_pending),
    DECLINED(3, ResourceIds.appointment_status_declined),
    /**
     * Reuses the DECLINED message, so both states show the same text while keeping distinct ids.
     */
    DECLINED_WITH_RESCHEDULE(4, ResourceIds.appointment_status_declined),
    EVENT_CANCELLED(5, ResourceIds.appointment_status_event_cancelled),
    EVENT_DELETED(6, ResourceIds.appointment_status_event_deleted),
    NO_TIME_WORKS_FOR_RESIDENT(7, ResourceIds.appointment_status_no_time_works);

    companion object {

        fun fromStatusId(status: Int): AppointmentStatus? {
            return AppointmentStatus.entries.firstOrNull { it.statusId == status }
        }
    }
}
