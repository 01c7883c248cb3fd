/*
 * Declares the abstract presenter behind the payment method change. Subclasses supply the method
 * text, the submit state, messages, error events, a completion and the unset flag, and the base
 * re-exposes them under the card update's names. Input comes in through selectPaymentMethod and
 * updatePaymentMethod, which call setPaymentMethod and modifyScheduledPayment. The result comes
 * back on updateSucceeded or errors.
 */
package app.rent.payment

import app.branding.OptionalValue
import app.listmodels.ApiError
import events.ErrorEvent
import app.viewmodels.BaseView
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * The rent-reporting subscription's payment method change: the method entered, whether it may be
 * sent, the outcome message and the completion once the change is saved.
 */
interface ScheduledPaymentContract {

    abstract class ScheduledPaymentPresenterBase : BaseView() {
        abstract val paymentMethodStream: Observable<String>
        abstract val submitEnabledStream: Observable<Boolean>
        abstract val messageStream: Observable<OptionalValue<Int>>
        /**
         * A Completable carries no value, so success shows only as its completion.
         */
        abstract val completionObservable: Completable
        abstract val updateTriggerStream: Observable<ErrorEvent<ApiError>>
        abstract val isPaymentMethodUnset: Boolean

        abstract fun setPaymentMethod(paymentMethod: String)
        abstract fun modifyScheduledPayment(paymentMethod: String?)

        // The members under the names the card update reads them by.
        fun paymentMethodText(): Observable<String> = paymentMethodStream
        fun submitEnabled(): Observable<Boolean> = submitEnabledStream
        fun updateSucceeded(): Completable = completionObservable
        fun progressMessage(): Observable<OptionalValue<Int>> = messageStream
        fun errors(): Observable<ErrorEvent<ApiError>> = updateTriggerStream
        /**
         * True exactly when isPaymentMethodUnset is, and that property is read anew on each call.
         */
        fun canLeaveWithoutConfirmation(): Boolean = isPaymentMethodUnset
        fun selectPaymentMethod(paymentMethod: String) = setPaymentMethod(paymentMethod)
        /**
         * The setup intent client secret, null included, is passed unchanged as
         * modifyScheduledPayment's paymentMethod argument.
         */
        fun updatePaymentMethod(setupIntentClientSecret: String?) = modifyScheduledPayment(setupIntentClientSecret)

        protected fun <T : Any> asObservable(subject: Subject<T>): Observable<T> = asStream(subject)

        protected fun <T : Any> asEventObservable(subject: Subject<T>): Observable<T> = asStream(subject)

        /**
         * The only wrapper here for a CompletableSubject; it goes through asSignal rather than
         * asStream.
         */
        protected fun asCompletable(subject: CompletableSubject): Completable = asSignal(subject)
    }
}
