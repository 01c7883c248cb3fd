/*
 * Keeps an autopay form's payment method and autopay toggle in two BehaviorSubjects, so new
 * subscribers get the latest value. The setters feed those subjects, and submit enablement and
 * method validity are derived from them.
 */
package app.rent.payment

import app.store.BaseListener
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class AutopayFormPresenter : AutopayFormContract.Base() {
    override var view: BaseListener<*>? = null
    private val paymentMethodSubject = BehaviorSubject.create<String>()
    private val autopaySubject = BehaviorSubject.create<Boolean>()
    override val autopayStream: Observable<Boolean> = asObservable(autopaySubject)
    override val paymentMethodStream: Observable<String> = asObservable(paymentMethodSubject)
    /**
     * combineLatest stays silent until both setters have been called. For example, "card" with
     * false emits false, and a later setAutopayEnabled(true) emits true.
     */
    override val submitEnabledStream: Observable<Boolean> = Observable.combineLatest<String, Boolean, Boolean>(
        paymentMethodSubject,
        autopaySubject
    ) { paymentMethod, autopayEnabled -> paymentMethod.isNotBlank() && autopayEnabled }.distinctUntilChanged()
    override val paymentMethodValidStream: Observable<Boolean> =
        paymentMethodSubject.map { it.isNotBlank() }

    override fun setAutopayEnabled(enabled: Boolean) {
        autopaySubject.onNext(enabled)
    }

    override fun setPaymentMethod(paymentMethod: String) {
        paymentMethodSubject.onNext(paymentMethod)
    }
}
