package com.almedor.resident.fragment.payments

import paymenthistory.PaymentHistory
import D9.b_2

/**
 * Forwards each swipe-refresh direction unchanged to the payment history view.
 */
internal class SwipeRefreshHandler(private val receiver: PaymentHistory.PaymentHistoryView) : (b_2) -> Unit {
    override fun invoke(direction: b_2) {
        receiver.onSwipeRefresh(direction)
    }
}
