/*
 * Keeps the state of a payment amount field and turns it into view streams: the full amount, the
 * user's typed value, error and submit flags, and a transaction-limit warning. Typed text reaches
 * setInputValue through the currency TextWatcher, which also sends reformatted text and cursor
 * requests back out. No submit or error view updates are emitted until onRefresh sets initialized.
 * validateAmount is reached from several paths, and besides returning a result it rewrites
 * currentState and the limit views each time.
 */
package app.payment3

import android.text.TextWatcher
import android.view.View
import app.branding.AccountBrandingInfo
import app.display.bankFeeRemainder
import app.display.grossForCardFees
import app.display.totalWithFeeRate
import app.display.totalWithFlatFee
import app.epoxy.visibilityMap
import app.events.Event
import app.lease.PaymentMethod
import app.resources2.ResourceIds
import app.session2.SessionStorage
import app.ui.helpers.CurrencyWatcherCallbacks
import app.ui.helpers.TextWatcherFactory
import com.almedor.resident.data.MerchantLimitsDTO
import io.reactivex.rxjava3.core.Observable
import java.math.BigDecimal
import java.text.NumberFormat
import io.reactivex.rxjava3.subjects.BehaviorSubject

class AmountInputPresenter(
    private val currencyFormat: NumberFormat,
    private val sessionStorage: SessionStorage,
    accountBrandingInfo: AccountBrandingInfo,
    private val errorState: Int,
    private val stringFormatter: (Int, Array<String>) -> String,
) : AmountInputContract() {

    /**
     * Each BehaviorSubject keeps its latest value and replays it to new subscribers; the view
     * reads them only through the matching observe methods.
     */
    private val amountText = BehaviorSubject.create<String>()
    private val formattedValue = BehaviorSubject.create<String>()
    private val clearRequests = BehaviorSubject.create<Event>()
    private val inputEnabled = BehaviorSubject.create<Boolean>()
    private val hintVisible = BehaviorSubject.create<Int>()
    private val errorVisible = BehaviorSubject.create<Boolean>()
    private val successVisible = BehaviorSubject.create<Int>()
    private val submitEnabled = BehaviorSubject.create<Boolean>()
    private val limitVisible = BehaviorSubject.create<Int>()
    private val limitMessage = BehaviorSubject.create<String>()

    private val amountTextStream: Observable<String> = asObservable(amountText)
    private val formattedValueStream: Observable<String> = asObservable(formattedValue)
    private val clearRequestsStream: Observable<Event> = asObservable(clearRequests)
    private val inputEnabledStream: Observable<Boolean> = asObservable(inputEnabled)
    private val hintVisibleStream: Observable<Int> = asObservable(hintVisible)
    private val errorVisibleStream: Observable<Boolean> = asObservable(errorVisible)
    private val successVisibleStream: Observable<Int> = asObservable(successVisible)
    private val submitEnabledStream: Observable<Boolean> = asObservable(submitEnabled)
    private val limitVisibleStream: Observable<Int> = asObservable(limitVisible)
    private val limitMessageStream: Observable<String> = asObservable(limitMessage)

    /**
     * getCurrentState reports this value while the amount is within limits; the errorState
     * constructor value replaces it when the amount is over the limit.
     */
    private val defaultState: Int = accountBrandingInfo.brandColor
    private var merchantLimits: MerchantLimitsDTO? = null
    private var hasError: Boolean = false
    private var initialized = false

    fun getAmount(): BigDecimal = amount
    fun getMerchantLimits(): MerchantLimitsDTO? = merchantLimits
    override fun setAmount(value: BigDecimal) { amount = value }
    override fun setMerchantLimits(dto: MerchantLimitsDTO?) { merchantLimits = dto }

    override fun getInputValue(): BigDecimal = inputValue

    /**
     * In error state the typed value is checked against the limit, otherwise the full amount is;
     * either path also refreshes the limit views.
     */
    private fun isSubmittable(): Boolean {
        val input = inputValue
        return if (hasErrorState()) validateAmount(input) else validateAmount(getAmount())
    }

    // Checks the fee-adjusted total against the merchant's transaction limit and updates the limit views.
    private fun validateAmount(amount: BigDecimal): Boolean {
        val settings = sessionStorage.getPaymentSettings()
        val feeAdjusted = when (paymentMethod) {
            PaymentMethod.CREDIT_CARD -> settings?.totalWithFeeRate(amount, currencyFormat.maximumFractionDigits)
            PaymentMethod.BANK_ACCOUNT -> settings?.totalWithFlatFee(amount, currencyFormat.maximumFractionDigits)
            PaymentMethod.NONE -> null
        } ?: amount.toDouble()

        val limits = merchantLimits
        // Without merchant limits every amount passes and any earlier limit warning is cleared.
        if (limits == null) {
            currentState = defaultState
            limitVisible.onNext(View.GONE)
            limitMessage.onNext("")
            return true
        }

        val allowed = feeAdjusted <= limits.incomingTransactionLimit
        val maxAmount = limits.incomingTransactionLimit
        // netToGross applies the card or bank fee helper to the limit itself, falling back to the
        // raw limit, and is shown after the limit in the warning text.
        val netToGross = when (paymentMethod) {
            PaymentMethod.CREDIT_CARD -> settings?.grossForCardFees(BigDecimal(maxAmount.toString()), currencyFormat.maximumFractionDigits)
            PaymentMethod.BANK_ACCOUNT -> settings?.bankFeeRemainder(BigDecimal(maxAmount.toString()), currencyFormat.maximumFractionDigits)
            PaymentMethod.NONE -> null
        } ?: maxAmount

        currentState = if (allowed) defaultState else errorState
        // The limit row takes visibilityMap's value for the negated result, and the message is
        // empty whenever the amount is allowed.
        limitVisible.onNext(visibilityMap.getValue(allowed.not()))
        limitMessage.onNext(
            if (allowed) {
                ""
            } else {
                stringFormatter(ResourceIds.payment_limits, arrayOf(currencyFormat.format(maxAmount), currencyFormat.format(netToGross)))
            },
        )
        return allowed
    }

    override fun setInputValue(value: BigDecimal) {
        inputValue = value
        // Before onRefresh the value is only stored; afterwards submit needs a passing limit check
        // and, in error state, a typed value above zero, so in error state an input of 0 keeps
        // submit disabled.
        if (initialized) {
            submitEnabled.onNext(isSubmittable() && (hasError.not() || inputValue > BigDecimal.ZERO))
        }
    }

    override fun getBrandingId(): Int = brandingId

    override fun observeAmountText(): Observable<String> = amountTextStream

    override fun onRefresh() {
        initialized = true
        amountText.onNext(currencyFormat.format(amount))
        // An input equal to the full amount starts out cleared
        setInputValue(
            if (amount.compareTo(inputValue) == 0 && inputValue.compareTo(BigDecimal.ZERO) != 0) BigDecimal.ZERO else inputValue,
        )
        formattedValue.onNext(currencyFormat.format(inputValue))
        // Error state is off only when the input is zero or less or equals the amount, the amount
        // is positive, and the amount passes validateAmount, which short-circuit skips otherwise.
        // Example: amount 100 within the limit with input 0 gives applyErrorState(false); amount 0
        // gives true.
        applyErrorState(
            ((inputValue <= BigDecimal.ZERO || amount.compareTo(inputValue) == 0) && amount > BigDecimal.ZERO && validateAmount(amount)).not(),
        )
    }

    override fun observeFormattedValue(): Observable<String> = formattedValueStream

    override fun observeClearRequests(): Observable<Event> = clearRequestsStream
    override fun observeInputEnabled(): Observable<Boolean> = inputEnabledStream
    override fun observeHintVisibility(): Observable<Int> = hintVisibleStream
    override fun observeErrorVisibility(): Observable<Boolean> = errorVisibleStream
    override fun observeSuccessVisibility(): Observable<Int> = successVisibleStream
    override fun observeSubmitEnabled(): Observable<Boolean> = submitEnabledStream
    override fun observeLimitVisibility(): Observable<Int> = limitVisibleStream
    override fun observeLimitMessage(): Observable<String> = limitMessageStream

    /**
     * The flag is stored even before initialization, but views update only after onRefresh; input
     * enablement and hint follow the negated flag, error and success visibility follow the flag
     * itself.
     */
    override fun applyErrorState(hasError: Boolean) {
        this.hasError = hasError
        if (initialized) {
            inputEnabled.onNext(hasError.not())
            hintVisible.onNext(visibilityMap.getValue(this.hasError.not()))
            errorVisible.onNext(this.hasError)
            successVisible.onNext(visibilityMap.getValue(this.hasError))
            submitEnabled.onNext(isSubmittable() && (this.hasError.not() || getInputValue() > BigDecimal.ZERO))
        }
    }

    override fun hasErrorState(): Boolean = hasError

    override fun forceError() {
        applyErrorState(true)
    }

    override fun clearAmount() {
        // Error state turns on for a zero or negative amount or one that fails the limit check;
        // validateAmount is not called for a non-positive amount.
        applyErrorState(amount <= BigDecimal.ZERO || validateAmount(amount).not())
    }

    /**
     * The typed value is used in error state, the full amount otherwise.
     */
    override fun getEffectiveAmount(): BigDecimal = if (hasErrorState()) inputValue else amount

    fun getPaymentMethod(): PaymentMethod = paymentMethod
    override fun setPaymentMethod(value: PaymentMethod) { paymentMethod = value }

    override fun getCurrentState(): Int = currentState
    override fun getCurrencyFormat(): NumberFormat = currencyFormat

    override fun getAmountWatcher(): TextWatcher = textWatcher

    /**
     * Declared below the methods, these are still initialized during construction in declaration
     * order, before textWatcher is built.
     */
    private var currentState = defaultState
    private val brandingId = accountBrandingInfo.translucentColor
    private var paymentMethod = PaymentMethod.NONE
    private var amount = BigDecimal.ZERO
    private var inputValue = BigDecimal.ZERO

    /**
     * Reformatted text goes to formattedValue, cursor-to-end requests become clearRequests events,
     * and each parsed non-null value goes through setInputValue; a null parse is ignored.
     */
    private val textWatcher: TextWatcher =
        TextWatcherFactory.create(
            CurrencyWatcherCallbacks(
                maxFractionDigits = currencyFormat.maximumFractionDigits,
                formatAmountFromBigdecimal = currencyFormat::format,
                setEditTextString = formattedValue::onNext,
                setSelectionEndOfText = { clearRequests.onNext(Event.INSTANCE) },
                setEditTextBigDecimal = { it?.let(::setInputValue) },
            ),
        )
}
