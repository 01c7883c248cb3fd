/*
 * Declares the payment details screen contract: calls that push a PaymentState or error text to
 * the view, untyped streams and completables it exposes, and a base class that joins the contract
 * to BaseLimitPresenter with the same three constructor arguments.
 */
package app.payment3

import io.reactivex.rxjava3.core.Completable

import io.reactivex.rxjava3.core.Observable

import app.session2.SessionStorage
import app.viewmodels.EventHooks
import java.text.NumberFormat

interface PaymentDetailsView : EventHooks {
    fun showDetails(state: PaymentScheduleContract.PaymentState)
    fun showError(text: String?)
    fun updateDetails(state: PaymentScheduleContract.PaymentState)

    fun observeStatus(): Observable<*>
    fun observeReceipt(): Observable<*>
    fun observeAmount(): Observable<*>
    fun observeDetailsTitle(): Observable<*>

    val currencyText: String?

    fun observeActions(): Completable

    fun observeHeader(): Completable

    fun refreshDetails()


    abstract class BasePaymentDetailsView(currencyFormat: NumberFormat, sessionStorage: SessionStorage, loadString: (Int) -> String)
        : BaseLimitPresenter<PaymentDetailsView>(currencyFormat, sessionStorage, loadString), PaymentDetailsView {
        // Re-declared abstract so every concrete subclass must supply its own refresh.
        abstract override fun onRefresh()
    }
}
