package app.rent.payment

import android.text.TextWatcher
import app.branding.OptionalValue
import app.branding.TestSuite
import app.events.Event
import app.rent.state.PaymentIntentEditState
import app.store.BaseListener
import app.viewmodels.BaseView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.Subject
import java.util.Calendar
import java.util.Date

/**
 * The rent-reporting personal-info form: email, phone and birth date checked case by case, and the
 * payment intent updated with them.
 */
interface PaymentIntentEditContract {

    abstract class CardFormState : BaseView() {
        abstract var view: BaseListener<PaymentIntentEditState>?
        abstract val formValidStream: Observable<Boolean>
        abstract val messageStream: Observable<OptionalValue<Int>>
        abstract val submitStream: Observable<Event>
        abstract val emailWatcher: TextWatcher
        abstract val phoneWatcher: TextWatcher
        abstract val emailValidationGroup: TestSuite
        abstract val phoneValidationGroup: TestSuite
        abstract val dateValidationGroup: TestSuite
        abstract val birthDate: Date?
        abstract val maxBirthDate: Calendar

        abstract fun loadPaymentIntent()
        abstract fun start()
        abstract fun submitPaymentIntent()
        abstract fun onDateChanged(birthDate: Date?)

        protected fun <T : Any> asObservable(subject: Subject<T>): Observable<T> = asStream(subject)

        /** One-shot events (messages, taps): a subscriber sees only those sent after it came. */
        protected fun <T : Any> asEventObservable(subject: Subject<T>): Observable<T> = asStream(subject)
    }
}
