/*
 * Holds a payment's primary and secondary amounts, a nullable selection and a payment method, and
 * republishes each change to the view through streams backed by BehaviorSubjects. Each amount
 * setter and setLoadingVisible recomputes submit enablement through isWithinLimits. That check
 * compares the selected amount, with fees added, against the stored merchant limits, and as a side
 * effect it also sets currentLimit and the error visibility and message. Limits and payment method
 * are read only at those moments, so setting them does not by itself refresh the error or submit
 * state.
 */
package app.payment3

import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.view.View
import app.branding.AccountBrandingInfo
import app.display.bankFeeRemainder
import app.display.grossForCardFees
import app.display.totalWithFeeRate
import app.display.totalWithFlatFee
import app.epoxy.visibilityMap
import app.lease.PaymentMethod
import app.resources2.ResourceIds
import app.session2.SessionStorage
import com.almedor.resident.data.MerchantLimitsDTO
import java.math.BigDecimal
import java.text.NumberFormat

class PaymentLimitPresenter(
    private val currencyFormat: NumberFormat,
    private val mSessionStorage: SessionStorage,
    accountBrandingInfo: AccountBrandingInfo,
    private val defaultLimit: Int,
    private val mLoadStringFormat: (Int, Array<String>) -> String
) : BankAccountRequestFactory.PaymentFormBase() {

    private val brandedLimit = accountBrandingInfo.brandColor
    /**
     * Null means nothing is chosen yet. True makes limit checks use secondaryAmount, and false
     * makes them use primaryAmount.
     */
    private var selection: Boolean? = null

    private val primaryAmountText = BehaviorSubject.create<String>()
    private val secondaryAmountText = BehaviorSubject.create<String>()
    private val unselectedFlag = BehaviorSubject.create<Boolean>()
    private val unselectedVisibility = BehaviorSubject.create<Int>()
    private val selectedFlag = BehaviorSubject.create<Boolean>()
    private val selectedVisibility = BehaviorSubject.create<Int>()
    private val submitEnabled = BehaviorSubject.create<Boolean>()
    private val errorVisibility = BehaviorSubject.create<Int>()
    private val errorMessage = BehaviorSubject.create<String>()

    private var paymentMethod: PaymentMethod = PaymentMethod.NONE
    private var primaryAmount = BigDecimal.ZERO
    private var secondaryAmount = BigDecimal.ZERO

    private var limits: MerchantLimitsDTO? = null
    /**
     * Starts at brandedLimit and switches to defaultLimit while the checked amount exceeds the
     * merchant limit.
     */
    private var currentLimit = brandedLimit
    private var lastAmount = BigDecimal.ZERO

    override val brandingId = accountBrandingInfo.translucentColor

    override val primaryTextStream = toStream(primaryAmountText)
    override val secondaryTextStream = toStream(secondaryAmountText)
    override val unselectedStream = toStream(unselectedFlag)
    override val unselectedVisibilityStream = toStream(unselectedVisibility)
    override val selectedStream = toStream(selectedFlag)
    override val selectedVisibilityStream = toStream(selectedVisibility)
    override val submitEnabledStream = toStream(submitEnabled)
    override val errorVisibilityStream = toStream(errorVisibility)
    override val errorMessageStream = toStream(errorMessage)

    /**
     * With no selection, no validation runs, so this yields true and leaves the error streams as
     * they were.
     */
    private val isWithinLimits: Boolean
        get() = getSelection()?.let { if (it) validateAmount(secondaryAmount) else validateAmount(primaryAmount) } ?: true

    // Checks the amount, with fees for the chosen payment method, against the merchant's limit and updates the error state.
    private fun validateAmount(amount: BigDecimal): Boolean {

        val paymentSettings = mSessionStorage.getPaymentSettings()

        // Adds the chosen method's fee to the amount. For any other method, or when settings are
        // absent, the raw amount is used; for example, 520 stays 520.0.
        val accountAmount: Double = when (getPaymentMethod()) {
            PaymentMethod.CREDIT_CARD -> paymentSettings?.totalWithFeeRate(amount, currencyFormat.maximumFractionDigits)
            PaymentMethod.BANK_ACCOUNT -> paymentSettings?.totalWithFlatFee(amount, currencyFormat.maximumFractionDigits)
            else -> null
        } ?: amount.toDouble()

        when (val merchantLimits = getLimits()) {
            // Without limits, every amount passes and any earlier error is cleared.
            null -> {
                currentLimit = brandedLimit
                errorVisibility.onNext(View.GONE)
                errorMessage.onNext("")
                return true
            }
            else -> {
                // Example: with a limit of 500, an accountAmount of 520.0 fails, which sets
                // currentLimit to defaultLimit and makes the error visible.
                val passes = accountAmount <= merchantLimits.incomingTransactionLimit
                val limitAmount = merchantLimits.incomingTransactionLimit
                val limitAmountWithFeeOrTax = when (getPaymentMethod()) {
                    // Going through toString gives the double's decimal value, not its exact
                    // binary expansion, before the fee arithmetic.
                    PaymentMethod.CREDIT_CARD -> paymentSettings?.grossForCardFees(BigDecimal(limitAmount.toString()), currencyFormat.maximumFractionDigits)
                    PaymentMethod.BANK_ACCOUNT -> paymentSettings?.bankFeeRemainder(BigDecimal(limitAmount.toString()), currencyFormat.maximumFractionDigits)
                    else -> null
                } ?: limitAmount

                currentLimit = if (passes) brandedLimit else defaultLimit
                errorVisibility.onNext(visibilityMap.getValue(!passes))

                // The message carries both the bare limit and the limit adjusted for the method's
                // fees. It is an empty string when the amount passes.
                val errorMsg = if (!passes) mLoadStringFormat(
                    ResourceIds.big_payment_error_message,
                    arrayOf(
                        currencyFormat.format(limitAmount),
                        currencyFormat.format(limitAmountWithFeeOrTax)
                    )
                ) else ""

                errorMessage.onNext(errorMsg)
                return passes
            }
        }
    }

    override fun showMerchantLimits(merchantLimits: MerchantLimitsDTO?) {
        // Only stores the limits; they take effect on the next amount or selection change.
        limits = merchantLimits
    }

    /**
     * Sets selection to false, so checks use primaryAmount, and refreshes the selection and submit
     * streams.
     */
    override fun selectBankAccount() {
        setLoadingVisible(false)
    }

    fun getLimits(): MerchantLimitsDTO? = limits

    override fun getCurrentLimit() = currentLimit

    override fun setLastAmount(amount: BigDecimal) {
        lastAmount = amount
    }

    fun getPaymentMethod() = paymentMethod

    override fun setPaymentMethod(method: PaymentMethod) {
        paymentMethod = method
    }

    override fun getCurrencyFormat() = currencyFormat

    override fun getPrimaryAmount() = primaryAmount

    override fun setPrimaryAmount(value: BigDecimal) {
        primaryAmount = value
        // compareTo ignores scale, so both 0 and 0.00 show as empty text, which equals would not
        // do.
        primaryAmountText.onNext(if (value.compareTo(BigDecimal.ZERO) != 0) currencyFormat.format(primaryAmount) else "")
        // Submit needs the amount within limits and a non-null selection, plus a positive
        // secondary amount when selection is true. For example, selection true with a secondary
        // amount of 0 stays disabled.
        submitEnabled.onNext(isWithinLimits && selection != null && (selection == false || secondaryAmount > BigDecimal.ZERO))
    }

    override fun getSecondaryAmount() = secondaryAmount

    override fun setSecondaryAmount(value: BigDecimal) {
        secondaryAmount = value
        secondaryAmountText.onNext(if (value.compareTo(BigDecimal.ZERO) != 0) currencyFormat.format(secondaryAmount) else "")
        submitEnabled.onNext(isWithinLimits && selection != null && (selection == false || secondaryAmount > BigDecimal.ZERO))
    }

    override fun setLoadingVisible(value: Boolean?) {
        selection = value

        // A null value leaves both the unselected and selected flags false.
        val newSelection = value == true
        val showUnselected = selection == false
        unselectedFlag.onNext(showUnselected)
        unselectedVisibility.onNext(visibilityMap.getValue(showUnselected))
        selectedFlag.onNext(newSelection)
        selectedVisibility.onNext(visibilityMap.getValue(newSelection))
        submitEnabled.onNext(isWithinLimits && selection != null && (selection == false || secondaryAmount > BigDecimal.ZERO))
    }

    override fun getSelection() = selection

    /**
     * Re-emits the amount texts without revalidating or changing the submit state.
     */
    override fun onRefresh() {
        primaryAmountText.onNext(if (primaryAmount.compareTo(BigDecimal.ZERO) != 0) currencyFormat.format(primaryAmount) else "")
        secondaryAmountText.onNext(if (secondaryAmount.compareTo(BigDecimal.ZERO) != 0) currencyFormat.format(secondaryAmount) else "")
    }

    /**
     * Sets selection to true, which switches limit checks to secondaryAmount.
     */
    override fun showError() {
        setLoadingVisible(true)
    }

}
