package viewmodels

import app.api.PaymentMethodApi
import app.presenter.base.FullSession
import app.viewmodels.BaseView2
import com.almedor.resident.data.ScheduledPaymentDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** Loading one scheduled payment by its type and id (a failed-payment push) for its editor. */
interface FetchScheduledPaymentContract {

    /**
     * Fetches the scheduled payment through the payments model's editor of that payment; the
     * screen is asked to close once the payment went to the editor, or when it could not be loaded.
     */
    class ViewModel(private val paymentsModel: PaymentMethodApi) : BaseView2() {
        private var scheduledPaymentType = 0
        private var scheduledPaymentId = 0L
        private var scheduledPayment: FullSession? = null
        private val results = PublishSubject.create<ScheduledPaymentDTO>()
        private val closeRequests = PublishSubject.create<Unit>()

        fun setProgress(type: Int) {
            scheduledPaymentType = type
        }

        fun setScheduledPaymentId(id: Long) {
            scheduledPaymentId = id
        }

        fun scheduledPaymentResults(): Observable<ScheduledPaymentDTO> = asStream(results)

        fun onCloseRequested(): Observable<Unit> = asStream(closeRequests)

        override fun onRefresh() {
            if (scheduledPayment != null) return
            val editor = paymentsModel.getPaymentSchedule(scheduledPaymentType, scheduledPaymentId)
            scheduledPayment = editor
            disposables.add(
                editor.result().subscribe {
                    results.onNext(it as ScheduledPaymentDTO)
                    closeRequests.onNext(Unit)
                },
                paymentsModel.getProgressFor(false).subscribe { closeRequests.onNext(Unit) },
            )
        }

        /** Fetches the payment (again on each start). */
        fun start() {
            scheduledPayment?.stop()
        }
    }
}
