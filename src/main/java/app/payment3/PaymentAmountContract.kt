package app.payment3

import android.view.View
import app.batchupload.UploadProgressSource
import app.lease.PaymentMethod
import app.lease.RecurrenceFrequency
import app.payment3.PaymentScheduleContract.PaymentState
import app.session2.ICurrentUnitAgreementProvider
import app.viewmodels.BaseView2
import com.almedor.resident.data.PaymentMethodSummaryDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.math.BigDecimal
import java.util.Date

/**
 * Contract of the payment amount form (PaymentAmountPresenter): the amount, date, frequency and
 * payment method of a one-time or auto-pay payment, edited against the state it started from
 * ([orig]), each field reaching the screen as a stream.
 */
interface PaymentAmountContract {

    abstract class PaymentContract : BaseView2() {

        abstract val id: String

        /** The state being edited, and the one it started from. */
        abstract var state: PaymentState
        abstract var orig: PaymentState

        abstract var amount: BigDecimal
        abstract var date: Date
        abstract var frequency: RecurrenceFrequency
        abstract var paymentMethod: PaymentMethodSummaryDTO?

        /** View visibility of the payment methods' progress: shown until the methods arrive. */
        abstract val entryPoint: Int

        protected val paymentMethodsVisibility: BehaviorSubject<Int> = BehaviorSubject.create()

        val paymentMethodsVisibilitySource: Observable<Int> = asStream(paymentMethodsVisibility)

        abstract fun getAmountLimitSource(): Observable<Any>
        abstract fun getAmountSource(): Observable<Any>
        abstract fun getAutoPaySource(): Observable<Any>
        abstract fun getBalanceSource(): Observable<Any>
        abstract fun getDateSource(): Observable<Any>
        abstract fun getEntryPointSource(): Observable<Any>
        abstract fun getInfoAllocationSource(): Observable<Any>
        abstract fun getMaxAmountSource(): Observable<Any>
        abstract fun getPaymentMethodSource(): Observable<Any>
        abstract fun getPaymentMethodsSource(): Observable<Any>
        abstract fun getFrequencySource(): Observable<Any>
        abstract fun getLimitsSource(): Observable<Any>
        abstract fun getMaxAmountLimitSource(): Observable<Any>
        abstract fun getMerchantLimitsSource(): Observable<Any>
        abstract fun getWarningSource(): Observable<Any>

        abstract fun getAddPaymentText(): String
        abstract fun getAgreementData(): ICurrentUnitAgreementProvider

        abstract fun isAutoPayEnabled(): Boolean
        abstract fun isLoading(): Boolean
        abstract fun isWarningShown(): Boolean

        abstract fun updateAmounts(upToMaxAmount: BigDecimal, fixedAmount: BigDecimal, noCap: Boolean)

        abstract fun start()
        abstract fun finish()
        abstract fun refresh()
        abstract override fun onRefresh()

        // The form screen (PaymentFormActivity) reads the sources above under another version's
        // names, each typed as its subscriber takes it: title and button label (string ids), payer
        // name, amount and date texts, method rows, submit enabled, frequency, the auto-pay flag
        // (inputs enabled), the limit message (null clears it) and the card-terms visibility.
        @get:JvmName("maxAmountLimitSourceOfForm") val maxAmountLimitSource: Observable<Int> get() = getMaxAmountLimitSource().map { it as Int }
        @get:JvmName("merchantLimitsSourceOfForm") val merchantLimitsSource: Observable<Int> get() = getEntryPointSource().map { it as Int }
        @get:JvmName("entryPointSourceOfForm") val entryPointSource: Observable<String> get() = getMerchantLimitsSource().map { it as String }
        @get:JvmName("paymentMethodsSourceOfForm") val paymentMethodsSource: Observable<String> get() = getMaxAmountSource().map { it as String }
        @get:JvmName("paymentMethodItemsOfForm") val paymentMethodItems: Observable<List<PaymentMethodsSource.PaymentMethodItem>>
            get() = getPaymentMethodsSource().map { (it as List<*>).filterIsInstance<PaymentMethodsSource.PaymentMethodItem>() }
        @get:JvmName("paymentMethodSourceOfForm") val paymentMethodSource: Observable<Any> get() = getPaymentMethodSource()
        @get:JvmName("maxAmountSourceOfForm") val maxAmountSource: Observable<String> get() = getDateSource().map { it as String }
        @get:JvmName("autoPaySourceOfForm") val autoPaySource: Observable<RecurrenceFrequency> get() = getFrequencySource().map { it as RecurrenceFrequency }
        @get:JvmName("warningSourceOfForm") val warningSource: Observable<Date> get() = getWarningSource().map { it as Date }
        @get:JvmName("frequencySourceOfForm") val frequencySource: Observable<Boolean> get() = getLimitsSource().map { it as Boolean }
        @get:JvmName("amountSourceOfForm") val amountSource: Observable<Any> get() = getAmountSource()
        @get:JvmName("dateSourceOfForm") val dateSource: Observable<events.Event<String?>>
            get() = getBalanceSource().map { events.Event((it as app.branding.OptionalValue<*>).value as String?) }
        @get:JvmName("balanceSourceOfForm") val balanceSource: Observable<Boolean> get() = getAutoPaySource().map { it as Boolean }
        @get:JvmName("infoAllocationSourceOfForm") val infoAllocationSource: Observable<Boolean> get() = getInfoAllocationSource().map { it as Boolean }
        @get:JvmName("amountLimitSourceOfForm") val amountLimitSource: Observable<Int> get() = getAmountLimitSource().map { it as Int }
        fun alertVisibility(): Observable<Int> = paymentMethodsVisibilitySource

        /** The state the form started from; [removeStateListener] sets the edited state, [addStateListener] the start. */
        val currentState: PaymentState get() = orig
        fun removeStateListener(listener: PaymentState) { state = listener }
        fun addStateListener(listener: PaymentState) { orig = listener }

        // The payment-method rules of PaymentMethodsSource, read through this contract's members.
        private val methodsSource = object : PaymentMethodsSource {
            override val agreementData: ICurrentUnitAgreementProvider get() = getAgreementData()
            override val addPaymentText: String get() = getAddPaymentText()
        }

        val isEligibleForPayment: Boolean get() = methodsSource.isEligibleForPayment()

        protected fun List<PaymentMethodSummaryDTO>.buildPaymentMethodItems(loadString: (Int) -> String) =
            methodsSource.buildPaymentMethodItems(this, loadString)

        protected val PaymentState.paymentMethodType: PaymentMethod get() = getPaymentMethodType()

        protected fun hasDueDate(state: PaymentState): Boolean = state.hasDueDate()

        protected fun isCreditCardAllocated(state: PaymentState): Boolean = state.isCreditCardAllocated()

        /** A field's current value, replayed to each new subscriber. */
        protected fun toStateObservable(subject: BehaviorSubject<Any>): Observable<Any> = asStream(subject)

        /** A one-shot event, seen only by the subscribers present when it fires. */
        protected fun toEventObservable(subject: PublishSubject<Any>): Observable<Any> = asStream(subject)

        /** The model's errors end the payment methods' progress and reach the screen. */
        protected fun observeLoading(model: UploadProgressSource) {
            disposables.add(
                model.getProgressFor(false).subscribe { paymentMethodsVisibility.onNext(View.GONE) },
                subscribeToErrors(model.getProgressFor(false))
            )
        }
    }
}
