/*
 * Defines the contract for a payment-scheduling screen: Rx streams for details, fees, amount, next
 * payment and scheduled state; the selected payment state and its setter; frequency and occurrence
 * counts; and Completables for submit and cancel. PaymentDetails groups the display strings and
 * optional fields that one next-payment emission carries. PaymentScreenBase joins the contract to
 * BasePresenter.
 */
package app.payment3

import app.viewmodels.EventHooks
import com.almedor.resident.data.ScheduledPaymentDTO
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface PaymentScreen: EventHooks {
    data class PaymentDetails(
        val amountHeader: String,
        val amountPaying: String,
        val paymentMethod: String,
        val postToAccount: String,
        val frequency: Int,
        val fees: List<Pair<String, String>>,
        val amountWithFee: String?,
        val nextPayment: String?,
        val autoPay: Boolean?,
        val paymentMethodString: String
    )

    val detailsObservable: Observable<Any>
    val feesObservable: Observable<Any>
    val amountObservable: Observable<Any>
    val nextPaymentObservable: Observable<PaymentDetails>
    val selectedMethod: PaymentScheduleContract.PaymentState
    fun setPaymentMethod(to: PaymentScheduleContract.PaymentState)
    val frequency: Int
    val occurrences: Int
    val scheduledObservable: Observable<Boolean>
    val submitCompletable: Completable
    val cancelCompletable: Completable
    fun start()
    fun close()

    abstract class PaymentScreenBase : BasePresenter<PaymentScreen>(), PaymentScreen {
        override fun onRefresh() {
            // The qualified super picks the onRefresh inherited through PaymentScreen, so any
            // onRefresh that BasePresenter supplies is skipped here.
            super<PaymentScreen>.onRefresh()
        }
    }
}
