/*
 * Defers lookup of a PaymentService to Koin via the ComponentCallbacks, forwarding the optional
 * qualifier and parameters unchanged.
 */
package com.almedor.resident.fragment.payments

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import publishers.PaymentService

private class InjectPaymentService(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<PaymentService> {
    override fun invoke(): PaymentService {
        // No result is stored, so each invoke repeats the Koin lookup.
        return callbacks.getKoin().get(PaymentService::class, qualifier, parameters)
    }
}
