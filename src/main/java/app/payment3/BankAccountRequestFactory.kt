package app.payment3

import app.lease.PaymentMethod
import app.viewmodels.EventHooks
import com.almedor.resident.data.MerchantLimitsDTO
import io.reactivex.rxjava3.core.Observable
import java.math.BigDecimal
import java.text.NumberFormat

/**
 * Contract of the two-amount payment form (a primary amount, or a secondary "other" amount once
 * that choice is selected): each amount's text, which choice is shown, whether submit is enabled,
 * and the merchant-limit error for the chosen payment method.
 */
interface BankAccountRequestFactory : EventHooks {
    val brandingId: Int
    val primaryTextStream: Observable<String>
    val secondaryTextStream: Observable<String>
    val unselectedStream: Observable<Boolean>
    val unselectedVisibilityStream: Observable<Int>
    val selectedStream: Observable<Boolean>
    val selectedVisibilityStream: Observable<Int>
    val submitEnabledStream: Observable<Boolean>
    val errorVisibilityStream: Observable<Int>
    val errorMessageStream: Observable<String>

    fun showMerchantLimits(merchantLimits: MerchantLimitsDTO?)
    fun selectBankAccount()
    fun getCurrentLimit(): Int
    fun setLastAmount(amount: BigDecimal)
    fun setPaymentMethod(method: PaymentMethod)
    fun getCurrencyFormat(): NumberFormat
    fun getPrimaryAmount(): BigDecimal
    fun setPrimaryAmount(value: BigDecimal)
    fun getSecondaryAmount(): BigDecimal
    fun setSecondaryAmount(value: BigDecimal)
    fun setLoadingVisible(value: Boolean?)
    fun getSelection(): Boolean?
    fun showError()

    abstract class PaymentFormBase : BasePresenter<BankAccountRequestFactory>(), BankAccountRequestFactory
}
