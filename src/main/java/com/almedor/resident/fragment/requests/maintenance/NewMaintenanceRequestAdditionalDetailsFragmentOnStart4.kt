/*
 * Each invoke casts receiver to NewMaintenanceRequestAdditionalDetailsFragment and passes the
 * Boolean to forwardBindingVisibility; a receiver of another type throws ClassCastException when
 * invoked.
 */
package com.almedor.resident.fragment.requests.maintenance

internal class NewMaintenanceRequestAdditionalDetailsFragmentOnStart4(@JvmField val receiver: Any) : Function1<Boolean, Unit> {
    fun onAdditionalEntryDetailsChanged(additionalEntryDetails: Boolean)
            = NewMaintenanceRequestAdditionalDetailsFragment.forwardBindingVisibility(receiver as NewMaintenanceRequestAdditionalDetailsFragment, additionalEntryDetails)

    override fun invoke(additionalEntryDetails: Boolean) =
            onAdditionalEntryDetailsChanged(additionalEntryDetails)
}
