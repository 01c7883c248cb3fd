/*
 * Declares the payment activity list's streams and formatters, and gives its abstract view model
 * two BehaviorSubjects: one for loading visibility and one for errors. loadPaymentMethods
 * subscribes to the model's progress stream for false. Each item it gets is treated as a failed
 * upload handle: the handle is cancelled, the indicator hidden, and its request sent as an
 * ErrorEvent to the errors stream. The subscription joins disposables, so it lives as long as the
 * presenter's other subscriptions.
 */
package app.payment3

import android.view.View
import app.batchupload.UploadProgressSource
import app.listmodels.ListState
import app.session2.SessionStorage
import app.viewmodels.EventHooks
import com.almedor.resident.data.PaymentTransactionDTO
import com.almedor.resident.data.ScheduledPaymentDTO
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.text.NumberFormat
import java.util.Date

/**
 * Contract of the payment activity list: the scheduled payments and the recent transactions as
 * two lists (with their formatted dates, amounts and hints), the height they take, whether both
 * are empty, and the loading indicator.
 */
interface SchedulePaymentView : EventHooks {
    val scheduledObservable: Observable<ListState>
    val transactionsObservable: Observable<ListState>
    val heightObservable: Observable<Int>
    val listsObservable: Observable<Pair<ListState, ListState>>
    val emptyObservable: Observable<Boolean>
    val progressObservable: Observable<Int>
    var maxItems: Int?

    fun formatDay(entryDate: Date): String
    fun formatMonth(entryDate: Date): String
    fun formatScheduledAmount(scheduledPayment: ScheduledPaymentDTO, paymentMethod: app.lease.PaymentMethod?): String
    fun getTransactionWarning(paymentTransaction: PaymentTransactionDTO): Pair<Int?, String?>
    fun formatTransactionAmount(paymentTransaction: PaymentTransactionDTO): String
    fun getAmountHint(scheduledPayment: ScheduledPaymentDTO): Pair<Int?, String?>
    fun showEmptyState()
    fun showTransactions(direction: SwipeDirection)
    fun start()

    /** The loading indicator's visibility, and the errors of the model the lists load from. */
    abstract class SchedulePaymentViewModel(currencyFormat: NumberFormat, sessionStorage: SessionStorage, loadString: (Int) -> String) :
        BaseLimitPresenter<SchedulePaymentView>(currencyFormat, sessionStorage, loadString), SchedulePaymentView {
        // Holds View visibility constants. With no default, subscribers get nothing until the
        // first value is pushed.
        private val progress = BehaviorSubject.create<Int>()
        private val errorSubject = BehaviorSubject.create<Any>()

        override val progressObservable: Observable<Int> = asStream(progress)
        val errors: Observable<Any> = asStream(errorSubject)

        // Subclasses push visibilities through this subject, while outside code only sees the
        // read-only progressObservable.
        protected fun progressSubject(): BehaviorSubject<Int> = progress

        protected fun loadPaymentMethods(model: UploadProgressSource) {
            // Each item must be an UploadHandle, or the cast throws inside the subscriber.
            disposables.add(model.getProgressFor(false).subscribe { item ->
                val handle = item as UploadProgressSource.UploadHandle
                // The indicator is set to GONE before the error is sent, so error observers see
                // the finished state.
                handle.cancel()
                progress.onNext(View.GONE)
                events.ErrorEvent(handle.request, errorSubject).send()
            })
        }
    }
}
