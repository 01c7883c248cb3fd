package com.almedor.resident.fragment.payments

import Hf.a_2
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import paymenthistory.PaymentHistory
import uf.b_2

internal class PaymentHistoryViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: a_2?,
    private val storeProducer: Function0<*>?,
    private val factoryProducer: Function0<*>?,
    private val extrasProducer: Function0<*>?
) : () -> ViewModel {
    /**
     * Requests a ViewModel for the PaymentHistory.PaymentHistoryView class. The qualifier and all
     * three producers are forwarded as given, including nulls.
     */
    override fun invoke(): ViewModel = b_2.a(
        fragment,
        qualifier,
        storeProducer,
        factoryProducer,
        PaymentHistory.PaymentHistoryView::class,
        extrasProducer
    )
}
