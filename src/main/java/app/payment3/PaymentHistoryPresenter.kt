package app.payment3

import android.view.View
import app.api.PaymentMethodApi
import app.lease.PaymentMethod
import app.lease.TransactionType
import app.listmodels.EmptyListViewModel
import app.listmodels.ListState
import app.listmodels.ListViewModel
import app.presenter.base.Controllable
import app.presenter.base.Pausable
import com.almedor.resident.R
import com.almedor.resident.data.PaymentTransactionDTO
import com.almedor.resident.data.ScheduledPaymentDTO
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Date

/**
 * The payment history (ViewPaymentListFragment): the scheduled payments and the past payments,
 * paged from the payments model, or only the first rows of them where the screen caps them (the
 * payments tab shows three).
 */
class PaymentHistoryPresenter(
    private val paymentsModel: PaymentMethodApi,
    private val monthFormat: DateFormat,
    private val dayFormat: DateFormat,
    private val currencyFormat: NumberFormat,
    private val loadStringFormat: (Int, Array<String>) -> String,
    private val loadString: (Int) -> String
) : PaymentHistoryView.BasePaymentHistoryView() {

    private val pastSubject = BehaviorSubject.createDefault<ListState>(EmptyListViewModel(loading = true))
    private val scheduledSubject = BehaviorSubject.createDefault<ListState>(EmptyListViewModel(loading = true))
    private val loadingSubject = BehaviorSubject.createDefault(View.VISIBLE)
    private val countSubject = BehaviorSubject.create<Int>()
    private val summarySubject = BehaviorSubject.create<Pair<CharSequence?, Int?>>()
    private val emptySubject = BehaviorSubject.create<Boolean>()

    private var maxPastRows: Int? = null
    private var pastPayments: Controllable? = null
    private var scheduledPayments: Pausable? = null

    override fun sortClicks(): Observable<ListState> = asStream(pastSubject)
    override fun filterClicks(): Observable<ListState> = asStream(scheduledSubject)
    override fun exportClicks(): Observable<Int> = asStream(loadingSubject)
    override fun loadMoreClicks(): Observable<Int> = asStream(countSubject)
    override fun clearFilters(): Observable<Pair<CharSequence?, Int?>> = asStream(summarySubject)
    override fun getSettingsSource(): Observable<Boolean> = asStream(emptySubject)
    override fun fetch(): Observable<*> = errors

    /** At most [position] past payments and no paging; null shows them all. */
    override fun setSelectedPosition(position: Int?) {
        maxPastRows = position
    }

    /** Binds the two lists once. */
    override fun onRefresh() {
        if (pastPayments != null) return
        val past = paymentsModel.paymentSummary
        val scheduled = paymentsModel.autoPayList
        pastPayments = past
        scheduledPayments = scheduled
        disposables.add(
            past.pause().subscribe { onPastPayments(it as List<*>) },
            scheduled.pause().subscribe { onScheduledPayments(it as List<*>) },
            subscribeToErrors(paymentsModel.getProgressFor(false).doOnNext { stopLoading() })
        )
    }

    /** Loads the lists the first time the screen shows. */
    override fun start() {
        if (pastSubject.value?.itemsNull != false) reload()
    }

    /** A pull from the top reloads both lists; from the bottom it loads the next past page. */
    override fun showTransactions(direction: SwipyRefreshLayoutDirection) {
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) showEmptyState() else reload()
    }

    /** Loads the next page of past payments, unless the screen shows only the first rows. */
    override fun showEmptyState() {
        if (maxPastRows == null) pastPayments?.cancel()
    }

    private fun reload() {
        pastSubject.onNext(pastSubject.value!!.startLoading())
        scheduledSubject.onNext(scheduledSubject.value!!.startLoading())
        pastPayments?.stop()
        scheduledPayments?.stop()
    }

    private fun onPastPayments(items: List<*>) {
        val shown = maxPastRows?.let { items.take(it) } ?: items
        pastSubject.onNext(ListViewModel(shown))
        countSubject.onNext(shown.size)
        onLoaded()
    }

    private fun onScheduledPayments(items: List<*>) {
        val payments = items.filterIsInstance<ScheduledPaymentDTO>()
        scheduledSubject.onNext(ListViewModel(payments))
        summarySubject.onNext(
            currencyFormat.format(payments.sumOf { it.amount ?: 0.0 }) to
                if (payments.isEmpty()) View.GONE else View.VISIBLE
        )
        onLoaded()
    }

    private fun onLoaded() {
        val past = pastSubject.value!!
        val scheduled = scheduledSubject.value!!
        if (!past.itemsNull && !scheduled.itemsNull) {
            loadingSubject.onNext(View.GONE)
            emptySubject.onNext(past.count == 0 && scheduled.count == 0)
        }
    }

    private fun stopLoading() {
        pastSubject.onNext(pastSubject.value!!.stopLoading())
        scheduledSubject.onNext(scheduledSubject.value!!.stopLoading())
        loadingSubject.onNext(View.GONE)
    }

    /** Refunds and reversals say so under their amount; other rows show no status. */
    override fun splitTransaction(transaction: PaymentTransactionDTO): Pair<Int?, String?> =
        when (val type = TransactionType.fromCode(transaction.journalCode)) {
            TransactionType.RFND, TransactionType.RVSP -> View.VISIBLE to type.label
            else -> View.GONE to null
        }

    override fun formatTransactionTitle(transaction: PaymentTransactionDTO): String =
        currencyFormat.format(transaction.amount)

    override fun formatStartDate(date: Date): String = monthFormat.format(date)

    override fun formatEndDate(date: Date): String = dayFormat.format(date)

    /**
     * A payment of the balance (no amount) up to a maximum reads "Up to $600.00", as the payment
     * form words it; one of the whole balance with no maximum reads "Pay in full".
     */
    override fun formatScheduledPayment(payment: ScheduledPaymentDTO, method: PaymentMethod?): String =
        payment.amount?.let { currencyFormat.format(it) }
            ?: payment.maxAmount?.takeIf { it > 0.0 }?.let {
                loadStringFormat(R.string.payment_due_amount_limited, arrayOf(currencyFormat.format(it)))
            }
            ?: loadString(R.string.pay_in_full)

    /** The method the payment is drawn from, where it has a name. */
    override fun splitScheduledPayment(payment: ScheduledPaymentDTO): Pair<Int?, String?> =
        payment.paymentMethodName?.takeIf { it.isNotBlank() }?.let { View.VISIBLE to it } ?: (View.GONE to null)
}
