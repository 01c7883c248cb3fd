package com.almedor.resident.fragment.payments

import androidx.fragment.app.Fragment
import Hf.a_2
import app.payment3.PaymentView
import uf.b_2

/**
 * Waits until invoked to get PaymentViewBase. The qualifier and all producers go to b_2.a
 * unchanged, including nulls.
 */
private class PaymentViewModelLazyProvider(
    private val fragment: Fragment,
    private val qualifier: a_2?,
    private val ownerProducer: Function0<*>?,
    private val extrasProducer: Function0<*>?,
    private val parametersProducer: Function0<*>?
) : Function0<PaymentView.PaymentViewBase> {
    override fun invoke(): PaymentView.PaymentViewBase {
        return b_2.a(fragment, qualifier, ownerProducer, extrasProducer, PaymentView.PaymentViewBase::class, parametersProducer)
    }
}
