package com.almedor.resident.fragment.payments

import org.koin.core.qualifier.Qualifier
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.payment3.PaymentHistoryView as PaymentHistory
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel

internal class PaymentHistoryViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val storeProducer: Function0<*>?,
    private val factoryProducer: Function0<*>?,
    private val extrasProducer: Function0<*>?
) : () -> ViewModel {
    /**
     * Requests a ViewModel for the PaymentHistory.PaymentHistoryView class. The qualifier is
     * forwarded as given; Koin 3.1 takes no store, factory or extras producers (the owner is the fragment).
     */
    override fun invoke(): ViewModel = fragment.getViewModel<PaymentHistory.BasePaymentHistoryView>(
        qualifier,
        { ViewModelOwner.from(fragment, fragment) }
    )
}
