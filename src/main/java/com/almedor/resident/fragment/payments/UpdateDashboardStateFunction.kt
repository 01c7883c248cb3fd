/*
 * Wraps a PaymentsDashboardFragment as a callback that forwards each Boolean to
 * updateRefreshState.
 */
package com.almedor.resident.fragment.payments

private class UpdateDashboardStateFunction(private val fragment: PaymentsDashboardFragment) :
    Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        fragment.updateRefreshState(p1)
    }
}
