/*
 * Callback that forwards each swipe-refresh direction to showTransactions on the held payment
 * history view, reloading transactions on swipe.
 */
package com.almedor.resident.fragment.payments

import app.payment3.PaymentHistoryView as PaymentHistory
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

internal class SwipeRefreshHandler(private val receiver: PaymentHistory.BasePaymentHistoryView) : (SwipyRefreshLayoutDirection) -> Unit {
    override fun invoke(direction: SwipyRefreshLayoutDirection) {
        receiver.showTransactions(direction)
    }
}
