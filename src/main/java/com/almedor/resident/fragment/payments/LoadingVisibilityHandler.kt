/*
 * Callback forwarding each visibility value to the fragment's setLoadingVisibility.
 */
package com.almedor.resident.fragment.payments

internal class LoadingVisibilityHandler(private val receiver: ViewPaymentListFragment) : (Int) -> Unit {
    override fun invoke(visibility: Int) {
        receiver.setLoadingVisibility(visibility)
    }
}
