package app.payment3

import app.viewmodels.EventHooks
import io.reactivex.rxjava3.core.Observable

/**
 * The payment actions of the payments dashboard (PaymentView): turning autopay on and off, the
 * amount due, and the one-shot events of the actions (errors, loading, dismissal, session,
 * navigation, payment history), which PaymentActionsViewModel forwards from its presenter.
 */
interface PaymentActionsPresenter : EventHooks {

    val refreshSignal: Observable<Any>

    val sessionEventsState: Observable<String>

    fun disableAutoPay()

    fun enableAutoPay()

    fun clearErrors()

    /** Expands or collapses the account lines. */
    fun toggleExpanded()

    fun getAccountStatus(): Observable<Unit>

    fun getErrorEvents(): Observable<Int>

    fun getLoadEvents(): Observable<Boolean>

    fun getDismissEvents(): Observable<Unit>

    fun getPaymentAmount(): Double?

    fun getSessionEvents(): Observable<Any>

    fun getNavigationEvents(): Observable<Int>

    fun getPaymentHistory(): Observable<Any>
}
