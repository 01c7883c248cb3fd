package app.payment3

import app.viewmodels.EventHooks
import com.almedor.resident.data.ScheduledPaymentDTO
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Contract of the scheduled-payment lookup for one account (setProgress) and lease: the first
 * schedule found comes out on [selected], and [completion] fires once the lookup is over.
 */
interface CaptionResults : EventHooks {
    var leaseId: Long
    val selected: Observable<ScheduledPaymentDTO>
    val completion: Completable

    fun start()
    fun setProgress(n: Int)

    abstract class Presenter : BasePresenter<CaptionResults>(), CaptionResults
}
