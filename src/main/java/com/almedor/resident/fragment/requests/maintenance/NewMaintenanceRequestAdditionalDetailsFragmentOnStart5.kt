/*
 * Each invoke casts receiver to NewMaintenanceRequestAdditionalDetailsFragment and passes the
 * OptionalValue to forwardPetsResult; a receiver of another type throws ClassCastException when
 * invoked.
 */
package com.almedor.resident.fragment.requests.maintenance

import app.branding.OptionalValue as Optional

internal class NewMaintenanceRequestAdditionalDetailsFragmentOnStart5(@JvmField val receiver: Any) : Function1<Optional<*>, Unit> {
    fun onHasPetsChanged(hasPets: Optional<*>)
            = NewMaintenanceRequestAdditionalDetailsFragment.forwardPetsResult(receiver as NewMaintenanceRequestAdditionalDetailsFragment, hasPets)

    override fun invoke(hasPets: Optional<*>) =
            onHasPetsChanged(hasPets)
}
