/*
 * Immutable snapshot of the scheduling section's display: visibility, subheader resources, the
 * chosen time range, and the edit-button and no-times flags. Its defaults describe a hidden, empty
 * section.
 */
package app.result

import java.util.Date

data class ScheduleYourAvailabilityUiState(
    val isVisible: Boolean = false,
    val subheaderHintResId: Int? = null,
    val subheaderTextResId: Int? = null,
    val subheaderDrawableResId: Int? = null,
    val isScheduleEnabled: Boolean = false,
    val startTime: Date? = null,
    val endTime: Date? = null,
    val enableEditButton: Boolean = false,
    val slotsCount: Int? = null,
    val showNoTimesAvailable: Boolean = false
)
