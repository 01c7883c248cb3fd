package app.payment3

import app.session2.SessionStorage
import app.viewmodels.EventHooks
import com.almedor.resident.data.PaymentMethodDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import java.text.NumberFormat

/**
 * Every stream is typed dd.h_2<out Any?>, so the compiler does not check what each stream carries.
 * Each implementer must agree with its subscribers on that.
 */
interface PaymentMethodsView : EventHooks {
    val titleStream: dd.h_2<out Any?>
    val selectedMethodStream: dd.h_2<out Any?>
    val saveStream: dd.h_2<out Any?>
    val deleteStream: dd.h_2<out Any?>
    val defaultMethodStream: dd.h_2<out Any?>
    val rentReportingStream: dd.h_2<out Any?>
    val loadingStream: dd.h_2<out Any?>
    val bankAccountStream: dd.h_2<out Any?>
    val creditCardStream: dd.h_2<out Any?>
    val scheduledCountStream: dd.h_2<out Any?>
    val errorStream: dd.h_2<out Any?>
    val state: PaymentMethodsState.PaymentState

    fun showPaymentMethodType(state: PaymentMethodsState.PaymentState)
    fun setPaymentMethodType(state: PaymentMethodsState.PaymentState)
    fun showProgress()
    fun hideProgress()
    fun showEditPaymentMethod(paymentMethod: PaymentMethodSummaryDTO)
    fun showBankAccountEditor(paymentMethod: PaymentMethodDTO)
    fun showCreditCardEditor(paymentMethod: PaymentMethodDTO)
    fun showEmptyState()
    fun showDeleteConfirmation(summary: PaymentMethodSummaryDTO)
    fun navigateBack()
    /**
     * The currency format, session storage and string loader pass straight to BaseLimitPresenter.
     * Each subclass must supply onRefresh.
     */
    abstract class PaymentMethodsViewBase(currencyFormat: NumberFormat, sessionStorage: SessionStorage, loadString: (Int) -> String) :
        BaseLimitPresenter(currencyFormat, sessionStorage, loadString), PaymentMethodsView {
        abstract override fun onRefresh()
    }
}
