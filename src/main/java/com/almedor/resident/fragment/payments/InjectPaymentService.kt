package com.almedor.resident.fragment.payments

import android.content.ComponentCallbacks
import Hf.a_2
import publishers.PaymentService

/**
 * Looks up PaymentService by type. A null qualifier or parameters are passed on as they are.
 */
private class InjectPaymentService(private val callbacks: ComponentCallbacks, private val qualifier: a_2?, private val parameters: Function0<*>?) : Function0<PaymentService> {
    override fun invoke(): PaymentService {
        return qf.a_2.a(callbacks).c().i().g(PaymentService::class, qualifier, parameters)
    }
}
