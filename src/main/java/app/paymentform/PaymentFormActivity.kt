/*
 * Provides an abstract form screen for setting up a payment or autopay, where a subclass supplies
 * the view model and an optional starting state. onCreate inflates the scrolling form, registers
 * state listeners on the view model and wires the amount, date, frequency, payment method and
 * terms fields. onStart subscribes views to the model's streams, so field text, errors, enablement
 * and visibility follow the model. User picks, the date picker and the two result launchers write
 * values back into the model. State is saved under "state" and "orig" and re-registered when the
 * activity is recreated.
 */
package app.paymentform

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.TextViewCompat

import app.analytics2.PaymentsEvents
import app.branding.BrandingTheme
import app.core.ActionLauncher
import app.core.ShortcutManagerHelper
import app.display.fullDisplayName
import app.display.dayOfMonth
import app.display.month
import app.display.year
import app.display.setDayOfMonth
import app.display.setMonth
import app.display.setYear
import app.display.siteCalendarOrNow
import app.display.toCalendar
import app.epoxy.FieldValidator
import app.epoxy.TextInputUtils
import app.epoxy.applyBold
import app.epoxy.linkToPrivacyPolicyAlt
import app.epoxy.setEndIconClickListener
import app.epoxy.showActivityError
import app.epoxy.getThemeAttrData
import app.lease.RecurrenceFrequency
import app.payment3.PaymentMethodsSource
import app.payment3.PaymentAmountContract
import app.payment3.PaymentScheduleContract
import app.payment3.getAutoPayLabelRes
import app.payment3.getDisplayLabel
import app.payment3.getPaymentHintRes
import app.payment3.getPaymentLabelRes
import app.payment3.getPaymentMethodType
import app.payment3.isCreditCardAllocated
import com.almedor.resident.R
import app.session2.SiteSettingsStorage
import app.store.BaseActivity
import app.store.startActivityDelayed
import app.ui.Checkable
import app.ui.binding.FormScrollBinding
import app.ui.binding.CheckableItemBinding
import app.ui.helpers.DialogBuilders
import app.ui.helpers.hideKeyboard
import app.ui.helpers.setCancelAndPositiveCallback
import app.ui.helpers.setPositiveCallbackWithDialog
import app.util3.UiEventTracker

import com.almedor.resident.activity.payments.MakePaymentAmountActivity
import com.almedor.resident.activity.payments.SetUpAutopayAmountActivity
import com.almedor.resident.fragment.payments.NewCreditCardPaymentMethodFragment
import com.almedor.resident.fragment.payments.NewPaymentMethodFragment
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import resources.DrawableResources

import java.math.BigDecimal
import java.util.Date

import org.koin.android.ext.android.inject


abstract class PaymentFormActivity:
    BaseActivity(),
    Checkable {
    /**
     * Assigned in onCreate; reading it before onCreate throws because it is lateinit.
     */
    protected lateinit var binding: FormScrollBinding
    /**
     * Keys passed to clearError in this class match names registered in setupInputLayoutTracking,
     * where several keys share one input layout.
     */
    protected val errorTracker = FieldValidator()
    private val navigator: ActionLauncher by inject()
    private val shortcutManagerHelper: ShortcutManagerHelper by inject()
    private val siteSettingsRepo: SiteSettingsStorage by inject()
    /**
     * Stays null until setupPaymentMethod gets a non-empty list, and is replaced on each later
     * non-empty list; the ?. calls do nothing while it is null.
     */
    private var paymentMethodAdapter: ArrayAdapter<String>? = null
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity starts; results go to onSetupAutopayResult.
     */
    private val autopayLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result -> this.onSetupAutopayResult(result) }
    abstract val paymentAmountViewModel: PaymentAmountContract.PaymentContract
    /**
     * Receives results from MakePaymentAmountActivity and passes them to onPaymentAmountResult.
     */
    private val paymentAmountLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result -> this.onPaymentAmountResult(result) }
    /**
     * Read once in onCreate; when null, the view model's own state is used in its place.
     */
    abstract val initialState: PaymentScheduleContract.PaymentState?

    override fun isReady(): Boolean {
        if (paymentAmountViewModel.isWarningShown()) {
            val d = DialogBuilders.backConfirmationBuilder(createDialogHost())
            d.setPositiveCallbackWithDialog { onBackConfirmed() }.show()
            return true
        }
        shortcutManagerHelper.updateShortcuts()
        return false
    }

    /**
     * The model is told after the activity finishes, so every path that calls finish, including
     * showCancelDialog and onBackConfirmed, reaches paymentAmountViewModel.finish.
     */
    override fun finish() {
        super.finish()
        paymentAmountViewModel.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FormScrollBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar)
        supportActionBar?.setTitle(R.string.payment_plan_edit_title)
        // Any scroll of the form hides the soft keyboard.
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener {
            hideKeyboard()
        }

        val savedState = initialState
        // Removes the listener for the subclass's initial state, or for the model's current state
        // when there is none, before adding the model's state back on the next line.
        paymentAmountViewModel.removeStateListener(savedState ?: paymentAmountViewModel.state)
        paymentAmountViewModel.addStateListener(paymentAmountViewModel.state)
        if (savedInstanceState != null) {
            // API 33 and up use the typed getParcelable; older versions use the untyped form. The
            // "state" key written in onSaveInstanceState is removed from the listeners.
            val orig: PaymentScheduleContract.PaymentState? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable("state", PaymentScheduleContract.PaymentState::class.java)
            } else {
                savedInstanceState.getParcelable("state")
            }
            if (orig != null) {
                paymentAmountViewModel.removeStateListener(orig)
            }
        }
        // The "orig" key holds the model's currentState from onSaveInstanceState and is registered
        // again as a listener.
        if (savedInstanceState != null) {
            val orig: PaymentScheduleContract.PaymentState? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable("orig", PaymentScheduleContract.PaymentState::class.java)
            } else {
                savedInstanceState.getParcelable("orig")
            }
            if (orig != null) {
                paymentAmountViewModel.addStateListener(orig)
            }
        }
        // Runs after listener registration and before any field is set up.
        paymentAmountViewModel.onRefresh()
        setupAmountField()
        setupDateField()
        setupFrequencyField()
        setupInputLayoutTracking()
        // Fills the status label once here; each dateSource emission refreshes it again.
        updateStatusLabel()
        setupTermsLink()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These two keys must match the ones read back in onCreate.
        outState.putParcelable("state", paymentAmountViewModel.state)
        outState.putParcelable("orig", paymentAmountViewModel.currentState)
    }

    override fun onStart() {
        super.onStart()
        paymentAmountViewModel.start()
        // Each onStart adds a new set of subscriptions to disposables, each one mapping a model
        // stream onto one view or action.
        disposables.add(
            paymentAmountViewModel.maxAmountLimitSource.subscribe { amount ->
                this.supportActionBar?.setTitle(amount)
            },
            paymentAmountViewModel.merchantLimitsSource.subscribe { merchantLimits ->
                UiEventTracker.setTextResourceSafely(binding.button, merchantLimits)
            },
            paymentAmountViewModel.entryPointSource.subscribe { entryPoint ->
                UiEventTracker.setTextSafely(binding.input1, entryPoint)
            },
            paymentAmountViewModel.paymentMethodsSource.subscribe { paymentMethods ->
                UiEventTracker.setTextSafely(binding.dropdown1, paymentMethods)
            },
            paymentAmountViewModel.paymentMethodItems.subscribe { limits -> setupPaymentMethod(limits) },
            paymentAmountViewModel.paymentMethodSource.subscribe { showCancelDialog() },
            paymentAmountViewModel.maxAmountSource.subscribe { maxAmount ->
                UiEventTracker.setTextSafely(binding.dropdown3, maxAmount)
            },
            paymentAmountViewModel.autoPaySource.subscribe { item ->
                val autoPay = getString(R.string.all_value_colon, getString(item.labelRes))
                // Passing false keeps the dropdown from filtering its list by this text; for a
                // label "Monthly" the shown text is all_value_colon formatted with "Monthly".
                binding.dropdown4.setText(autoPay, false)
            },
            paymentAmountViewModel.warningSource.subscribe { value -> showDatePicker(value) },
            paymentAmountViewModel.frequencySource.subscribe { value -> binding.button.setEnabled(value) },
            paymentAmountViewModel.amountSource.subscribe { value ->
                errorTracker.clearError("Amount")
                // Both keys are registered on inputLayout1, so any amount change clears every
                // amount error on that field.
                errorTracker.clearError("MaxAmount")
            },
            paymentAmountViewModel.dateSource.subscribe { amount ->
                val text = amount.getContentIfNotHandled()
                // A null value from getContentIfNotHandled clears the error on inputLayout1, and a
                // non-null value is shown as the error.
                if (text != null) {
                    TextInputUtils.showError(binding.inputLayout1, text)
                } else {
                    TextInputUtils.clearError(binding.inputLayout1)
                }
                updateStatusLabel()
            },
            paymentAmountViewModel.balanceSource.subscribe { enabled ->
                for (v in listOf(binding.inputLayout1, binding.inputLayout2, binding.inputLayout3, binding.inputLayout4)) {
                    // Enables or disables all four input layouts together; infoAllocationSource
                    // toggles inputLayout2 alone, so whichever stream emits last decides that
                    // layout.
                    v.setEnabled(enabled)
                }
            },
            paymentAmountViewModel.infoAllocationSource.subscribe { enabled ->
                binding.inputLayout2.setEnabled(enabled)
            },
            paymentAmountViewModel.errors.subscribe { error ->
                error.handle { showActivityError(it) }
            },
            paymentAmountViewModel.alertVisibility().subscribe { alertVisibility ->
                binding.frame.visibility = alertVisibility
            },
            paymentAmountViewModel.amountLimitSource.subscribe { visibility ->
                val oldVisibility = binding.label6.visibility
                // The payment method list is refreshed only when the terms label's visibility
                // actually changes.
                binding.label6.setVisibility(visibility)
                if (oldVisibility != visibility) {
                    paymentMethodAdapter?.notifyDataSetChanged()
                }
            }
        )
        subscribeViewModel()
    }

    /**
     * skip(1) drops each stream's first value and distinctUntilChanged drops repeats, so analytics
     * fire only on later changes. For emissions A, A, B the first A is skipped, then A and B each
     * send one event.
     */
    private fun subscribeViewModel() {
        disposables.add(
            paymentAmountViewModel.paymentMethodsSource
                .skip(1L)
                .distinctUntilChanged()
                .subscribe { navigator.launchAction(PaymentsEvents.INSTANCE.setAmount.event()) },

            paymentAmountViewModel.maxAmountSource
                .skip(1L)
                .distinctUntilChanged()
                .subscribe { navigator.launchAction(PaymentsEvents.INSTANCE.setDate.event()) },
        )
    }

    private fun setupAmountField() {
        // The hint is taken from the model's id.
        binding.dropdown1.setHint(paymentAmountViewModel.id)
        binding.dropdown1.setEndIconClickListener(binding.inputLayout1) { view ->
            onPaymentAmountClick(view)
        }
    }

    /**
     * When isLoading is true, the autopay amount screen opens with the max amount and amount type
     * as well; otherwise the one-time amount screen opens. Each screen returns through its own
     * launcher.
     */
    private fun onPaymentAmountClick(view: View) {
        UiEventTracker.onViewClick(view)
        val state = paymentAmountViewModel.state
        if (paymentAmountViewModel.isLoading()) {
            val intent = SetUpAutopayAmountActivity.newIntent(
                this,
                state.merchantLimits,
                state.getPaymentMethodType(),
                state.balance,
                state.maxAmount,
                state.amount,
                state.paymentAmountType.value()
            )
            autopayLauncher.launch(intent)
        } else {
            val intent = MakePaymentAmountActivity.createIntent(
                this,
                state.merchantLimits,
                state.getPaymentMethodType(),
                state.balance,
                state.amount
            )
            paymentAmountLauncher.launch(intent)
        }
    }

    private fun showDatePicker(date: Date) {
        // With no site settings the picker is not shown.
        val settings = siteSettingsRepo.getSiteSettings() ?: return
        val calendar = date.toCalendar()
        // Writes the picked year, month and day back into the calendar built from the given date,
        // then assigns the result to the model's date.
        val listener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            errorTracker.clearError("FirstPaymentDate")
            calendar.setYear(year)
            calendar.setMonth(month)
            calendar.setDayOfMonth(day)
            paymentAmountViewModel.date = calendar.time
        }
        val dialog = DatePickerDialog.newInstance(
            listener,
            calendar.year, calendar.month, calendar.dayOfMonth)
        dialog.setTitle(getString(R.string.paymentsui_payment_schedule_date_selector_title))
        val brandingTheme = BrandingTheme()
        dialog.setAccentColor(brandingTheme.brandColor)
        dialog.setThemeDark(brandingTheme.isDarkMode)
        // Dates before the site's calendar date, or now when there is none, cannot be picked.
        dialog.setMinDate(settings.siteCalendarOrNow())
        dialog.show(supportFragmentManager, "datePicker")
    }

    private fun setupDateField() {
        // The end icon only logs and refreshes the model; the picker itself opens when
        // warningSource emits a date.
        binding.dropdown3.setEndIconClickListener(binding.inputLayout3) { view ->
            UiEventTracker.onViewClick(view)
            navigator.launchAction(PaymentsEvents.INSTANCE.editDate.event())
            paymentAmountViewModel.refresh()
        }
    }

    private fun setupFrequencyField() {
        // The list order follows RecurrenceFrequency.entries, which is what lets the click handler
        // map a position straight back to an enum value with entries[index].
        val frequencies = RecurrenceFrequency.entries.map {
            getString(it.labelRes)
        }
        val frequencyAdapter = object : ArrayAdapter<String>(
            this,
            R.layout.row_selectable_dropdown_menu_item,
            frequencies
        ) {

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val dropDownView = super.getDropDownView(position, convertView, parent)
                dropDownView.setContentDescription(frequencies[position])
                return dropDownView
            }
        }
        frequencyAdapter.setDropDownViewResource(R.layout.row_frequency_dropdown_menu_item)
        binding.dropdown4.setEndIconClickListener(binding.inputLayout4) { view ->
            UiEventTracker.onViewClick(view)
            navigator.launchAction(PaymentsEvents.INSTANCE.editFrequency.event())
        }
        // Row visibility comes directly from the model's entryPoint value.
        binding.row.visibility = paymentAmountViewModel.entryPoint
        binding.dropdown4.setAdapter(frequencyAdapter)
        binding.dropdown4.setOnItemClickListener { _, itemView, index, id ->
            UiEventTracker.onViewPressed(itemView)
            errorTracker.clearError("Frequency")
            // An analytics event is sent only when the frequency changes, but the value is always
            // assigned.
            val newValue: RecurrenceFrequency = RecurrenceFrequency.entries[index]
            if (paymentAmountViewModel.frequency != newValue) {
                navigator.launchAction(PaymentsEvents.INSTANCE.setFrequency.event())
            }
            paymentAmountViewModel.frequency = newValue
        }
    }

    @Suppress("SuspiciousIndentation")
    private fun setupPaymentMethod(items: List<PaymentMethodsSource.PaymentMethodItem>) {
        if (items.isEmpty()) {
            binding.dropdown2.setEndIconClickListener(binding.inputLayout2) { view ->
                onPaymentMethodClick(items, view)
            }
            binding.dropdown2.setAdapter(ArrayAdapter(this, R.layout.row_empty_dropdown_menu_item, arrayOf<String>()))
            binding.dropdown2.setText(getString(R.string.paymentsui_select_payment_method), false)
        }
        else {
            if (paymentAmountViewModel.isAutoPayEnabled()) {
                // Autopay turns the dropdown off here, and nothing in this method turns it back
                // on.
                binding.dropdown2.setEnabled(false)
            }
            binding.dropdown2.setEndIconClickListener(binding.inputLayout2) { view ->
                onPaymentMethodSetClick(view)
            }
            val methods = items.mapNotNull {
                // mapNotNull leaves out items whose text is null.
                it.text
            }
            val paymentMethodAdapter = object : ArrayAdapter<String>(this,
                R.layout.row_selectable_dropdown_menu_item,
                methods) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup):
                        View {
                    // Inflates a new CheckableItemBinding on every call instead of reusing
                    // convertView; the icon is null when the item has none.
                    val item = items[position]
                    val icon = item.icon?.let {
                        DrawableResources.getDrawable(context, it)
                    }
                    val itemBinding = CheckableItemBinding.inflate(layoutInflater, parent, false)
                    itemBinding.root.setContentDescription(item.text)
                    itemBinding.iconImage.setImageDrawable(icon)
                    UiEventTracker.setTextSafely(itemBinding.checkedLabel, item.text)
                    return itemBinding.root
                }
            }
            paymentMethodAdapter.setDropDownViewResource(R.layout.row_checkable_dropdown_menu_item)
            // Kept so label6 visibility changes and item clicks can refresh the list.
            this.paymentMethodAdapter = paymentMethodAdapter
            binding.dropdown2.setAdapter(paymentMethodAdapter)
            // The current method's name is shown only when the state has no credit card allocation
            // and a method is set; otherwise the select prompt is shown.
            val text = if (!paymentAmountViewModel.state.isCreditCardAllocated() && paymentAmountViewModel.paymentMethod != null) {
                paymentAmountViewModel.paymentMethod?.fullDisplayName { this.getString(it) }
            } else {
                getString(R.string.paymentsui_select_payment_method)
            }
            binding.dropdown2.setText(text, false)
            binding.dropdown2.setOnItemClickListener { _, v, position, id ->
                UiEventTracker.onViewPressed(v)
                // A null summaryDto marks an entry with no saved method and opens the new payment
                // method screen; otherwise the pick is stored and logged only if it differs.
                val paymentMethod = items[position].summaryDto
                if (paymentMethod != null && paymentAmountViewModel.paymentMethod != paymentMethod) {
                    navigator.launchAction(PaymentsEvents.INSTANCE.setMethod.event())
                }
                if (paymentMethod == null) {
                    openNewPaymentMethod()
                } else {
                    paymentAmountViewModel.paymentMethod = paymentMethod
                }
                this.paymentMethodAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Builds the stored-securely sentence, a space, then the bold privacy link styled by
     * termsLinkStyle.
     */
    private fun buildTermsText(): Spanned {
        val builder = SpannableStringBuilder()
        builder.append(getString(R.string.paymentsui_new_credit_card_your_card_details_are_securely_stored))
        builder.append(" ")
        val termsOfUse = linkToPrivacyPolicyAlt(this,
            { termsLinkStyle(it) }) {
        }
        builder.append(applyBold(termsOfUse))
        return builder
    }

    /**
     * Attached only when the method list is empty, so a click logs the edit event and then goes to
     * openNewPaymentMethod.
     */
    private fun onPaymentMethodClick(list: List<PaymentMethodsSource.PaymentMethodItem>,
                                     view: View) {
        UiEventTracker.onViewClick(view)
        navigator.launchAction(PaymentsEvents.INSTANCE.editMethod.event())
        if (list.isEmpty()) {
            openNewPaymentMethod()
        }
    }

    private fun onPaymentMethodSetClick(view: View) {
        UiEventTracker.onViewClick(view)
        navigator.launchAction(PaymentsEvents.INSTANCE.editMethod.event())
    }

    private fun onPaymentAmountResult(result: ActivityResult) {
        // When parseAmount yields null, the model's amount is left unchanged.
        val amount = MakePaymentAmountActivity.parseAmount(result.resultCode, result.data)
        if (amount != null) {
            paymentAmountViewModel.amount = amount
        }
    }

    private fun setupTermsLink() {
        val termsLink = binding.label6
        termsLink.setOnClickListener { view -> onTermsClick(view) }
        UiEventTracker.setTextSafely(termsLink, buildTermsText())
    }

    private fun onSetupAutopayResult(result: ActivityResult) {
        // The first and third values pass straight to updateAmounts, and a null second value
        // becomes zero.
        val triple: Triple<BigDecimal, BigDecimal?, Boolean>? =
            SetUpAutopayAmountActivity.parseResult(result.data, result.resultCode)
        if (triple != null) {
            paymentAmountViewModel.updateAmounts(triple.first, triple.second ?: BigDecimal.ZERO, triple.third)
        }
    }

    private fun onTermsClick(view: View) {
        UiEventTracker.onViewClick(view)
        openCreditCardSetup()
    }

    private fun openCreditCardSetup() {
        // Does nothing unless the model says the user is eligible for payment.
        if (!paymentAmountViewModel.isEligibleForPayment) {
            return
        }
        val intent = NewCreditCardPaymentMethodFragment.newIntent(this, false)
        startActivityDelayed(intent, true)
    }

    /**
     * The label's visibility, text, start drawable and background are all derived from the current
     * state, so this must rerun after the state changes.
     */
    private fun updateStatusLabel() {
        val label = binding.label7
        label.visibility = paymentAmountViewModel.state.getPaymentHintRes()
        UiEventTracker.setTextSafely(label, paymentAmountViewModel.state.getDisplayLabel {
            this.getString(it) })
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(label, DrawableResources.getDrawable(label.context,
            paymentAmountViewModel.state.getAutoPayLabelRes()), null, null, null)
        label.setBackgroundResource(paymentAmountViewModel.state.getPaymentLabelRes())
    }

    private fun openNewPaymentMethod() {
        // Same eligibility guard as openCreditCardSetup.
        if (!paymentAmountViewModel.isEligibleForPayment) {
            return
        }
        startActivity(NewPaymentMethodFragment.createIntent(this, false))
    }

    private fun showCancelDialog() {
        // The shown dialog is added to dialogs; its positive action finishes the activity.
        dialogs.add(DialogBuilders
            .basicDialog(createDialogHost())
            .content(R.string.paymentsui_cancel_payment_setup_dialog_title)
            .setCancelAndPositiveCallback { finish() }
            .show())
    }

    private fun onBackConfirmed() {
        shortcutManagerHelper.updateShortcuts()
        finish()
    }

    private fun termsLinkStyle(paint: TextPaint) {
        // The link takes the theme's textColorLink and is underlined.
        paint.setColor(this.getThemeAttrData(android.R.attr.textColorLink))
        paint.setUnderlineText(true)
    }

    private fun setupInputLayoutTracking() {
        // The three date keys share inputLayout3, and Amount and MaxAmount share inputLayout1, so
        // clearing one key of a pair targets the same field as the other.
        errorTracker.register("FirstPaymentDate", binding.inputLayout3)
            .register("NextPaymentDate", binding.inputLayout3)
            .register("PaymentDate", binding.inputLayout3)
            .register("Amount", binding.inputLayout1)
            .register("MaxAmount", binding.inputLayout1)
            .register("Frequency", binding.inputLayout4)
    }
}
