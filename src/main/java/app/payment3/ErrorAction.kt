package app.payment3

import app.batchupload.UploadProgressSource
import app.lease.TransactionType
import app.listmodels.ApiError
import app.viewmodels.EventHooks
import events.ErrorEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Contract of one payment transaction's detail rows (payer, account label, amount, refund reason,
 * payment note, date, memo), its loading indicator and its load errors.
 */
interface ErrorAction : EventHooks {
    val payerNameText: Observable<String>
    val accountLabelText: Observable<String>
    val amountText: Observable<String>
    val refundReasonText: Observable<String>
    val paymentNoteText: Observable<String>
    val dateText: Observable<String>
    val memoText: Observable<String>
    val loadingVisibilityStream: Observable<Int>
    val errors: Observable<ErrorEvent<ApiError>>

    fun getTitle(): String?
    fun start()
    fun loadTransaction(index: Int, journalCode: TransactionType)

    /** The loading indicator's visibility and the model's errors (each handle cancelled, then sent). */
    abstract class Base : BasePresenter<ErrorAction>(), ErrorAction {
        protected val loadingVisibility: BehaviorSubject<Int> = BehaviorSubject.create()
        private val errorSubject = PublishSubject.create<ErrorEvent<ApiError>>()

        override val loadingVisibilityStream: Observable<Int> = asStream(loadingVisibility)
        override val errors: Observable<ErrorEvent<ApiError>> = asStream(errorSubject)

        protected fun subscribeToModel(model: UploadProgressSource) {
            disposables.add(model.getProgressFor(false).subscribe { item ->
                val handle = item as UploadProgressSource.UploadHandle
                handle.cancel()
                ErrorEvent(handle.request, errorSubject).send()
            })
        }
    }
}
