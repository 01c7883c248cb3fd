/*
 * Fetches scheduled payments and auto-pay transactions from PaymentMethodApi, keeps each as a
 * ListState, and republishes it through BehaviorSubjects that the view observes. onRefresh creates
 * each source once, pauses it and subscribes to it. Results go through applyScheduledList or
 * applyTransactionList, which hide progress, push the list, and recompute the empty flag, the
 * total height and the combined pair. start and a top swipe call stop on the sources and then
 * loadPaymentMethods, and a top swipe first resets both lists. The formatting overrides turn DTO
 * dates and amounts into display text and add a fee that depends on the payment method.
 */
package app.payment3

import android.view.View
import app.api.AccountQuery
import app.api.PaymentMethodApi
import app.display.totalWithFeeRate
import app.display.totalWithFlatFee
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import app.lease.PaymentMethod
import app.lease.PaymentPlan
import app.listmodels.EmptyListViewModel
import app.listmodels.ListState
import app.listmodels.PagingListViewModel
import app.presenter.base.Controllable
import app.presenter.base.Pausable
import com.almedor.resident.R
import app.session2.SessionStorage
import com.almedor.resident.data.PaymentTransactionDTO
import com.almedor.resident.data.ScheduledPaymentDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.math.BigDecimal
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Date
import kotlin.math.abs
import kotlin.math.min

class SchedulePaymentPresenter(
    private val mMonthDateFormat: DateFormat,
    private val mDayDateFormat: DateFormat,
    private val mPaymentsModel: PaymentMethodApi,
    private val mSiteSettingsModel: AccountQuery,
    private val mNumberFormat: NumberFormat,
    private val headerHeight: Int,
    private val rowHeight: Int,
    private val mSessionStorage: SessionStorage,
    private val mLoadString: (Int) -> String,
    private val mLoadStringFormat: (Int, Array<String>) -> String
) : SchedulePaymentView.SchedulePaymentViewModel(mNumberFormat, mSessionStorage, mLoadString) {
    override
    fun formatDay(entryDate: Date): String = mDayDateFormat.format(entryDate)

    override
    fun formatMonth(entryDate: Date): String = mMonthDateFormat.format(entryDate)

    override
    /**
     * Pay-in-full entries show a fixed label. Other entries use the absolute amount, with null
     * read as 0.0. For example, -120.5 with no method formats as 120.5.
     */
    fun formatScheduledAmount(
        scheduledPayment: ScheduledPaymentDTO,
        paymentMethod: PaymentMethod?
    ) = when {
        scheduledPayment.paymentAmountType == PaymentPlan.PAY_IN_FULL.value -> mLoadString(
            R.string.pay_in_full
        )
        else -> {
            // Bank accounts get the flat fee and credit cards get the rate fee, both rounded to
            // the formatter's maximum fraction digits. A null method, missing payment settings or
            // any other method fall back to the bare amount. BigDecimal is built from the double's
            // string form.
            val amount = abs(scheduledPayment.amount ?: 0.0).let { a ->
                paymentMethod?.let { method ->
                    mSessionStorage.getPaymentSettings()?.let { settings ->
                        when (method) {
                            PaymentMethod.BANK_ACCOUNT -> settings.totalWithFlatFee(
                            BigDecimal("$a"), mNumberFormat.maximumFractionDigits
                        )
                            PaymentMethod.CREDIT_CARD -> settings.totalWithFeeRate(
                            BigDecimal("$a"), mNumberFormat.maximumFractionDigits
                        )
                            else -> null
                        }
                    }
                }?:a
            }
            mNumberFormat.format(amount)
        }
    }

    override
    /**
     * 8 is the value of View.GONE, so the warning is always hidden and has no text.
     */
    fun getTransactionWarning(paymentTransaction: PaymentTransactionDTO): Pair<Int?, String?> = 8 to null

    override
    fun showEmptyState() {
        // Only cancels the scheduled-payments source. No list or flag is published here.
        subscription?.cancel()
    }

    override
    fun formatTransactionAmount(paymentTransaction: PaymentTransactionDTO): String =
        mNumberFormat.format(abs(paymentTransaction.amount))

    override
    /**
     * The Elvis checks make each source be created only while its field is null, so later
     * refreshes do nothing. The field is stored before pause is called. If the API returns null,
     * nothing is stored and the next refresh tries again.
     */
    fun onRefresh() {
        subscription ?: mPaymentsModel.getPaymentSummary()?.also { subscription = it }?.pause()
            ?.let { subscribeScheduled(it as Observable<List<ScheduledPaymentDTO>>) }
        autoPays ?: mPaymentsModel.getAutoPayList()?.also { autoPays = it }?.pause()
            ?.let { subscribeItems(it as Observable<List<PaymentTransactionDTO>>) }
    }

    private fun subscribeItems(results: Observable<List<PaymentTransactionDTO>>) {
        subscriptionBag()
            .add(results.subscribe { applyTransactionList(it) })
    }

    override
    /**
     * Returns a visibility and text pair. Only pay-in-full entries with a positive maxAmount show
     * a hint, with visibility 0 (VISIBLE). For example, 250.0 gives the "paying up to" text, while
     * null or 0.0 keeps the hint hidden.
     */
    fun getAmountHint(scheduledPayment: ScheduledPaymentDTO): Pair<Int?, String?> {
        if (scheduledPayment.paymentAmountType != PaymentPlan.PAY_IN_FULL.value) {
            return 8 to null
        }
        val maxAmount = scheduledPayment.maxAmount
        if (maxAmount != null && !(maxAmount <= 0.0)) {
            return 0 to mLoadStringFormat(R.string.paying_up_to_amount, arrayOf(mNumberFormat.format(maxAmount)))
        }
        return 8 to null
    }

    /**
     * Null means no cap. A value makes limitToMax trim the scheduled list.
     */
    override var maxItems: Int? = null

    override
    /**
     * Progress is shown only while both lists report itemsNull. When both are unloaded,
     * loadPaymentMethods runs twice. Current lists, height and pair are then republished so a
     * re-attached view receives state again.
     */
    fun start() {
        updateEmptyState()
        if (scheduledRows.itemsNull && transactionRows.itemsNull) {
            progressSubject().onNext(View.VISIBLE)
        }
        if (scheduledRows.itemsNull) {
            subscription?.stop()
            loadPaymentMethods(mPaymentsModel)
        }
        scheduledSubject.onNext(scheduledRows)
        if (transactionRows.itemsNull) {
            autoPays?.stop()
            loadPaymentMethods(mPaymentsModel)
        }
        mSiteSettingsModel.getAccount().stop()
        transactionsSubject.onNext(transactionRows)
        updateHeight()
        publishLists()
    }

    override
    /**
     * TOP clears both lists, sets the empty flag to false so no placeholder shows during reload,
     * and reloads. BOTTOM only cancels. Other directions are ignored.
     */
    fun showTransactions(direction: SwipeDirection) {
        when (direction) {
            SwipeDirection.TOP -> {
                scheduledRows = EmptyListViewModel()
                transactionRows = EmptyListViewModel()
                scheduledSubject.onNext(scheduledRows)
                transactionsSubject.onNext(transactionRows)
                emptySubject.onNext(false)
                progressSubject().onNext(View.VISIBLE)
                subscription?.stop()
                autoPays?.stop()
                loadPaymentMethods(mPaymentsModel)
            }
            SwipeDirection.BOTTOM -> {
                showEmptyState()
            }
            else -> Unit
        }
    }

    private var scheduledRows: ListState  = EmptyListViewModel()
    private var transactionRows: ListState  = EmptyListViewModel()

    /**
     * BehaviorSubjects replay their latest value, so a view that subscribes after data has arrived
     * still gets it.
     */
    private val scheduledSubject: BehaviorSubject<ListState> = BehaviorSubject.create()
    private val transactionsSubject: BehaviorSubject<ListState> = BehaviorSubject.create()
    private val heightSubject: BehaviorSubject<Int> = BehaviorSubject.create()
    private val listsSubject: BehaviorSubject<Pair<ListState,ListState>> = BehaviorSubject.create()
    private val emptySubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    override
    val scheduledObservable: Observable<ListState> = asObservable(scheduledSubject)
    override
    val transactionsObservable: Observable<ListState> = asObservable(transactionsSubject)

    override
    val heightObservable: Observable<Int> = asObservable(heightSubject)
    override
    val listsObservable: Observable<Pair<ListState,ListState>> = asObservable(listsSubject)
    override val emptyObservable: Observable<Boolean> = asObservable(emptySubject)

    /**
     * Lists that still report itemsNull never count as empty, so the empty state needs both lists
     * loaded with a totalCount of zero.
     */
    fun isScheduledEmpty() = !scheduledRows.itemsNull && scheduledRows.totalCount == 0
    fun isTransactionEmpty() = !transactionRows.itemsNull && transactionRows.totalCount == 0

    private fun publishLists() {
        // Transactions come first and scheduled payments second. A list with count 0 is replaced
        // by a new EmptyListViewModel.
        listsSubject.onNext(
                (transactionRows
                    .takeIf { it.count > 0 } ?: EmptyListViewModel()) to (scheduledRows
                    .takeIf { it.count > 0 } ?: EmptyListViewModel())
        )
    }

    private fun updateEmptyState() {
        emptySubject.onNext(isScheduledEmpty() && isTransactionEmpty())
    }

    /**
     * Each non-empty list adds one header plus one row height per item. With header 40, row 60,
     * two transactions and three scheduled entries, the height is 40+120+40+180 = 380. When both
     * lists are empty, the total is 0 and the height falls back to three rows, which is 180.
     */
    private fun updateHeight() {
        heightSubject.onNext(
            ((transactionRows.takeIf { it.count > 0 }?.let { headerHeight } ?: 0)
                    + transactionRows.count.times(rowHeight)
                    + (scheduledRows.takeIf { it.count > 0 }?.let { headerHeight } ?: 0)
                    + scheduledRows.count.times(rowHeight)
                    ).let { max->
                        max.takeIf { it > 0 } ?: rowHeight.times(3)
                    }

        )
    }

    /**
     * Stays null until onRefresh creates it. A non-null value blocks a new request.
     */
    private var subscription: Controllable? = null
    private var autoPays: Pausable? = null

    private fun subscribeScheduled(results: Observable<List<ScheduledPaymentDTO>>) {
        subscriptionBag()
            .add(results.subscribe { applyScheduledList(it) })
    }

    private fun applyTransactionList(list: List<PaymentTransactionDTO>) {
        transactionRows = PagingListViewModel(list, list.size)
        progressSubject().onNext(View.GONE)
        transactionsSubject.onNext(transactionRows)
        updateEmptyState()
        updateHeight()
        publishLists()
    }

    // Keeps at most maxItems entries when a limit is set
    private fun limitToMax(list: List<ScheduledPaymentDTO>): List<ScheduledPaymentDTO> {
        // For example, maxItems 3 with five entries keeps the first three, and a shorter list is
        // returned whole.
        val max = maxItems
        if (max != null) {
            return list.take(min(list.size, max))
        }
        return list
    }

    private fun applyScheduledList(earlyShedPue: List<ScheduledPaymentDTO>) {
        val list = limitToMax(earlyShedPue)

        // The capped list is passed together with the uncapped size. Five fetched entries with a
        // cap of 3 give three rows and a second argument of 5.
        scheduledRows = PagingListViewModel(list, earlyShedPue.size)
        progressSubject().onNext(View.GONE)
        scheduledSubject.onNext(scheduledRows)
        updateEmptyState()
        updateHeight()
        publishLists()
    }
}
