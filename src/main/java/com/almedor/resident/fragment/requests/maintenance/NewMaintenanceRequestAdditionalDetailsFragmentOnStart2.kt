/*
 * Each invoke casts receiver to NewMaintenanceRequestAdditionalDetailsFragment and passes the
 * Boolean to forwardPermissionSelection; a receiver of another type throws ClassCastException at
 * call time.
 */
package com.almedor.resident.fragment.requests.maintenance

internal class NewMaintenanceRequestAdditionalDetailsFragmentOnStart2(@JvmField val receiver: Any) : Function1<Boolean, Unit> {
    fun onPermissionToEnterChanged(permissionToEnter: Boolean)
            = NewMaintenanceRequestAdditionalDetailsFragment.forwardPermissionSelection(receiver as NewMaintenanceRequestAdditionalDetailsFragment, permissionToEnter)

    override fun invoke(permissionToEnter: Boolean) =
            onPermissionToEnterChanged(permissionToEnter)
}
