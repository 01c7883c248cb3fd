/*
 * Declares the contract between a payment-methods screen and its subscribers: a set of observable
 * streams plus commands to show progress, bank-account and credit-card editors, and an empty
 * state. The nested base class joins both sides by extending BaseLimitPresenter, parameterised on
 * this same interface, while also implementing it, so a subclass acts as its own view.
 */
package app.payment3

import io.reactivex.rxjava3.core.Observable

import app.session2.SessionStorage
import app.viewmodels.EventHooks
import com.almedor.resident.data.PaymentMethodDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import java.text.NumberFormat

/**
 * Every stream is typed Observable<out Any>, so the compiler does not check what each stream carries.
 * Each implementer must agree with its subscribers on that.
 */
interface PaymentMethodsView : EventHooks {
    val loadingStream: Observable<out Any>
    val stateStream: Observable<out Any>
    val addBankAccountStream: Observable<out Any>
    val addCreditCardStream: Observable<out Any>
    val defaultMethodStream: Observable<out Any>
    val rentReportingStream: Observable<out Any>
    val bankAccountInUseStream: Observable<out Any>
    val bankAccountStream: Observable<out Any>
    val creditCardStream: Observable<out Any>
    val creditCardInUseStream: Observable<out Any>
    val errorStream: Observable<out Any>
    val state: PaymentScheduleContract.PaymentState?

    fun showPaymentMethodType(state: PaymentScheduleContract.PaymentState)
    fun updateState(state: PaymentScheduleContract.PaymentState?)
    fun showProgress()
    fun hideProgress()
    fun showBankAccountSummaryEditor(bank: PaymentMethodSummaryDTO)
    fun showBankAccountEditor(paymentMethod: PaymentMethodDTO)
    fun showCreditCardEditor(paymentMethod: PaymentMethodDTO)
    fun showEmptyState()
    fun showCreditCardSummaryEditor(card: PaymentMethodSummaryDTO)
    fun saveCreditCard()
    /**
     * Passes the currency format, session storage and string loader straight to
     * BaseLimitPresenter. A subclass must still supply every member of the interface, and must
     * also supply onRefresh, which is redeclared abstract here.
     */
    abstract class PaymentMethodsViewBase(currencyFormat: NumberFormat, sessionStorage: SessionStorage, loadString: (Int) -> String) :
        BaseLimitPresenter<PaymentMethodsView>(currencyFormat, sessionStorage, loadString), PaymentMethodsView {
        abstract override fun onRefresh()
    }
}
