/*
 * Gives the personal-info step an abstract presenter. Subclasses supply the field watchers, the
 * per-field validation groups, the birth-date bounds and the streams for save state, notes and
 * submits. This base adds the wizard-host wiring and a second set of names, each of which returns
 * or calls one abstract member unchanged. The host passed to setWizardHost is kept in view, so
 * personalInfo() and getWizardHost() read null until it is set.
 */
package app.rent.payment

import android.text.TextWatcher
import app.branding.OptionalValue
import app.branding.TestSuite
import app.events.Event
import app.rent.state.PaymentIntentEditState
import app.store.BaseListener
import app.viewmodels.BaseView
import com.almedor.resident.fragment.IWizardChild
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.Subject
import java.util.Calendar
import java.util.Date

/**
 * The rent-reporting personal-info form: email, phone and birth date checked case by case, and the
 * payment intent updated with them.
 */
interface PaymentIntentEditContract {

    abstract class CardFormState : BaseView(), IWizardChild<PaymentIntentEditState> {
        /**
         * Written by setWizardHost, so it holds whatever host the wizard last passed, or null.
         */
        abstract var view: BaseListener<PaymentIntentEditState>?
        abstract val formValidStream: Observable<Boolean>
        abstract val messageStream: Observable<OptionalValue<Int>>
        abstract val submitStream: Observable<Event>
        abstract val emailWatcher: TextWatcher
        abstract val phoneWatcher: TextWatcher
        abstract val emailValidationGroup: TestSuite
        abstract val phoneValidationGroup: TestSuite
        abstract val dateValidationGroup: TestSuite
        /**
         * Nullable, matching onDateChanged, which also accepts null.
         */
        abstract val birthDate: Date?
        abstract val maxBirthDate: Calendar

        abstract fun loadPaymentIntent()
        abstract fun start()
        abstract fun submitPaymentIntent()
        abstract fun onDateChanged(birthDate: Date?)

        override fun setWizardHost(wizardHost: BaseListener<*>?) {
            // Only BaseListener is checked at runtime because the state type argument is erased,
            // so the host must already work with PaymentIntentEditState.
            @Suppress("UNCHECKED_CAST")
            view = wizardHost as BaseListener<PaymentIntentEditState>?
        }

        override fun getWizardHost(): BaseListener<*>? = view

        // The members under the names the personal-info step reads them by.
        fun personalInfo(): BaseListener<PaymentIntentEditState>? = view
        fun emailAddressWatcher(): TextWatcher = emailWatcher
        fun phoneNumberWatcher(): TextWatcher = phoneWatcher
        fun dateOfBirth(): Date? = birthDate
        fun maxDateOfBirth(): Calendar = maxBirthDate
        /**
         * Takes a non-null Date, so clearing the date has to go through onDateChanged directly.
         */
        fun onDateOfBirthSelected(date: Date) = onDateChanged(date)
        fun onSaveClicked() = submitPaymentIntent()
        /**
         * Calls only loadPaymentIntent; start() is not reached from here.
         */
        fun onViewReady() = loadPaymentIntent()
        fun saveEnabled(): Observable<Boolean> = formValidStream
        fun emailAddressError(): TestSuite = emailValidationGroup
        fun phoneNumberError(): TestSuite = phoneValidationGroup
        fun dateOfBirthError(): TestSuite = dateValidationGroup
        fun noteText(): Observable<OptionalValue<Int>> = messageStream
        /**
         * Each event on submitStream also serves as the keyboard-hide signal.
         */
        fun hideKeyboardEvents(): Observable<Event> = submitStream
        fun errors() = fetch()

        protected fun <T : Any> asObservable(subject: Subject<T>): Observable<T> = asStream(subject)

        /** One-shot events (messages, taps): a subscriber sees only those sent after it came. */
        protected fun <T : Any> asEventObservable(subject: Subject<T>): Observable<T> = asStream(subject)
    }
}
