package app.rent.payment

import app.store.BaseListener
import dd.h_2
import xd.a_2

class AutopayFormPresenter : AutopayFormContract.Base() {
    override var view: BaseListener<*>? = null
    private val paymentMethodSubject = a_2.c0<String>()
    private val autopaySubject = a_2.c0<Boolean>()
    override val autopayStream: h_2<Boolean> = asObservable(autopaySubject)
    override val paymentMethodStream: h_2<String> = asObservable(paymentMethodSubject)
    /**
     * True only when the method is non-blank and autopay is enabled, so "card" with autopay off
     * gives false.
     */
    override val submitEnabledStream: h_2<Boolean> = h_2.i<String, Boolean, Boolean>(
        paymentMethodSubject,
        autopaySubject
    ) { paymentMethod, autopayEnabled -> paymentMethod.isNotBlank() && autopayEnabled }.s()
    /**
     * Unlike submitEnabledStream, this ignores the autopay flag.
     */
    override val paymentMethodValidStream: h_2<Boolean> =
        paymentMethodSubject.F { it.isNotBlank() }

    override fun setAutopayEnabled(enabled: Boolean) {
        autopaySubject.d(enabled)
    }

    override fun setPaymentMethod(paymentMethod: String) {
        paymentMethodSubject.d(paymentMethod)
    }
}
