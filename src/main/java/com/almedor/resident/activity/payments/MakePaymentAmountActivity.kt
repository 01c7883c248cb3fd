/*
 * Lets the user choose a payment amount, either the current balance or a typed other amount, and
 * returns it to the caller as an activity result. The caller builds the launch intent with
 * createIntent and reads the result with parseAmount, so the string keys there must match the ones
 * read in onCreate. onCreate wires the click handlers, passes the intent extras and any saved
 * state into the view model, and only then calls initialize. onStart subscribes to the view
 * model's streams, which drive visibility, text, card selection and the submit button. The view
 * model holds the amount and selection state; the activity mirrors it and saves the amount and
 * useAmount flag across recreation.
 */
package com.almedor.resident.activity.payments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import app.store.BaseActivity
import com.almedor.resident.R
import com.almedor.resident.data.MerchantLimitsDTO
import com.almedor.resident.view.custom.updateStrokeColor
import com.google.android.material.card.MaterialCardView
import databinding.CardFormBinding
import app.epoxy.moveCursorToEnd
import tracking.addTextChangedListenerSafely
import tracking.onViewClick
import app.util3.UiEventTracker.setCheckedSafely
import tracking.setTextSafely
import app.ui.helpers.hideKeyboard
import app.ui.helpers.showKeyboard
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.lease.PaymentMethod
import app.payment3.AmountInputContract
import java.math.BigDecimal

class MakePaymentAmountActivity : BaseActivity() {
    /**
     * Resolved through Koin by the AmountInputContract type, so whichever implementation is bound
     * there supplies all state and colors.
     */
    private val viewModel: AmountInputContract by viewModel()
    private lateinit var mBinding: CardFormBinding

    // Card, its radio button and the action run when either is clicked
    private lateinit var mOtherAmount: Triple<MaterialCardView, RadioButton, () -> Unit>
    /**
     * Has the same shape as mOtherAmount; both are assigned in onCreate before any listener or
     * subscription reads them.
     */
    private lateinit var mCurrentBalance: Triple<MaterialCardView, RadioButton, () -> Unit>

    /**
     * The keys written here ("merchantLimits", "paymentMethodType", "balance", "amount") are the
     * ones onCreate reads back.
     */
    companion object MakePaymentAmountLauncher {
        fun createIntent(
            context: Context,
            dto: MerchantLimitsDTO?,
            paymentMethodType: PaymentMethod,
            balance: BigDecimal,
            amount: BigDecimal
        ): Intent {
            // dto may be null; onCreate then passes null to setMerchantLimits.
            return Intent(context, MakePaymentAmountActivity::class.java)
                .putExtra("merchantLimits", dto)
                .putExtra("paymentMethodType", paymentMethodType)
                .putExtra("balance", balance)
                .putExtra("amount", amount)
        }

        // Returns null unless the result is RESULT_OK with an intent. For example, leaving with
        // back gives RESULT_CANCELED and null. It also returns null if the "amount" extra is
        // absent.
        fun parseAmount(resultCode: Int, intent: Intent?): BigDecimal? {
            return if (resultCode == Activity.RESULT_OK && intent != null) {
                // API 33 added the typed overload; older versions use the deprecated untyped call
                // and a nullable cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra("amount", BigDecimal::class.java)
                } else @Suppress("DEPRECATION") {
                    intent.getSerializableExtra("amount") as BigDecimal?
                }
            } else null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = CardFormBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setupToolbar(mBinding.toolbar)
        supportActionBar?.setTitle(R.string.send_payment)
        // Choosing the current balance clears the typed amount and hides the keyboard for the
        // amount field.
        mCurrentBalance = Triple(
            mBinding.currentBalanceCard,
            mBinding.currentBalanceRadioButton,
            { viewModel.clearAmount() ; hideKeyboard(mBinding.otherAmountValue) }
        )
        mOtherAmount = Triple(
            mBinding.otherAmountCard,
            mBinding.otherAmountRadioButton,
            {
                viewModel.onAmountFocused()
                showKeyboard(mBinding.otherAmountValue)
            }
        )
        // The card and its radio button get the same listener, so tapping either one runs that
        // option's action.
        listOf(mCurrentBalance, mOtherAmount).forEach { (card, radioButton, onClick) ->
            listOf(card, radioButton).forEach { v ->
                v.setOnClickListener { view ->
                    view.onViewClick()
                    onClick()
                }
            }
        }
        mBinding.otherAmountValue.apply {
            // Focusing the field directly, without tapping the card, reports the same event as
            // choosing the other-amount card.
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) viewModel.onAmountFocused()
            }
            addTextChangedListenerSafely(viewModel.getAmountWatcher())
            // The hint is zero in the view model's currency format, so it follows that format's
            // currency and decimals.
            hint = viewModel.getCurrencyFormat().format(BigDecimal.ZERO)
        }
        mBinding.button.setOnClickListener { view ->
            view.onViewClick()
            // parseAmount reads this back under the same "amount" key.
            setResult(Activity.RESULT_OK, Intent().putExtra("amount", viewModel.getSelectedAmount()))
            finish()
        }

        // All inputs are handed over before initialize runs at the end of onCreate.
        viewModel.setMerchantLimits(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("merchantLimits", MerchantLimitsDTO::class.java)
            } else @Suppress("DEPRECATION") {
                intent.getParcelableExtra("merchantLimits")
            }
        )
        viewModel.setPaymentMethod(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("paymentMethodType", PaymentMethod::class.java)
            } else @Suppress("DEPRECATION") {
                intent.getSerializableExtra("paymentMethodType") as PaymentMethod?
            } ?: PaymentMethod.NONE
        )
        viewModel.setBalance(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("balance", BigDecimal::class.java)
            } else @Suppress("DEPRECATION") {
                intent.getSerializableExtra("balance") as BigDecimal?
            } ?: BigDecimal.ZERO
        )
        // The saved amount takes precedence over the launch amount, so a value edited before
        // recreation survives. If both are absent, the amount is zero.
        viewModel.setInputValue(
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState?.getSerializable("amount", BigDecimal::class.java)
                    ?: intent.getSerializableExtra("amount", BigDecimal::class.java)
            } else @Suppress("DEPRECATION") {
                savedInstanceState?.getSerializable("amount") as BigDecimal?
                    ?: intent.getSerializableExtra("amount") as BigDecimal?
            }) ?: BigDecimal.ZERO
        )
        // On a first launch there is no saved state, so useAmount starts false.
        viewModel.setUseAmount(
            savedInstanceState?.getBoolean("useAmount", false) ?: false
        )

        // Called last so that it sees every value set above.
        viewModel.initialize()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys mirror the ones onCreate reads from savedInstanceState.
        outState.putSerializable("amount", viewModel.getAmountValue())
        outState.putBoolean("useAmount", viewModel.getUseAmountValue())
    }

    override fun onStart() {
        super.onStart()
        // The subscriptions are made in onStart and added to disposables, so each start adds a
        // fresh set.
        disposables.addAll(
            viewModel.headerText.subscribe(::updateHeaderText),
            viewModel.otherAmountText.subscribe(::updateOtherAmountInput),
            viewModel.otherAmountFocus.subscribe { clearOtherAmountFocus() },
            viewModel.currentBalanceVisible.subscribe(::updateCurrentBalanceCard),
            viewModel.cardVisibility.subscribe(::updateCardVisibility),
            viewModel.otherAmountVisible.subscribe(::updateOtherAmountCard),
            viewModel.layoutVisibility.subscribe(::updateLayoutVisibility),
            viewModel.observeSubmitEnabled().subscribe(::updateSubmitEnabled),
            viewModel.amountVisibility.subscribe(::updateAmountVisibility),
            viewModel.observeLimitMessage().subscribe(::updateAmountText)
        )
    }

    private fun updateLayoutVisibility(value: Int) {
        mBinding.secondFrame.visibility = value
    }

    private fun updateCardVisibility(value: Int) {
        mBinding.firstFrame.visibility = value
    }

    private fun updateHeaderText(value: String) {
        mBinding.header.setTextSafely(value)
    }

    private fun updateCurrentBalanceCard(value: Boolean) {
        setSelected(mCurrentBalance, value)
    }

    private fun updateOtherAmountCard(value: Boolean) {
        setSelected(mOtherAmount, value)
    }

    private fun updateOtherAmountInput(value: String) {
        mBinding.otherAmountValue.setTextSafely(value)
    }

    private fun clearOtherAmountFocus() {
        mBinding.otherAmountValue.moveCursorToEnd()
    }

    /**
     * Recolors both cards from each radio button's current checked state, so the stroke and tint
     * follow the view model's latest colors.
     */
    private fun updateAmountVisibility(value: Int) {
        listOf(mBinding.secondLabel, mBinding.sixthLabel).forEach { it.visibility = value }
        listOf(mCurrentBalance, mOtherAmount).forEach {
            it.first.updateStrokeColor(
                selected = it.second.isChecked,
                selectionColor = viewModel.getSelectedColor()
            )
            // A ColorStateList takes the first matching state set, so checked buttons get the
            // selected color; the empty set matches everything else and gets the unselected color.
            it.second.buttonTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(viewModel.getSelectedColor(), viewModel.getUnselectedColor())
            )
        }
    }

    /**
     * Writes the limit message into both labels, then repeats the same recoloring as
     * updateAmountVisibility.
     */
    private fun updateAmountText(value: String) {
        listOf(mBinding.secondLabel, mBinding.sixthLabel).forEach {
            it.setTextSafely(value)
        }
        listOf(mCurrentBalance, mOtherAmount).forEach {
            it.first.updateStrokeColor(
                selected = it.second.isChecked,
                selectionColor = viewModel.getSelectedColor()
            )
            it.second.buttonTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(viewModel.getSelectedColor(), viewModel.getUnselectedColor())
            )
        }
    }

    private fun updateSubmitEnabled(value: Boolean) {
        mBinding.button.isEnabled = value
    }

    /**
     * Sets the stroke color and the checked state together, so the card and its radio button
     * always show the same selection.
     */
    private fun setSelected(col: Triple<MaterialCardView, RadioButton, () -> Unit>, selected: Boolean) {
        col.first.updateStrokeColor(
            selected = selected,
            selectionColor = viewModel.getSelectedColor()
        )
        setCheckedSafely(col.second, selected)
    }

}
