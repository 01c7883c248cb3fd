/*
 * Lets a user change the payment method of a scheduled rent payment and submit the change.
 * setPaymentMethod feeds a BehaviorSubject that drives submit enablement. modifyScheduledPayment
 * sends the update, turns each load status into a message, and completes completionObservable on
 * status 1. Progress handles from the model are cancelled and forwarded through
 * updateTriggerStream.
 */
package app.rent.payment

import app.api.WorkOrderQuery
import app.branding.OptionalValue
import app.listmodels.ApiError
import events.ErrorEvent
import app.batchupload.UploadProgressSource
import app.presenter.base.RetryPolicy
import app.presenter.base.Updatable
import app.resources2.ResourceIds
import com.almedor.resident.data.ModifyRentReportingScheduledPaymentDTO
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.PublishSubject

class ScheduledPaymentPresenter(
    private val rentReportingModel: WorkOrderQuery
) : ScheduledPaymentContract.ScheduledPaymentPresenterBase() {
    private val paymentMethodSubject = BehaviorSubject.create<String>()
    private val pendingSubject = BehaviorSubject.create<Boolean>()
    private val completionSignal = CompletableSubject.create()
    private val updateTriggerSubject = BehaviorSubject.create<ErrorEvent<ApiError>>()
    private val messageSubject = PublishSubject.create<OptionalValue<Int>>()

    override val paymentMethodStream: Observable<String> = asObservable(paymentMethodSubject)
    override val submitEnabledStream: Observable<Boolean> =
        paymentMethodSubject.map { it.isNotBlank() }.distinctUntilChanged()
    override val messageStream: Observable<OptionalValue<Int>> =
        asEventObservable(messageSubject)
    override val completionObservable: Completable = asCompletable(completionSignal)
    override val updateTriggerStream: Observable<ErrorEvent<ApiError>> = asObservable(updateTriggerSubject)

    override fun setPaymentMethod(paymentMethod: String) {
        paymentMethodSubject.onNext(paymentMethod)
    }

    override val isPaymentMethodUnset: Boolean
        get() = !paymentMethodSubject.hasValue()

    override fun modifyScheduledPayment(paymentMethod: String?) {
        // A fresh updatable is fetched on each call, and the DTO may carry a null method.
        val updatable = rentReportingModel.getWorkOrders()
        updatable.update(ModifyRentReportingScheduledPaymentDTO(paymentMethod))
        createBag().add(
            subscribeToUpdateStatus(updatable, updatable.load(false) as Observable<Int>),
            (rentReportingModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>).subscribe { error ->
                error.cancel()
                ErrorEvent(error.request, updateTriggerSubject).send()
            }
        )
    }

    private fun subscribeToUpdateStatus(
        updatable: Updatable,
        statusStream: Observable<Int>
    ): Disposable {
        return statusStream.subscribe { status ->
            messageSubject.onNext(
                OptionalValue(
                    if (RetryPolicy.shouldRetry(status)) null
                    else ResourceIds.error_unable_to_modify_payment
                )
            )
            updatable.load(RetryPolicy.shouldRetry(status))
            // A CompletableSubject completes only once, so a later status 1 does not signal
            // completion again.
            if (status == 1) {
                completionSignal.onComplete()
            }
        }
    }
}
