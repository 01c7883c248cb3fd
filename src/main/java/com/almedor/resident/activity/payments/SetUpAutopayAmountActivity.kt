/*
 * Opens with the merchant limits, payment method, balance, cap, fixed amount and amount type
 * passed in by newIntent, and loads them into the view model on a first start only. From then on
 * it renders the view model's streams: the two amount fields, which card is selected, which field
 * shows, the limit message and whether the confirm button is enabled. Card taps and typed amounts
 * go back into the view model, which formats and checks them. The confirm tap writes cap, fixed
 * amount and fixed flag into the result, which parseResult reads back for the caller.
 */
package com.almedor.resident.activity.payments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import app.epoxy.moveCursorToEnd
import app.lease.PaymentMethod
import app.lease.PaymentPlan
import app.payment3.BankAccountRequestFactory
import app.store.BaseActivity
import app.ui.binding.AutopayAmountBinding
import app.ui.helpers.CurrencyWatcherCallbacks
import app.ui.helpers.TextWatcherFactory
import app.util3.UiEventTracker.setCheckedSafely
import com.almedor.resident.R
import com.almedor.resident.data.MerchantLimitsDTO
import com.almedor.resident.view.custom.updateStrokeColor
import com.google.android.material.card.MaterialCardView
import org.koin.androidx.viewmodel.ext.android.viewModel
import tracking.addTextChangedListenerSafely
import tracking.onViewClick
import tracking.setTextSafely
import java.io.Serializable
import java.math.BigDecimal

/**
 * The autopay amount screen that the payment form (PaymentFormActivity) opens for a recurring
 * payment: the balance each time, up to an optional cap (the primary amount), or a fixed amount
 * (the secondary one), checked against the merchant's limit for the payment method
 * (PaymentLimitPresenter). Its result is the form's updateAmounts(cap, fixed amount, fixed).
 */
class SetUpAutopayAmountActivity : BaseActivity() {
    /**
     * Koin's viewModel delegate keeps this instance across configuration changes, which is why
     * onCreate seeds it only when savedInstanceState is null.
     */
    private val viewModel: BankAccountRequestFactory.PaymentFormBase by viewModel()
    private lateinit var binding: AutopayAmountBinding

    companion object {
        /**
         * The names "maxAmount" and "amount" are used in both directions: read in onCreate and
         * written again by the confirm button for parseResult.
         */
        fun newIntent(
            context: Context,
            merchantLimits: MerchantLimitsDTO?,
            paymentMethodType: PaymentMethod,
            balance: BigDecimal,
            maxAmount: BigDecimal,
            amount: BigDecimal,
            paymentAmountType: Int
        ): Intent = Intent(context, SetUpAutopayAmountActivity::class.java)
            .putExtra("merchantLimits", merchantLimits)
            .putExtra("paymentMethodType", paymentMethodType)
            .putExtra("balance", balance)
            .putExtra("maxAmount", maxAmount)
            .putExtra("amount", amount)
            .putExtra("paymentAmountType", paymentAmountType)

        /** The cap, the fixed amount (null for the balance) and whether the amount is fixed; null unless RESULT_OK. */
        fun parseResult(intent: Intent?, resultCode: Int): Triple<BigDecimal, BigDecimal?, Boolean>? {
            // A back press leaves RESULT_CANCELED, so the caller gets null and keeps its own
            // amounts.
            if (resultCode != Activity.RESULT_OK || intent == null) return null
            // A missing cap falls back to zero, but the fixed amount stays null, matching the null
            // the confirm button writes for a balance choice. Example: balance chosen with a cap
            // of 50 gives (50, null, false).
            return Triple(
                intent.serializable<BigDecimal>("maxAmount") ?: BigDecimal.ZERO,
                intent.serializable<BigDecimal>("amount"),
                intent.getBooleanExtra("fixedAmount", false)
            )
        }

        /**
         * On Android 13 and later this uses the type-checked getter and otherwise the deprecated
         * untyped one. On older versions the cast throws if the extra holds another type.
         */
        private inline fun <reified T : Serializable> Intent.serializable(key: String): T? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getSerializableExtra(key, T::class.java)
            else @Suppress("DEPRECATION") (getSerializableExtra(key) as T?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AutopayAmountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar)
        supportActionBar?.setTitle(R.string.autopay_amount_title)

        // A tap on a card or its radio button picks that choice (true: the fixed amount); the
        // chosen card's field shows.
        listOf(false to listOf(binding.balanceCard, binding.balanceRadioButton),
            true to listOf(binding.fixedCard, binding.fixedRadioButton)).forEach { (fixed, views) ->
            views.forEach { v -> v.setOnClickListener { view -> view.onViewClick(); viewModel.setLoadingVisible(fixed) } }
        }
        // Each watcher pushes the parsed amount into its own setter. The view model then sends
        // formatted text back through primaryTextStream and secondaryTextStream.
        binding.maxAmountValue.addTextChangedListenerSafely(amountWatcher(viewModel::setPrimaryAmount))
        binding.fixedAmountValue.addTextChangedListenerSafely(amountWatcher(viewModel::setSecondaryAmount))
        // The hint is the currency's formatted zero, shown while the fixed field is empty.
        binding.fixedAmountValue.hint = viewModel.getCurrencyFormat().format(BigDecimal.ZERO)
        binding.button.setOnClickListener { view ->
            view.onViewClick()
            // A null selection counts as the balance choice, because only an exact true means
            // fixed.
            val fixed = viewModel.getSelection() == true
            // When fixed, the cap is sent as zero and amount carries the fixed sum; otherwise
            // amount is null. Example: a fixed 120.00 gives maxAmount 0, amount 120.00 and
            // fixedAmount true.
            setResult(Activity.RESULT_OK, Intent()
                .putExtra("maxAmount", if (fixed) BigDecimal.ZERO else viewModel.getPrimaryAmount())
                .putExtra("amount", if (fixed) viewModel.getSecondaryAmount() else null)
                .putExtra("fixedAmount", fixed))
            finish()
        }

        // The view model outlives a recreation and keeps what was typed and chosen.
        if (savedInstanceState == null) {
            // Missing amount extras fall back to zero and a missing method to PaymentMethod.NONE,
            // so these setters get no null values. Only the merchant limits may arrive as null.
            intent.run {
                viewModel.showMerchantLimits(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelableExtra("merchantLimits", MerchantLimitsDTO::class.java)
                    else @Suppress("DEPRECATION") getParcelableExtra("merchantLimits"))
                viewModel.setPaymentMethod(serializable<PaymentMethod>("paymentMethodType") ?: PaymentMethod.NONE)
                viewModel.setLastAmount(serializable<BigDecimal>("balance") ?: BigDecimal.ZERO)
                viewModel.setPrimaryAmount(serializable<BigDecimal>("maxAmount") ?: BigDecimal.ZERO)
                viewModel.setSecondaryAmount(serializable<BigDecimal>("amount") ?: BigDecimal.ZERO)
                // paymentAmountType defaults to 0. PaymentPlan maps it to the starting card, with
                // true selecting the fixed card, as in the card listeners above.
                viewModel.setLoadingVisible(PaymentPlan.fromValue(getIntExtra("paymentAmountType", 0)).toBoolean())
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // unselectedStream and unselectedVisibilityStream drive the balance card and cap field,
        // while selectedStream and selectedVisibilityStream drive the fixed card and fixed field.
        // Together they keep each card's highlight in step with which field shows.
        disposables.addAll(
            viewModel.primaryTextStream.subscribe { setAmountText(binding.maxAmountValue, it) },
            viewModel.secondaryTextStream.subscribe { setAmountText(binding.fixedAmountValue, it) },
            viewModel.unselectedStream.subscribe { setSelected(binding.balanceCard, binding.balanceRadioButton, it) },
            viewModel.unselectedVisibilityStream.subscribe { binding.maxAmountValue.visibility = it },
            viewModel.selectedStream.subscribe { setSelected(binding.fixedCard, binding.fixedRadioButton, it) },
            viewModel.selectedVisibilityStream.subscribe { binding.fixedAmountValue.visibility = it },
            viewModel.submitEnabledStream.subscribe { binding.button.isEnabled = it },
            viewModel.errorVisibilityStream.subscribe { binding.limitMessage.visibility = it },
            viewModel.errorMessageStream.subscribe { binding.limitMessage.setTextSafely(it) },
        )
    }

    /** Typed digits are an amount in cents; the presenter formats it back into the field. */
    private fun amountWatcher(setAmount: (BigDecimal) -> Unit) = TextWatcherFactory.create(
        CurrencyWatcherCallbacks(
            maxFractionDigits = viewModel.getCurrencyFormat().maximumFractionDigits,
            formatAmountFromBigdecimal = viewModel.getCurrencyFormat()::format,
            setEditTextString = {},
            setSelectionEndOfText = {},
            setEditTextBigDecimal = { setAmount(it ?: BigDecimal.ZERO) },
        )
    )

    // Only a changed text is set, or the field's watcher would hand the same amount back for ever.
    private fun setAmountText(field: EditText, text: String) {
        if (field.text.toString() != text) {
            field.setTextSafely(text)
            // The cursor is moved to the end so further digits append after the freshly formatted
            // amount.
            field.moveCursorToEnd()
        }
    }

    private fun setSelected(card: MaterialCardView, radioButton: RadioButton, selected: Boolean) {
        // The stroke marks the selected card, with getCurrentLimit supplying the colour used for
        // it.
        card.updateStrokeColor(selected = selected, selectionColor = viewModel.getCurrentLimit())
        setCheckedSafely(radioButton, selected)
    }
}
