package com.almedor.resident.fragment.payments

import app.payment3.PaymentHistoryView as PaymentHistory
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as b_2

/**
 * Forwards each swipe-refresh direction unchanged to the payment history view.
 */
internal class SwipeRefreshHandler(private val receiver: PaymentHistory.BasePaymentHistoryView) : (b_2) -> Unit {
    override fun invoke(direction: b_2) {
        receiver.showTransactions(direction)
    }
}
