package app.payment3

import app.session2.SessionStorage
import app.viewmodels.EventHooks
import dd.b_2
import dd.h_2
import java.text.NumberFormat

interface PaymentDetailsView : EventHooks {
    fun showDetails(state: PaymentDetailsContract.PaymentDetailsState)
    fun showError(text: String)
    fun updateDetails(state: PaymentDetailsContract.PaymentDetailsState)

    fun observeStatus(): h_2<Any>
    fun observeReceipt(): h_2<Any>
    fun observeAmount(): h_2<Any>
    fun observeDetailsTitle(): h_2<Any>

    val currencyText: String

    fun observeActions(): b_2<Any>

    fun observeHeader(): b_2<Any>

    fun refreshDetails()


    /**
     * The constructor arguments go unchanged to BaseLimitPresenter.
     */
    abstract class BasePaymentDetailsView(currencyFormat: NumberFormat, sessionStorage: SessionStorage, loadString: (Int) -> String)
        : BaseLimitPresenter(currencyFormat, sessionStorage, loadString), PaymentDetailsView {
        // Declared abstract again so every concrete details view must provide its own release
        // instead of inheriting one.
        abstract override fun release()
    }
}
