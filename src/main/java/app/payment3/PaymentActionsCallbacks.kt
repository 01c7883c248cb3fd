package app.payment3

import app.branding.DisposableBag2
import app.events.Event
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.Subject

/**
 * Callbacks behind the payment actions: the agreement balance, the loading and error streams,
 * and the one-shot outcomes of turning autopay off (no agreement, one, or a count) and on (no
 * payment, one, or a count), plus the retail cash payment note.
 */
abstract class PaymentActionsCallbacks : BasePresenter<PaymentActionsCallbacks>(), AutoPayView {
    abstract fun getBalanceDue(): Double?
    abstract fun observeLoading(): Observable<Boolean>
    abstract fun observeError(): Observable<Any>
    abstract fun observeEmptyAgreements(): Observable<Event>
    abstract fun observeSingleAgreement(): Observable<Any>
    abstract fun observeAgreementCount(): Observable<Int>
    abstract fun observeEmptyPayments(): Observable<Event>
    abstract fun observePaymentNote(): Observable<String>
    abstract fun observeSinglePayment(): Observable<Any>
    abstract fun observePaymentCount(): Observable<Int>
    abstract override fun disableAutoPay()
    abstract override fun enableAutoPay()
    abstract fun loadPaymentNote()

    // The names PaymentActionsViewModel reads these by (the payments tab's pay and autopay actions:
    // nothing scheduled, one scheduled payment, or a count; the errors; the retail cash note).
    val refreshSignal: Observable<Any> get() = observeError()
    val loadEvents: Observable<Boolean> get() = observeLoading()
    val paymentAmount: Double? get() = getBalanceDue()
    val accountStatus: Observable<Unit> get() = observeEmptyAgreements().map { }
    val sessionEvents: Observable<Any> get() = observeSingleAgreement()
    val navigationEvents: Observable<Int> get() = observeAgreementCount()
    val dismissEvents: Observable<Unit> get() = observeEmptyPayments().map { }
    val paymentHistory: Observable<Any> get() = observeSinglePayment()
    val errorEvents: Observable<Int> get() = observePaymentCount()
    val sessionEventsState: Observable<String> get() = observePaymentNote()
    fun clearErrors() = loadPaymentNote()

    // The names the dashboard (contract.DashboardViewModel) forwards them by, as an AutoPayView.
    override fun observeLoginState(): Observable<Any> = observeError()
    override fun observeAlerts(): Observable<Event> = observeEmptyAgreements()
    override fun observeNotifications(): Observable<Any> = observeSingleAgreement()
    override fun observeDocuments(): Observable<Int> = observeAgreementCount()
    override fun observeRentReporting(): Observable<Event> = observeEmptyPayments()
    override fun getBalance(): Double? = getBalanceDue()
    override fun observeMessages(): Observable<Any> = observeSinglePayment()
    override fun observeAgreements(): Observable<Int> = observePaymentCount()
    override fun refreshNotifications() = loadPaymentNote()
    override fun observeAnnouncements(): Observable<String> = observePaymentNote()
    override fun getActionStream(): Observable<Boolean> = observeLoading()
    fun disposables(): DisposableBag2 = disposables

    /** Each outcome is delivered once, to the subscribers present when it happens. */
    protected fun <T : Any> asEventStream(subject: Subject<T>): Observable<T> = asStream(subject)
}
