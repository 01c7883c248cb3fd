/*
 * Each invoke casts receiver to NewMaintenanceRequestAdditionalDetailsFragment and passes the
 * ScheduleYourAvailabilityUiState to forwardUiState; a receiver of another type throws
 * ClassCastException when invoked, not at construction.
 */
package com.almedor.resident.fragment.requests.maintenance

import app.result.ScheduleYourAvailabilityUiState

internal class NewMaintenanceRequestAdditionalDetailsFragmentOnStart3(@JvmField val receiver: Any) : Function1<ScheduleYourAvailabilityUiState, Unit> {
    fun onScheduleAvailabilityChanged(uiState: ScheduleYourAvailabilityUiState)
            = NewMaintenanceRequestAdditionalDetailsFragment.forwardUiState(receiver as NewMaintenanceRequestAdditionalDetailsFragment, uiState)

    override fun invoke(uiState: ScheduleYourAvailabilityUiState) =
            onScheduleAvailabilityChanged(uiState)
}
