/*
 * Hosts the form for entering a new credit card and keeps every input, error and dialog in step
 * with NewCreditCardPaymentMethodPresenter. The view model owns the form state: the fragment
 * passes it edits through watchers, focus listeners and click handlers, and redraws from the
 * streams it subscribes to in onStart. onCreateView picks one of two layouts for the form, a
 * card-holder block or a name-on-card plus billing-address block, based on isCardSaved(). Server
 * field errors reach the matching input layouts through the FieldValidator keys set up in
 * buildValidator. The state is saved to the Bundle and restored before refresh() runs.
 */
package com.almedor.resident.fragment.payments

import app.util3.UiEventTracker
import analytics.AnalyticsEvent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.PaymentMethodDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.fragment.generic.ModifyAddressFragment
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import app.ui.binding.CheckBoxScrollBinding
import app.display.getDayOfMonth
import app.display.getMonth
import app.display.getYear
import app.display.newCalendar
import app.display.setDayOfMonth
import app.display.setMonth
import app.display.setYear
import app.display.toCalendar
import app.ui.helpers.DialogBuilders
import app.ui.helpers.setCancelAndPositiveCallback
import app.ui.helpers.setPositiveCallbackWithDialog
import delegates.FragmentLifecycleDelegate
import app.lease.FundingSourceType
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.almedor.resident.R
import app.branding.BrandingTheme
import app.core.ActionLauncher as AnalyticsTracker
import app.ui.Checkable
import app.epoxy.FieldValidator
import app.epoxy.clearError
import app.epoxy.clearErrorOnTextChange
import app.epoxy.moveCursorToEnd
import app.epoxy.showFragmentError as showApiError
import app.epoxy.showError
import app.epoxy.showInfoSheetFor as showPaymentMethodInfo
import dialogs.showToast
import app.payment3.NewCreditCardPaymentMethodPresenter
import app.payment3.PaymentFormView

/**
 * Form screen for a new credit card, shown inside the generic FragmentActivity built by newIntent.
 * It acts as Checkable, so isReady() decides how leaving the screen is handled, and it uses
 * FragmentLifecycleDelegate for trim-memory calls. Nothing in it touches mBinding before
 * onCreateView, so every method that draws state depends on the usual lifecycle order: onCreate,
 * then onCreateView, then onStart.
 */
class NewCreditCardPaymentMethodFragment : BaseFragment(), Checkable, FragmentLifecycleDelegate {
  /**
   * Assigned only at the end of onCreateView; any show* handler or loadingView read before then
   * throws, because the property is lateinit.
   */
  private lateinit var mBinding: CheckBoxScrollBinding

  /**
   * Maps server field keys to input layouts; it is filled once in buildValidator and used by the
   * API error handler in onStart.
   */
  private val validator = FieldValidator()

  private val viewModel: NewCreditCardPaymentMethodPresenter by viewModel()

  private val analyticsTracker: AnalyticsTracker by inject()

  private val resultNavigator: ResultNavigator by inject()

  /**
   * Registered in a field initializer, so it exists before the fragment is created, as the
   * Activity Result API requires. A null result from parseAddressResult, for example when the
   * address screen is closed without saving, leaves the billing address unchanged.
   */
  private val addressLauncher: ActivityResultLauncher<Intent> =
      registerForActivityResult(
          ActivityResultContracts.StartActivityForResult(),
      ) { result: ActivityResult ->
        ModifyAddressFragment.parseAddressResult(
            result.resultCode,
            result.data)?.let { viewModel.setBillingAddress(it) }
      }

  /**
   * Read by BaseFragment to show progress; only valid once onCreateView has set mBinding.
   */
  override val loadingView: View get() {
    return mBinding.loading
  }

  /**
   * Has side effects as well as a result: when the presenter reports the form valid it asks the
   * user to confirm cancelling and returns true; otherwise it opens the payment-method list
   * straight away and returns false.
   */
  override fun isReady(): Boolean {
    if (viewModel.isValid()) {
      showCancelConfirmation()
      return true
    }
    openPaymentMethodList()
    return false
  }

  /**
   * State is restored before setLoading and refresh, so the refresh runs against the restored form
   * rather than an empty one.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    savedInstanceState?.let { bundle ->
      val state =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
              // On API 33 and later the typed getParcelable overload is used, and older releases
              // fall back to the generic one.
              bundle.getParcelable(STATE, PaymentFormView.State::class.java)
          else
              bundle.getParcelable<PaymentFormView.State>(STATE)
      state?.let(viewModel::setState)
    }
    // A missing argument bundle or flag counts as false.
    viewModel.setLoading(arguments?.getBoolean(EXTRA_ALWAYS_SAVE) ?: false)
    viewModel.refresh()
  }

  /**
   * Every field-binding helper reads viewModel, so the view model has to be ready, which the
   * property delegate ensures on first access.
   */
  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
  ): View {
    val binding = CheckBoxScrollBinding.inflate(inflater, container, false)
    with(binding.details) {
      // The presenter supplies a visibility value for each group: one for the name-on-card and
      // billing-address inputs, another for the card-holder block.
      val billingVisibility = viewModel.getDisabledTextRes()
      cardNameOnCardLabel.visibility = billingVisibility
      cardNameOnCardTextLayout.visibility = billingVisibility
      cardBillingAddressLabel.visibility = billingVisibility
      cardBillingAddressTextLayout.visibility = billingVisibility

      val cardHolderVisibility = viewModel.getEnabledTextRes()
      cardHolderTitle.visibility = cardHolderVisibility
      cardHolderSubtitle.visibility = cardHolderVisibility
      cardHolderFirstNameLabel.visibility = cardHolderVisibility
      cardHolderFirstNameTextLayout.visibility = cardHolderVisibility
      cardHolderLastNameLabel.visibility = cardHolderVisibility
      cardHolderLastNameTextLayout.visibility = cardHolderVisibility
      cardHolderDateOfBirthLabel.visibility = cardHolderVisibility
      cardHolderDateOfBirthTextLayout.visibility = cardHolderVisibility
      cardHolderAddressLabel.visibility = cardHolderVisibility
      cardHolderAddressTextLayout.visibility = cardHolderVisibility
    }
    // The card number, expiration and security code are always bound; the isCardSaved() branch
    // binds only the block whose views the presenter made visible.
    bindCardNumberField(binding)
    bindExpirationField(binding)
    bindSecurityCodeField(binding)
    if (viewModel.isCardSaved()) {
      bindFirstNameField(binding)
      bindLastNameField(binding)
      bindDatePickerButton(binding)
      bindEditAddressButton(binding)
    } else {
      bindNameOnCardField(binding)
      bindAddAddressButton(binding)
    }
    // The validator is filled after every field is bound. Its return value is ignored, so the
    // registrations take effect only through the validator field itself.
    bindDefaultCheckbox(binding)
    buildValidator(binding)

    // Needed so the home/up item reaches onOptionsItemSelected.
    setHasOptionsMenu(true)
    binding.saveButton.setOnClickListener(onSaveButtonClick())
    // Restrict the card number to 24 characters
    binding.details.cardNumber.filters =
        arrayOf<InputFilter>(InputFilter.LengthFilter(CARD_NUMBER_LENGTH))
    // Assigned last, after every listener is in place, so the show* handlers subscribed in onStart
    // always draw into a fully wired binding.
    mBinding = binding
    return binding.root
  }

  /**
   * Home runs isReady(), which always opens either the cancel dialog or the payment-method list.
   * The item counts as handled only when isReady() returns true; otherwise it falls through to the
   * default handling.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home && isReady()) {
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Written under the same STATE key that onCreate reads back.
    outState.putParcelable(STATE, viewModel.getState())
  }

  /**
   * Subscriptions begin only after viewModel.start(), and each one is added to the fragment's
   * disposable container. Streams wrapped in events are handled through consume, so each dialog or
   * error is shown once per event.
   */
  override fun onStart() {
    UiEventTracker.trackFragmentAttached(this)
    super.onStart()
    viewModel.start()
    val disposables = getDisposables()
    with(viewModel) {
      // The subscription order does not control delivery; each stream drives a single view or
      // dialog, given by the handler on its right, whatever the getter is called.
      disposables.addAll(
          firstStartEvents().subscribe { showLoading(it) },
          secondStartEvents().subscribe { setButtonVisibility(it) },
          apiErrorEvents().subscribe { event ->
            event.consume { error ->
              validator.showErrors(error.fieldErrors)
              // validator.showErrors first marks each field error on the layout registered under
              // its key, and then the general error is shown for the whole fragment.
              showApiError(error)
            }
          },
          getBillingFlow().subscribe { event ->
            event.consume { card: PaymentMethodDTO -> showDeleteCardDialog(card) }
          },
          getZipFieldFlow().subscribe { event ->
            event.consume { card: PaymentMethodSummaryDTO -> showDeletePaymentMethodDialog(card) }
          },
          getSecurityCodeFlow().subscribe { event -> event.consume { showConfirmCardDialog() } },
          getValidationState().subscribe { onSaveToast() },
          getErrorState().subscribe { onSavedSuccessfully() },
          getExpirationFlow().subscribe { event -> event.consume { showSaveSuccessDialog() } },
          getCardNumberTextFlow().subscribe { showCardNumber(it) },
          getCardTypeIconFlow().subscribe { showCardTypeIcon(it) },
          getExpirationDateTextFlow().subscribe { showExpirationDate(it) },
          getSecurityCodeTextFlow().subscribe { showSecurityCode(it) },
          getNameOnCardTextFlow().subscribe { showNameOnCard(it) },
          getAddressFlow().subscribe { showFirstName(it) },
          getExpirationMonthFlow().subscribe { showLastName(it) },
          getNameOnCardFlow().subscribe { showDateOfBirth(it) },
          getCardholderFlow().subscribe { showAddress(it) },
          getZipFlow().subscribe { showDefaultCheckbox(it) },
          getCardNumberFlow().subscribe { showCheckboxVisibility(it) },
          getErrorFlow().subscribe { showSaveEnabled(it) },
          getSecurityCodeField().errors().subscribe { showCardNumberError(it) },
          getBillingFirstNameField().errors().subscribe { showExpirationDateError(it) },
          getAddressField().errors().subscribe { showSecurityCodeError(it) },
          getExpirationMonthField().errors().subscribe { showNameOnCardError(it) },
          getCvvField().errors().subscribe { showFirstNameError(it) },
          getZipField().errors().subscribe { showLastNameError(it) },
          getCardNumberField().errors().subscribe { showDateOfBirthError(it) },
          getCardNameField().errors().subscribe { showBillingAddressError(it) },
          getBillingNameFlow().subscribe { event ->
            event.consume { card: PaymentMethodSummaryDTO -> showReplacePaymentMethodDialog(card) }
          },
      )
    }
  }

  override fun onTrimMemory(i: Int) {
    // Uses the FragmentLifecycleDelegate implementation, picked out explicitly with the qualified
    // super call.
    super<FragmentLifecycleDelegate>.onTrimMemory(i)
  }

  /**
   * Used when the card is not saved: opens the address screen with only the current billing
   * address, and the result comes back through addressLauncher.
   */
  private fun bindAddAddressButton(binding: CheckBoxScrollBinding) {
    binding.details.cardBillingAddress.setOnClickListener { view ->
      UiEventTracker.onViewClick(view)
      // With no attached context, the click does nothing.
      context?.let {
        addressLauncher.launch(
            ModifyAddressFragment.newIntent(
                it,
                viewModel.getBillingAddress(),
            ))
      }
    }
  }

  /**
   * Used for a saved card: the same address screen, but it also gets the presenter's selected ids
   * and account id; the result comes back through addressLauncher as well.
   */
  private fun bindEditAddressButton(binding: CheckBoxScrollBinding) {
    binding.details.cardHolderAddress.setOnClickListener { view ->
      UiEventTracker.onViewClick(view)
      context?.let {
        addressLauncher.launch(
            ModifyAddressFragment.newIntent(
                it,
                viewModel.getBillingAddress(),
                viewModel.getSelectedIds(),
                viewModel.getAccountId(),
            ))
      }
    }
  }

  /**
   * The date of birth is picked in a dialog instead of typed text, so the picker's callback is the
   * only path that calls setDateOfBirth.
   */
  private fun bindDatePickerButton(binding: CheckBoxScrollBinding) {
    binding.details.cardHolderDateOfBirth.setOnClickListener { view ->
      UiEventTracker.onViewClick(view)
      activity?.supportFragmentManager?.let { fm ->
        // The card holder has to be at least 18 years old
        val endCalendar = newCalendar()
        // The latest allowed birth date is today's calendar moved back 18 years; if the current
        // year is Y, the limit is today's month and day in year Y minus 18.
        endCalendar.setYear(endCalendar.getYear() - 18)
        // With no date of birth stored yet, the picker opens on that limit date.
        val calendar = viewModel.getDateOfBirth()?.toCalendar() ?: endCalendar
        val title = getString(R.string.select_a_date)
        val dialog =
            DatePickerDialog.newInstance(
                { _, year, month, day ->
                  calendar.setYear(year)
                  // Year, month and day are written into the same calendar the picker opened on,
                  // so every other calendar field keeps its earlier value.
                  calendar.setMonth(month)
                  calendar.setDayOfMonth(day)
                  // The error is cleared by hand because there is no text change here to clear it.
                  binding.details.cardHolderDateOfBirthTextLayout.clearError()
                  viewModel.setDateOfBirth(calendar.time)
                },
                calendar.getYear(),
                calendar.getMonth(),
                calendar.getDayOfMonth(),
            )
        dialog.setTitle(title)
        // The OK button and accent both use the brand color, so the picker matches the app's
        // theme.
        val theme = BrandingTheme()
        dialog.setOkColor(theme.brandColor)
        dialog.setAccentColor(theme.brandColor)
        // Blocks any date that would make the holder younger than 18.
        dialog.setMaxDate(endCalendar)
        // Shown through the activity's fragment manager under the "datePicker" tag; with no
        // activity, the click does nothing.
        dialog.show(fm, "datePicker")
      }
    }
  }

  /**
   * Each text-field binder follows one pattern: the presenter's watcher takes keystrokes,
   * clearErrorOnTextChange removes a shown error as soon as the user edits, and all fields share
   * one focus-change listener supplied by the presenter.
   */
  private fun bindFirstNameField(binding: CheckBoxScrollBinding) {
    UiEventTracker.addTextChangedListenerSafely(binding.details.cardHolderFirstName, viewModel.getFirstNameWatcher())
    binding.details.cardHolderFirstName.clearErrorOnTextChange(
        binding.details.cardHolderFirstNameTextLayout)
    binding.details.cardHolderFirstName.onFocusChangeListener = viewModel.getFocusChangeListener()
  }

  private fun bindLastNameField(binding: CheckBoxScrollBinding) {
    UiEventTracker.addTextChangedListenerSafely(binding.details.cardHolderLastName, viewModel.getNameWatcher())
    binding.details.cardHolderLastName.clearErrorOnTextChange(
        binding.details.cardHolderLastNameTextLayout)
    binding.details.cardHolderLastName.onFocusChangeListener = viewModel.getFocusChangeListener()
  }

  private fun bindExpirationField(binding: CheckBoxScrollBinding) {
    UiEventTracker.addTextChangedListenerSafely(binding.details.cardExpirationDate, viewModel.getExpirationWatcher())
    binding.details.cardExpirationDate.clearErrorOnTextChange(
        binding.details.cardExpirationDateTextLayout)
    binding.details.cardExpirationDate.onFocusChangeListener = viewModel.getFocusChangeListener()
  }

  /**
   * Each key is a field name that can come back in an API error, and several keys share a layout.
   * For example, both ExpirationYear and ExpirationMonth mark the expiration input, CardType and
   * Last4Digits both mark the card number, and CountryId through PostalCode all mark the
   * billing-address input.
   */
  private fun buildValidator(binding: CheckBoxScrollBinding): FieldValidator =
      validator
          .addField("CardName", binding.details.cardNameOnCardTextLayout)
          .addField("CardType", binding.details.cardNumberTextLayout)
          .addField("ExpirationYear", binding.details.cardExpirationDateTextLayout)
          .addField("ExpirationMonth", binding.details.cardExpirationDateTextLayout)
          .addField("Last4Digits", binding.details.cardNumberTextLayout)
          .addField("CountryId", binding.details.cardBillingAddressTextLayout)
          .addField("Street", binding.details.cardBillingAddressTextLayout)
          .addField("City", binding.details.cardBillingAddressTextLayout)
          .addField("State", binding.details.cardBillingAddressTextLayout)
          .addField("PostalCode", binding.details.cardBillingAddressTextLayout)
          .addField("BillingAddress.FirstName", binding.details.cardHolderFirstNameTextLayout)
          .addField("BillingAddress.LastName", binding.details.cardHolderLastNameTextLayout)
          .addField("BillingAddress.DateOfBirth", binding.details.cardHolderDateOfBirthTextLayout)
          .addFields(billingAddressFields, binding.details.cardHolderAddressTextLayout)

  /**
   * Fed by the presenter's getZipWatcher watcher; bound only when the card is not saved.
   */
  private fun bindNameOnCardField(binding: CheckBoxScrollBinding) {
    UiEventTracker.addTextChangedListenerSafely(binding.details.cardNameOnCard, viewModel.getZipWatcher())
    binding.details.cardNameOnCard.clearErrorOnTextChange(binding.details.cardNameOnCardTextLayout)
    binding.details.cardNameOnCard.onFocusChangeListener = viewModel.getFocusChangeListener()
  }

  private fun bindCardNumberField(binding: CheckBoxScrollBinding) {
    UiEventTracker.addTextChangedListenerSafely(binding.details.cardNumber, viewModel.getCardNumberWatcher())
    binding.details.cardNumber.clearErrorOnTextChange(binding.details.cardNumberTextLayout)
    binding.details.cardNumber.onFocusChangeListener = viewModel.getFocusChangeListener()
  }

  /**
   * One toggle sets two presenter values, the enabled flag and save-for-next-time, both to the
   * checked state.
   */
  private fun bindDefaultCheckbox(binding: CheckBoxScrollBinding) {
    UiEventTracker.setOnCheckedChangeListenerSafely(binding.checkBox) { cb: CompoundButton, checked: Boolean ->
      UiEventTracker.onCheckedChange(cb, checked)
      viewModel.setEnabled(checked)
      viewModel.setSaveForNextTime(checked)
    }
  }

  private fun bindSecurityCodeField(binding: CheckBoxScrollBinding) {
    UiEventTracker.addTextChangedListenerSafely(binding.details.cardSecurityCode, viewModel.getSecurityCodeWatcher())
    binding.details.cardSecurityCode.clearErrorOnTextChange(
        binding.details.cardSecurityCodeTextLayout)
    // The end icon of the security-code layout opens the info sheet for credit cards.
    binding.details.cardSecurityCodeTextLayout.setEndIconOnClickListener { view ->
      UiEventTracker.onViewClick(view)
      showPaymentMethodInfo(FundingSourceType.CREDIT_CARD)
    }
    binding.details.cardSecurityCode.onFocusChangeListener = viewModel.getFocusChangeListener()
    // The Next action jumps to whichever block onCreateView bound: the first-name input for a
    // saved card, otherwise the name-on-card input.
    binding.details.cardSecurityCode.nextFocusDownId =
        if (viewModel.isCardSaved()) R.id.cardHolderFirstName else R.id.cardNameOnCard
  }

  /**
   * The list is opened before this activity finishes, so the user lands on it.
   */
  private fun onCancelPaymentConfirmed() {
    openPaymentMethodList()
    activity?.finish()
  }

  /**
   * Used by both the delete and the replace dialogs, so confirming either one deletes the given
   * summary.
   */
  private fun onDeletePaymentMethodConfirmed(paymentMethodSummary: PaymentMethodSummaryDTO) {
    viewModel.deletePayment(paymentMethodSummary)
  }

  private fun onSaveToast() {
    showToast(getString(R.string.resident_portal_app_financial_messages_pay_bill_card_saved))
  }

  /**
   * A default card logs the saved event and any other card logs the added event; the screen then
   * closes.
   */
  private fun onSavedSuccessfully() {
    analyticsTracker.logEvent(
        if (viewModel.isDefaultCard()) AnalyticsEvent.creditCardSaved().getEventName()
        else AnalyticsEvent.creditCardAdded().getEventName())
    activity?.finish()
  }

  /**
   * Text coming back from the presenter replaces what the user typed, so the cursor is moved to
   * the end to let typing continue after the new text.
   */
  private fun showCardNumber(cardNumber: String) {
    UiEventTracker.setTextSafely(mBinding.details.cardNumber, cardNumber)
    mBinding.details.cardNumber.moveCursorToEnd()
  }

  private fun showCardTypeIcon(resId: Int) {
    // The card-type drawable goes in the end (right) slot of the card-number field; with no
    // context, the icon stays as it is.
    context?.let { context: Context ->
      mBinding.details.cardNumber.setCompoundDrawablesWithIntrinsicBounds(
          null,
          null,
          androidx.core.content.ContextCompat.getDrawable(context, resId),
          null,
      )
    }
  }

  /**
   * The cursor goes to the end for the same reason as in showCardNumber.
   */
  private fun showExpirationDate(text: String) {
    UiEventTracker.setTextSafely(mBinding.details.cardExpirationDate, text)
    mBinding.details.cardExpirationDate.moveCursorToEnd()
  }

  private fun showSecurityCode(text: String) {
    UiEventTracker.setTextSafely(mBinding.details.cardSecurityCode, text)
  }

  private fun showNameOnCard(text: String) {
    UiEventTracker.setTextSafely(mBinding.details.cardNameOnCard, text)
  }

  private fun showFirstName(text: String) {
    UiEventTracker.setTextSafely(mBinding.details.cardHolderFirstName, text)
  }

  private fun showLastName(text: String) {
    UiEventTracker.setTextSafely(mBinding.details.cardHolderLastName, text)
  }

  private fun showDateOfBirth(text: String) {
    // The false argument keeps the view from running its filter on the new text.
    mBinding.details.cardHolderDateOfBirth.setText(text, false)
  }

  /**
   * Writes into whichever address field onCreateView made active, using the same isCardSaved()
   * check.
   */
  private fun showAddress(text: String) {
    if (viewModel.isCardSaved()) {
      mBinding.details.cardHolderAddress.setText(text, false)
    } else {
      mBinding.details.cardBillingAddress.setText(text, false)
    }
  }

  private fun showDefaultCheckbox(defaultCard: Boolean) {
    UiEventTracker.setCheckedSafely(mBinding.checkBox, defaultCard)
  }

  /**
   * Takes a View visibility constant from the presenter.
   */
  private fun showCheckboxVisibility(checkboxVisible: Int) {
    mBinding.checkBox.visibility = checkboxVisible
  }

  private fun showSaveEnabled(valid: Boolean) {
    mBinding.saveButton.isEnabled = valid
  }

  /**
   * The divider and the save button always show or hide together.
   */
  private fun setButtonVisibility(visibility: Int) {
    mBinding.divider.visibility = visibility
    mBinding.saveButton.visibility = visibility
  }

  /**
   * Each error handler takes a string resource id from the presenter's field stream and resolves
   * it before showing it on one layout.
   */
  private fun showCardNumberError(@StringRes messageId: Int) {
    mBinding.details.cardNumberTextLayout.showError(getString(messageId))
  }

  private fun showExpirationDateError(@StringRes messageId: Int) {
    mBinding.details.cardExpirationDateTextLayout.showError(getString(messageId))
  }

  private fun showSecurityCodeError(@StringRes messageId: Int) {
    mBinding.details.cardSecurityCodeTextLayout.showError(getString(messageId))
  }

  private fun showNameOnCardError(@StringRes messageId: Int) {
    mBinding.details.cardNameOnCardTextLayout.showError(getString(messageId))
  }

  private fun showFirstNameError(@StringRes messageId: Int) {
    mBinding.details.cardHolderFirstNameTextLayout.showError(getString(messageId))
  }

  private fun showLastNameError(@StringRes messageId: Int) {
    mBinding.details.cardHolderLastNameTextLayout.showError(getString(messageId))
  }

  private fun showDateOfBirthError(@StringRes messageId: Int) {
    mBinding.details.cardHolderDateOfBirthTextLayout.showError(getString(messageId))
  }

  private fun showBillingAddressError(@StringRes messageId: Int) {
    mBinding.details.cardBillingAddressTextLayout.showError(getString(messageId))
  }

  /**
   * Passes the save-for-next-time choice to the list screen; with no context, nothing is started.
   */
  private fun openPaymentMethodList() {
    context?.let {
      startActivity(
          NewPaymentMethodFragment.createIntent(it, viewModel.isSaveForNextTime()))
    }
  }

  private fun onSaveButtonClick(): View.OnClickListener =
      View.OnClickListener { view ->
        UiEventTracker.onViewClick(view)
        // Saving is left entirely to the presenter; the outcome arrives later through the streams
        // subscribed in onStart.
        viewModel.onPaymentSelected()
      }

  /**
   * The dialog goes through the dialog holder so the fragment keeps hold of it while it is open.
   */
  private fun showSaveSuccessDialog() {
    getDialogHolder().holdDialogs(
        DialogBuilders.builderFor(getRequirements())
            .title(R.string.card_saved_dialog_title)
            .content(R.string.card_saved_dialog_message)
            .positiveText(R.string.done)
            .setCancelAndPositiveCallback { onSaveDialogDismissed() }
            .show(),
    )
  }

  /**
   * Runs on the positive button and on cancel, so this dialog closes the screen either way.
   */
  private fun onSaveDialogDismissed() {
    activity?.finish()
  }

  /**
   * Picking Yes cancels the form and goes back to the list; picking No only closes the dialog.
   */
  private fun showCancelConfirmation() {
    getDialogHolder().holdDialogs(
        DialogBuilders.builderFor(getRequirements())
            .title(R.string.cancel_adding_card_dialog_title)
            .content(R.string.cancel_payment_dialog_message)
            .positiveText(R.string.yes)
            .negativeText(R.string.no)
            .setPositiveCallbackWithDialog { onCancelPaymentConfirmed() }
            .show(),
    )
  }

  /**
   * If getRequirements() returns null, no dialog is shown; confirming passes the decision to
   * confirmCard().
   */
  private fun showConfirmCardDialog() {
    val requirements = getRequirements() ?: return
    getDialogHolder().holdDialogs(
        DialogBuilders.createBuilder(requirements)
            .title(R.string.confirm_card_dialog_title)
            .content(R.string.confirm_card_dialog_message)
            .positiveText(R.string.confirm)
            .negativeText(R.string.no)
            .setPositiveCallbackWithDialog { viewModel.confirmCard() }
            .show(),
    )
  }

  /**
   * Removes a full card object through deleteCard, not the summary-based delete.
   */
  private fun showDeleteCardDialog(card: PaymentMethodDTO) {
    val requirements = getRequirements() ?: return
    getDialogHolder().holdDialogs(
        DialogBuilders.createBuilder(requirements)
            .title(R.string.delete_payment_method_dialog_title)
            .content(R.string.delete_payment_method_dialog_message)
            .positiveText(R.string.remove)
            .negativeText(R.string.no)
            .setPositiveCallbackWithDialog { viewModel.deleteCard(card) }
            .show(),
    )
  }

  private fun showDeletePaymentMethodDialog(paymentMethodSummary: PaymentMethodSummaryDTO) {
    val requirements = getRequirements() ?: return
    getDialogHolder().holdDialogs(
        DialogBuilders.createBuilder(requirements)
            .title(R.string.delete_payment_method_dialog_title)
            .content(R.string.delete_payment_method_dialog_message)
            .positiveText(R.string.remove)
            .negativeText(R.string.no)
            .setPositiveCallbackWithDialog { onDeletePaymentMethodConfirmed(paymentMethodSummary) }
            .show(),
    )
  }

  /**
   * Uses the same delete path as showDeletePaymentMethodDialog, with replace wording on the
   * buttons.
   */
  private fun showReplacePaymentMethodDialog(paymentMethodSummary: PaymentMethodSummaryDTO) {
    val requirements = getRequirements() ?: return
    getDialogHolder().holdDialogs(
        DialogBuilders.createBuilder(requirements)
            .title(R.string.replace_payment_method_dialog_title)
            .content(R.string.replace_payment_method_dialog_message)
            .positiveText(R.string.replace)
            .negativeText(R.string.cancel)
            .setPositiveCallbackWithDialog { onDeletePaymentMethodConfirmed(paymentMethodSummary) }
            .show(),
    )
  }

  companion object {
    /**
     * The six billing-address keys that buildValidator maps onto the card-holder address layout.
     */
    private val billingAddressFields =
        listOf(
            "BillingAddress.AddressLine1",
            "BillingAddress.AddressLine2",
            "BillingAddress.City",
            "BillingAddress.State",
            "BillingAddress.PostalCode",
            "BillingAddress.CountryId",
        )

    /**
     * The argument key written by newIntent and read in onCreate.
     */
    private const val EXTRA_ALWAYS_SAVE = "alwaysSave"
    /**
     * Bundle key shared by onSaveInstanceState and the restore step in onCreate.
     */
    private const val STATE = "State"
    /**
     * Length limit given to the InputFilter on the card-number field.
     */
    private const val CARD_NUMBER_LENGTH = 24

    /**
     * Opens this fragment in the generic FragmentActivity under the new-credit-card title, passing
     * alwaysSave as the fragment argument that onCreate reads.
     */
    fun newIntent(context: Context, alwaysSave: Boolean): Intent {
      return FragmentActivity.createIntent(
          context,
          NewCreditCardPaymentMethodFragment::class.java.name,
          context.getString(R.string.new_credit_card),
          fragmentArgs = Bundle().apply { putBoolean(EXTRA_ALWAYS_SAVE, alwaysSave) },
      )
    }
  }
}
