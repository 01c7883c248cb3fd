package com.almedor.resident.fragment.payments

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.payment3.PaymentView

/**
 * Waits until invoked to get PaymentViewBase. The qualifier and the owner and parameter producers
 * go to getViewModel unchanged (no owner: the fragment); Koin 3.1 takes no extras.
 */
private class PaymentViewModelLazyProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: (() -> ViewModelOwner)?,
    private val extrasProducer: Function0<*>?,
    private val parametersProducer: ParametersDefinition?
) : Function0<PaymentView.PaymentViewBase> {
    override fun invoke(): PaymentView.PaymentViewBase {
        return fragment.getViewModel(qualifier, ownerProducer ?: { ViewModelOwner.from(fragment, fragment) }, parametersProducer)
    }
}
