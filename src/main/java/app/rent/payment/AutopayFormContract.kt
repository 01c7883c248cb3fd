package app.rent.payment

import app.store.BaseListener
import app.viewmodels.BaseListView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.Subject

/**
 * The autopay form: a payment method and an autopay switch, and whether the form may be sent.
 */
interface AutopayFormContract {

    abstract class Base : BaseListView() {
        abstract var view: BaseListener<*>?
        abstract val autopayStream: Observable<Boolean>
        abstract val paymentMethodStream: Observable<String>
        abstract val submitEnabledStream: Observable<Boolean>
        abstract val paymentMethodValidStream: Observable<Boolean>

        abstract fun setAutopayEnabled(enabled: Boolean)
        abstract fun setPaymentMethod(paymentMethod: String)

        protected fun <T : Any> asObservable(subject: Subject<T>): Observable<T> = asStream(subject)
    }
}
