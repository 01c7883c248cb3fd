package app.payment3

import android.text.TextWatcher
import app.events.Event
import app.lease.PaymentMethod
import com.almedor.resident.data.MerchantLimitsDTO
import io.reactivex.rxjava3.core.Observable
import java.math.BigDecimal
import java.text.NumberFormat

/**
 * Contract of the amount screen: the full amount or a partial amount the resident types (the
 * error state), the typed value's formatting, and the merchant-limit check for the chosen payment
 * method, with the colours that show whether the amount passes it.
 */
abstract class AmountInputContract : BasePresenter<AmountInputContract>() {
    abstract fun setAmount(value: BigDecimal)
    abstract fun setMerchantLimits(dto: MerchantLimitsDTO?)
    abstract fun getInputValue(): BigDecimal
    abstract fun setInputValue(value: BigDecimal)
    abstract fun getBrandingId(): Int
    abstract fun observeAmountText(): Observable<String>
    abstract fun observeFormattedValue(): Observable<String>
    abstract fun observeClearRequests(): Observable<Event>
    abstract fun observeInputEnabled(): Observable<Boolean>
    abstract fun observeHintVisibility(): Observable<Int>
    abstract fun observeErrorVisibility(): Observable<Boolean>
    abstract fun observeSuccessVisibility(): Observable<Int>
    abstract fun observeSubmitEnabled(): Observable<Boolean>
    abstract fun observeLimitVisibility(): Observable<Int>
    abstract fun observeLimitMessage(): Observable<String>
    abstract fun applyErrorState(hasError: Boolean)
    abstract fun hasErrorState(): Boolean
    abstract fun forceError()
    abstract fun clearAmount()
    abstract fun getEffectiveAmount(): BigDecimal
    abstract fun setPaymentMethod(value: PaymentMethod)
    abstract fun getCurrentState(): Int
    abstract fun getCurrencyFormat(): NumberFormat
    abstract fun getAmountWatcher(): TextWatcher

    // The amount screen (MakePaymentAmountActivity) reads the contract under another version's
    // names: the full amount (balance) against a typed one ("other amount", the error state), the
    // views of each choice and the limit message, the colours of the selected choice.
    fun setBalance(value: BigDecimal) = setAmount(value)
    fun setUseAmount(useAmount: Boolean) = applyErrorState(useAmount)
    fun initialize() = onRefresh()
    fun onAmountFocused() = forceError()
    fun getSelectedAmount(): BigDecimal = getEffectiveAmount()
    fun getAmountValue(): BigDecimal = getInputValue()
    fun getUseAmountValue(): Boolean = hasErrorState()
    fun getSelectedColor(): Int = getCurrentState()
    fun getUnselectedColor(): Int = getBrandingId()
    val headerText: Observable<String> get() = observeAmountText()
    val otherAmountText: Observable<String> get() = observeFormattedValue()
    val otherAmountFocus: Observable<Event> get() = observeClearRequests()
    val currentBalanceVisible: Observable<Boolean> get() = observeInputEnabled()
    val cardVisibility: Observable<Int> get() = observeHintVisibility()
    val otherAmountVisible: Observable<Boolean> get() = observeErrorVisibility()
    val layoutVisibility: Observable<Int> get() = observeSuccessVisibility()
    val amountVisibility: Observable<Int> get() = observeLimitVisibility()
}
