package app.rent.payment

import app.api.WorkOrderQuery
import app.branding.OptionalValue
import app.events.ErrorEvent
import app.presenter.base.RetryPolicy
import app.presenter.base.Updatable
import app.resources2.ResourceIds
import com.almedor.resident.data.ModifyRentReportingScheduledPaymentDTO
import dd.h_2
import xd.a_2
import xd.c_2

/**
 * Each call to modifyScheduledPayment opens a new bag holding a status subscription and an error
 * subscription.
 */
class ScheduledPaymentPresenter(
    private val rentReportingModel: WorkOrderQuery
) : ScheduledPaymentContract.ScheduledPaymentPresenterBase() {
    private val paymentMethodSubject = a_2.c0<String>()
    private val pendingSubject = a_2.c0<Boolean>()
    private val completionSignal = xd.b_2.n()
    private val updateTriggerSubject = a_2.c0<Boolean>()
    private val messageSubject = c_2.c0<OptionalValue<Int>>()

    override val paymentMethodStream: h_2<String> = asObservable(paymentMethodSubject)
    /**
     * Submit is enabled only for a non-blank method; whitespace-only input such as "  " counts as
     * blank.
     */
    override val submitEnabledStream: h_2<Boolean> =
        paymentMethodSubject.F { it.isNotBlank() }.s()
    override val messageStream: h_2<OptionalValue<Int>> =
        asEventObservable(messageSubject)
    override val completionObservable: dd.b_2 = asCompletable(completionSignal)
    override val updateTriggerStream: h_2<Boolean> = asObservable(updateTriggerSubject)

    override fun setPaymentMethod(paymentMethod: String) {
        paymentMethodSubject.d(paymentMethod)
    }

    override val isPaymentMethodUnset: Boolean
        get() = !paymentMethodSubject.f0()

    override fun modifyScheduledPayment(paymentMethod: String?) {
        val updatable = rentReportingModel.getWorkOrders()
        updatable.update(ModifyRentReportingScheduledPaymentDTO(paymentMethod))
        createBag().add(
            subscribeToUpdateStatus(updatable, updatable.getStatusStream(false)),
            rentReportingModel.getErrorStream(false).Q { error ->
                error.cancel()
                // The error is cancelled before the ErrorEvent goes out, and the event carries
                // updateTriggerSubject, the source of updateTriggerStream.
                ErrorEvent(error.request, updateTriggerSubject).send()
            }
        )
    }

    private fun subscribeToUpdateStatus(
        updatable: Updatable<ModifyRentReportingScheduledPaymentDTO>,
        statusStream: h_2<Int>
    ): gd.b_2 {
        return statusStream.Q { status ->
            messageSubject.d(
                OptionalValue(
                    if (RetryPolicy.shouldRetry(status)) null
                    else ResourceIds.error_unable_to_modify_payment
                )
            )
            updatable.getStatusStream(RetryPolicy.shouldRetry(status))
            // Only status 1 completes; other statuses leave completion pending.
            if (status == 1) {
                completionSignal.c()
            }
        }
    }
}
