/*
 * Fetches one scheduled payment for an account and lease and emits it once on selected, then
 * completes. setProgress stores the account id, and leaseId is set from outside. onRefresh
 * completes immediately when either id is not positive, and it does nothing if a request is
 * already held. start also completes on the first emission from getProgressFor(false). Once
 * completion has fired, later results are dropped, so selected may never emit.
 */
package app.payment3

import app.api.PaymentMethodApi
import app.presenter.base.StoppableResult
import com.almedor.resident.data.ScheduledPaymentDTO
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.CompletableSubject

class ScheduledPaymentsPresenter(
    private val mPaymentsModel: PaymentMethodApi
) : CaptionResults.Presenter() {
    override
    fun start() {
        subscription?.stop()
        subscriptionBag()
            .add(mPaymentsModel.getProgressFor(false).subscribe { doneSubject.onComplete() })
    }

    override
    fun onRefresh() {
        if (accountId <= 0 || leaseId <= 0) doneSubject.onComplete()
        else if (subscription != null) return
        else {
            val newScheduled = mPaymentsModel.getPaymentSchedule(accountId, leaseId)
            subscriptionBag().add(newScheduled.result().subscribe { emitSelected(it as ScheduledPaymentDTO) })
            // Storing the request makes later refreshes return early.
            subscription = newScheduled
        }
    }

    var accountId = 0
        private set
    override var leaseId = 0L

    override fun setProgress(n: Int) {
        accountId = n
    }

    private var subscription: StoppableResult? = null
    /**
     * Forwards only a result that arrives before completion, and then completes.
     */
    private fun emitSelected(fee: ScheduledPaymentDTO) = when {
        doneSubject.hasComplete() -> Unit
        else -> {
            selectedSubject.onNext(fee)
            doneSubject.onComplete()
        }
    }

    private val selectedSubject: BehaviorSubject<ScheduledPaymentDTO> = BehaviorSubject.create()
    override
    val selected: Observable<ScheduledPaymentDTO> = asObservable(selectedSubject)

    private val doneSubject: CompletableSubject = CompletableSubject.create()
    override
    val completion: Completable = asCompletable(doneSubject)
}
