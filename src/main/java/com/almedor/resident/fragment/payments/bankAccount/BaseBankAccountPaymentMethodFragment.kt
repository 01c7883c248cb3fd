/*
 * Builds and runs a bank account payment form on a BankAccountForm.ViewModel supplied by a
 * subclass. The subclass also supplies the save logic, the account-type setup and the discard
 * dialog text. onCreateView inflates FormBinding3 and, unless editing is disabled, sets field
 * visibility, help icons, the text listeners that feed the view model, and registers each request
 * field name with a FieldValidator. onStart subscribes to the view model's streams so that text,
 * visibility, loading and save-button state reach the views, and so that per-field errors are
 * shown or cleared by field name. It then starts the view model; a created emission launches an
 * analytics action and finishes the host activity, and the chosen account type survives recreation
 * through the saved-state bundle.
 */
package com.almedor.resident.fragment.payments.bankAccount

import app.analytics2.PaymentMethodsEvents
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import app.listmodels.ApiError
import app.bankaccount.BankAccountForm
import app.ui.binding.FormBinding3
import app.branding.BrandingTheme
import com.almedor.resident.R
import app.lease.FundingSourceType as BankNumberType
import app.lease.PaymentMethodType as PaymentMethods
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.fragment.generic.ModifyAddressFragment
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import delegates.FragmentLifecycleDelegate
import app.display.CalendarUtils.newCalendar as currentCalendar
import app.display.dayOfMonth
import app.display.month
import app.display.toCalendar
import app.display.year
import events.Event
import app.ui.helpers.DialogBuilders
import java.util.Calendar
import app.store.finishDelayed
import tracking.addTextChangedListenerSafely
import tracking.onViewClick
import tracking.setTextResourceSafely
import tracking.setTextSafely
import tracking.trackFragmentAttached
import app.ui.Checkable
import app.epoxy.FieldValidator
import app.epoxy.InfoSheets
import views.resetError
import app.epoxy.showFragmentError
import app.epoxy.showMessage

/** Base fragment for a bank account payment method form */
abstract class BaseBankAccountPaymentMethodFragment(
    @StringRes private val mSaveButtonStringId: Int,
    private val mEditingDisabled: Boolean = false,
) : BaseFragment(), FragmentLifecycleDelegate, Checkable {
    /**
     * Supplied by the subclass and written to in onCreate, so it must already be usable when
     * onCreate runs, before any view exists.
     */
    protected abstract val viewModel: BankAccountForm.ViewModel

    /**
     * Chooses the analytics action in onSaveResult: savedBank when true, bankWithoutSaving when
     * false.
     */
    protected abstract fun isSavingsAccount(): Boolean

    /**
     * String resource used as the body text of the dialog built in showDiscardDialog.
     */
    @get:StringRes
    protected abstract val dialogMessageId: Int

    /**
     * Invoked from isReady and from the positive button of the discard dialog.
     */
    protected abstract fun saveAccount()

    /**
     * Subscribed in onStart, so it can run on every emission while the fragment is started, not
     * only once.
     */
    abstract fun setupAccountType(existingAccountType: PaymentMethods)

    /**
     * Keys are request field names such as "RoutingNumber". Every report and clear helper below
     * must use exactly the names passed to addField or addGroup in buildFieldValidators.
     */
    private val errorCollector: FieldValidator = FieldValidator()
    /**
     * Registered as a property initializer because AndroidX requires result launchers to be
     * registered before the fragment is created. Results from the address editor arrive in
     * onAddressPicked.
     */
    private val addressLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onAddressPicked(it) }

    /**
     * Assigned only at the end of onCreateView. loadingView and every set/bind helper read it, so
     * none of them may run before the view has been created.
     */
    protected lateinit var binding: FormBinding3


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a restored instance carries a saved account type; on first creation the view model
        // keeps whatever paymentMethod it already has.
        if (savedInstanceState != null) {
            // API 33 added the class-typed getParcelable overload; older releases only offer the
            // deprecated untyped one.
            val accountType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable(KEY_ACCOUNT_TYPE, PaymentMethods::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getParcelable<PaymentMethods>(KEY_ACCOUNT_TYPE)
            }
            // A missing entry yields null and leaves the view model's paymentMethod unchanged.
            accountType?.let {
                viewModel.paymentMethod = it
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FormBinding3.inflate(inflater, container, false)
        // Lets onOptionsItemSelected receive the save and home menu items.
        setHasOptionsMenu(true)

        // In read-only mode, fields are disabled or hidden, and no help icons, listeners,
        // save-button text or validator fields are set up. As a result, errorCollector has no
        // fields registered.
        if (mEditingDisabled) {
            hideUnusedFields(binding)
        } else {
            binding.apply {
                // Visibility values come straight from the view model as View constants. The
                // billing header and all four account-holder label/layout pairs share the single
                // accountHolderVisibility value.
                val ownerNameVisibility = viewModel.nameOnAccountVisibility
                nameOnAccountLabel.visibility = ownerNameVisibility
                nameOnAccountLayout.visibility = ownerNameVisibility
                val holderVisibility = viewModel.accountHolderVisibility
                billingAddressHeader.visibility = holderVisibility
                accountHolderInfoLabel.visibility = holderVisibility
                accountHolderFirstNameTextLabel.visibility = holderVisibility
                accountHolderFirstNameTextLayout.visibility = holderVisibility
                accountHolderLastNameTextLabel.visibility = holderVisibility
                accountHolderLastNameTextLayout.visibility = holderVisibility
                accountHolderDateOfBirthTextLabel.visibility = holderVisibility
                accountHolderDateOfBirthTextLayout.visibility = holderVisibility
                accountHolderAddressTextLabel.visibility = holderVisibility
                accountHolderAddressTextLayout.visibility = holderVisibility
                // The focus chain depends on viewModel.isEditable. When the form is not editable,
                // the confirm input ends the chain with View.NO_ID.
                accountTypeDropdown.nextFocusDownId = if (viewModel.isEditable) R.id.edtBankAccName else R.id.txtAccName
                confirmAccountNumberInput.nextFocusDownId = if (viewModel.isEditable) R.id.edtAccName else View.NO_ID
            }
            // These helpers take the local binding as a parameter because the binding property is
            // still uninitialised at this point. The FieldValidator value that
            // buildFieldValidators returns is not used here.
            setupEndIconClicks(binding)
            setupFieldListeners(binding)
            setupSaveButton(binding)
            buildFieldValidators(binding)
        }
        // Stored only after all setup has finished. Anything that reads the property must
        // therefore wait until onCreateView returns.
        this.binding = binding
        return this.binding.root
    }

    /**
     * Reads the lateinit binding, so this throws if it is used before onCreateView.
     */
    override val loadingView: View get() = binding.loading

    /**
     * The home item is consumed only when isReady returns true; otherwise it, like action_save
     * after calling onSaveSelected, falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> onSaveSelected()
            android.R.id.home -> if (isReady()) return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hook for the menu save item; subclasses override it, and the base does nothing.
     */
    open fun onSaveSelected() { /* No-op for this implementation */ }

    /**
     * Returns true after showing the discard dialog when the view model reports valid. Otherwise
     * it calls saveAccount and returns false, which lets the home press reach super.
     */
    override fun isReady(): Boolean {
        if (viewModel.isValid()) {
            showDiscardDialog()
            return true
        }
        saveAccount()
        return false
    }

    override fun updateLoadingIndicatorVisibility(visibility: Int) {
        // Explicitly selects the FragmentLifecycleDelegate implementation with super<...>. The
        // value arrives from the viewModel.loading subscription in onStart.
        super<FragmentLifecycleDelegate>.updateLoadingIndicatorVisibility(visibility)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same key that onCreate reads back into viewModel.paymentMethod.
        outState.putParcelable(KEY_ACCOUNT_TYPE, viewModel.paymentMethodInput)
    }

    override fun onStart() {
        // Tracking is recorded before super.onStart runs.
        trackFragmentAttached()
        super.onStart()
        // Every subscription goes into viewStore. Value streams push text or state into views,
        // each *State stream reports a field error, and the paired edit streams clear one field's
        // error. Event-wrapped streams are unwrapped through handle.
        viewStore.addAll(
            viewModel.loading.subscribe(::updateLoadingIndicatorVisibility),
            viewModel.accountOwner.subscribe(::updateFormVisibility),
            viewModel.ownerName.subscribe(::setupAccountType),
            viewModel.bankName.subscribe(::setupAccountOwnerName),
            viewModel.ownerNameField.subscribe { clearAccountOwnerNameError() },
            viewModel.routingNumber.subscribe(::setupRoutingNumber),
            viewModel.institution.subscribe { clearRoutingNumberError() },
            viewModel.accountNumber.subscribe { clearTransitNumberError() },
            viewModel.confirmAccountNumber.subscribe { clearInstitutionNumberError() },
            viewModel.transitNumber.subscribe(::setupAccountNumber),
            viewModel.firstName.subscribe { clearAccountNumberError() },
            viewModel.lastName.subscribe(::setupAccountHolderFirstName),
            viewModel.firstNameEdits.subscribe { clearFirstNameError() },
            viewModel.lastNameUpdates.subscribe(::setupAccountHolderLastName),
            viewModel.city.subscribe { clearLastNameError() },
            viewModel.state.subscribe(::setupAccountHolderDateOfBirth),
            viewModel.postalCode.subscribe { clearDateOfBirthError() },
            viewModel.country.subscribe(::setupAccountHolderAddress),
            viewModel.addressEdits.subscribe { clearAddressError() },
            viewModel.valid.subscribe(::bindSaveButtonEnabled),
            viewModel.created.subscribe { onSaveResult() },
            viewModel.errors.subscribe(::subscribeToMessages),
            viewModel.postalState.asObservable().subscribe(::reportRoutingNumberError),
            viewModel.countryState.asObservable().subscribe(::reportAccountNumberError),
            viewModel.routingNumberState.asObservable().subscribe(::reportTransitNumberError),
            viewModel.institutionNumberState.asObservable().subscribe(::reportInstitutionNumberError),
            viewModel.cityState.asObservable().subscribe(::reportAccountOwnerNameError),
            viewModel.unitState.asObservable().subscribe(::reportFirstNameError),
            viewModel.billingLastNameState.asObservable().subscribe(::reportLastNameError),
            viewModel.billingDateOfBirthState.asObservable().subscribe(::reportDateOfBirthError),
            viewModel.dateOfBirthState.asObservable().subscribe(::reportAddressError),
            viewModel.events.subscribe(::onErrorResult),
            viewModel.email.subscribe { errorCollector.clearError("ConfirmAccountNumber") },
            viewModel.phone.asObservable().subscribe(::reportConfirmAccountNumberError),
        )
        // Called only after every subscriber is attached, so the subscribers are in place before
        // the view model begins emitting.
        viewModel.start()
    }

    private fun onErrorResult(errors: Event<ApiError>) {
        // Unwraps the event and passes its ApiError to handleSaveError.
        errors.handle(::handleSaveError)
    }

    private fun subscribeToMessages(messages: Event<Int>) {
        // Passes the event's string resource id to showStringResource.
        messages.handle(::showStringResource)
    }

    private fun onSaveResult() {
        // If callbacks is null, no analytics action is launched, but the host activity still
        // finishes.
        callbacks?.launchAction(
            if (isSavingsAccount()) PaymentMethodsEvents.INSTANCE.savedBank else PaymentMethodsEvents.INSTANCE.bankWithoutSaving
        )
        finishHostActivity()
    }

    private fun setupSaveButton(binding: FormBinding3) {
        // Reached only when editing is enabled; in read-only mode the save button is hidden
        // instead.
        binding.saveButton.setTextResourceSafely(mSaveButtonStringId)
    }

    /**
     * Hook end icon button clicks and display the appropriate info content.
     */
    private fun setupEndIconClicks(binding: FormBinding3) {
        // Each layout's end icon opens the info sheet for its own number type: routing, transit,
        // institution or account.
        binding.let {
            it.routingNumberLayout.setEndIconOnClickListener(::onRoutingHelpClicked)
            it.transitNumberLayout.setEndIconOnClickListener(::onTransitHelpClicked)
            it.institutionNumberLayout.setEndIconOnClickListener(::onInstitutionHelpClicked)
            it.accountNumberLayout.setEndIconOnClickListener(::onAccountHelpClicked)
        }
    }

    private fun onRoutingHelpClicked(view: View) {
        // Each of the four help handlers records the click first and then shows the sheet for one
        // BankNumberType.
        view.onViewClick()
        InfoSheets.showInfoSheetFor(this, BankNumberType.ROUTING)
    }

    private fun onTransitHelpClicked(view: View) {
        view.onViewClick()
        InfoSheets.showInfoSheetFor(this, BankNumberType.TRANSIT)
    }

    private fun onInstitutionHelpClicked(view: View) {
        view.onViewClick()
        InfoSheets.showInfoSheetFor(this, BankNumberType.INSTITUTION)
    }

    private fun onAccountHelpClicked(view: View) {
        view.onViewClick()
        InfoSheets.showInfoSheetFor(this, BankNumberType.ACCOUNT)
    }

    /**
     * Hook up text change listeners for each input control to update the
     * corresponding view model property.
     */
    open fun setupFieldListeners(binding: FormBinding3) {
        binding.let {
            // The account-owner name input gets the shared focus listener and the
            // accountTypeWatcher only when viewModel.isEditable is false.
            if (!viewModel.isEditable) {
                it.nameOnAccountInput.onFocusChangeListener = viewModel.focusChangeListener
                it.nameOnAccountInput.addTextChangedListenerSafely(viewModel.accountTypeWatcher)
            }
            // The length filters cut typed or pasted text at a fixed number of characters. The
            // limits are 9 for routing, 5 for transit, 3 for institution, and 17 for both account
            // number fields. For example, pasting 20 digits into the account number input keeps
            // only the first 17.
            it.routingNumberInput.filters = arrayOf(InputFilter.LengthFilter(9))
            // Every input shares the view model's single focusChangeListener, so that listener has
            // to tell the fields apart itself.
            it.routingNumberInput.onFocusChangeListener = viewModel.focusChangeListener
            it.routingNumberInput.addTextChangedListenerSafely(viewModel.ownerNameWatcher)
            it.transitNumberInput.filters = arrayOf(InputFilter.LengthFilter(5))
            it.transitNumberInput.onFocusChangeListener = viewModel.focusChangeListener
            it.transitNumberInput.addTextChangedListenerSafely(viewModel.routingNumberWatcher)
            it.institutionNumberInput.filters = arrayOf(InputFilter.LengthFilter(3))
            it.institutionNumberInput.onFocusChangeListener = viewModel.focusChangeListener
            it.institutionNumberInput.addTextChangedListenerSafely(viewModel.transitWatcher)
            it.accountNumberInput.filters = arrayOf(InputFilter.LengthFilter(17))
            it.accountNumberInput.onFocusChangeListener = viewModel.focusChangeListener
            it.accountNumberInput.addTextChangedListenerSafely(viewModel.confirmAccountNumberWatcher)
            it.confirmAccountNumberInput.filters = arrayOf(InputFilter.LengthFilter(17))
            it.confirmAccountNumberInput.onFocusChangeListener = viewModel.focusChangeListener
            it.confirmAccountNumberInput.addTextChangedListenerSafely(viewModel.countryWatcher)
            // The account-holder fields are wired only when editable. First and last name are
            // typed; date of birth and address open a picker and an editor instead of taking text.
            if (viewModel.isEditable) {
                it.accountHolderFirstNameText.onFocusChangeListener = viewModel.focusChangeListener
                it.accountHolderFirstNameText.addTextChangedListenerSafely(viewModel.firstNameWatcher)
                it.accountHolderLastNameText.onFocusChangeListener = viewModel.focusChangeListener
                it.accountHolderLastNameText.addTextChangedListenerSafely(viewModel.lastNameWatcher)
                it.accountHolderDateOfBirthText.setOnClickListener { view -> showDatePicker(binding, view) }
                it.accountHolderAddressText.setOnClickListener(::openAddressEditor)
            }
            // The save button is wired on every path through this method.
            it.saveButton.setOnClickListener(::onSaveButtonClicked)
        }
    }

    /** Configure the date picker for DOB entry */
    private fun showDatePicker(binding: FormBinding3, view: View) {
        view.onViewClick()
        // The fragment may be detached by the time the click arrives; in that case no picker is
        // shown.
        val activity = activity ?: return
        val manager = activity.supportFragmentManager
        // Latest selectable date of birth: 18 years ago
        val maxDate: Calendar = currentCalendar()
        maxDate.year = maxDate.year - 18
        // The picker opens on the stored date of birth if there is one, otherwise on the latest
        // date allowed.
        val defaultDate = viewModel.dateOfBirth?.toCalendar()
            ?: maxDate
        val title = getString(R.string.date_of_birth)

        // The callback copies the picked year, month and day into defaultDate. It clears the
        // field's error and then stores the resulting Date in the view model, whose streams
        // refresh the displayed text.
        val datePicker: DatePickerDialog = DatePickerDialog.newInstance({ _, year, month, dayOfMonth ->
            defaultDate.year = year
            defaultDate.month = month
            defaultDate.dayOfMonth = dayOfMonth
            binding.accountHolderDateOfBirthTextLayout.resetError()
            viewModel.dateOfBirth = defaultDate.time
        },
            defaultDate.year,
            defaultDate.month,
            defaultDate.dayOfMonth
        ).apply {
            setTitle(title)
            val theme = BrandingTheme()
            setAccentColor(theme.accentColor())
            setOkColor(theme.buttonColor())
            // The picker cannot go past maxDate, so no date later than the current date minus 18
            // years can be chosen.
            setMaxDate(maxDate)
        }
        // Shown through the activity's fragment manager with the tag "datePicker".
        datePicker.show(manager, "datePicker")
    }

    /** Launch the address picker */
    private fun openAddressEditor(view: View) {
        view.onViewClick()
        // Without a context, no editor is launched.
        val ctx = context ?: return
        val dateOfBirth = viewModel.dateOfBirthMillis?.let { longArrayOf(it) }
        val intent = ModifyAddressFragment.newIntent(ctx, viewModel.address, dateOfBirth, viewModel.dateOfBirthMillis)
        // The result comes back through addressLauncher to onAddressPicked.
        addressLauncher.launch(intent)
    }

    private fun showDiscardDialog() {
        // The dialog is handed to getRequestCache(). Only the positive button has a handler, which
        // runs saveAccount and then finishHostActivity.
        getRequestCache().add(
            DialogBuilders.create(dialogContext())
                .title(R.string.discard_collected_data)
                .content(dialogMessageId)
                .positiveText(R.string.discard_title)
                .negativeText(R.string.save_title)
                .onPositive { _, _ ->
                    saveAccount()
                    finishHostActivity()
                }
                .show()
        )
    }

    private fun onSaveButtonClicked(view: View) {
        view.onViewClick()
        // Only asks the view model to validate. Any outcome reaches this fragment through the
        // streams subscribed in onStart.
        viewModel.validate()
    }

    /**
     * Each report helper binds one request field name to reportFieldError. The names must match
     * the keys registered in buildFieldValidators.
     */
    private fun reportFirstNameError(@StringRes message: Int)
        = reportFieldError("BillingAddress.FirstName", message)
    private fun reportDateOfBirthError(@StringRes message: Int)
        = reportFieldError("BillingAddress.DateOfBirth", message)
    private fun reportConfirmAccountNumberError(@StringRes message: Int)
        = reportFieldError("ConfirmAccountNumber", message)
    private fun reportRoutingNumberError(@StringRes message: Int)
        = reportFieldError("RoutingNumber", message)
    private fun reportLastNameError(@StringRes message: Int)
        = reportFieldError("BillingAddress.LastName", message)
    private fun reportAccountNumberError(@StringRes message: Int)
        = reportFieldError("AccountNumber", message)
    private fun reportTransitNumberError(@StringRes message: Int)
        = reportFieldError("TransitNumber", message)
    private fun reportInstitutionNumberError(@StringRes message: Int)
        = reportFieldError("InstitutionNumber", message)

    private fun reportFieldError(field: String, @StringRes message: Int) {
        // Resolves the resource into a string and sends a one-entry map through mapErrors. This is
        // the same path handleSaveError uses for server field errors.
        errorCollector.mapErrors(mapOf(field to getString(message)))
    }

    /**
     * Address errors are keyed by the first billing field, "BillingAddress.AddressLine1". That
     * name belongs to the group registered on the address layout.
     */
    private fun reportAddressError(@StringRes message: Int)
        = reportFieldError(billingAddressFields.first(), message)

    private fun reportAccountOwnerNameError(@StringRes message: Int)
        = reportFieldError("AccountOwnerName", message)


    private fun finishHostActivity() {
        // Does nothing once the fragment has no activity.
        activity?.finishDelayed(false)
    }

    /**
     * The clear helpers mirror the report helpers and use the same field-name keys.
     */
    private fun clearAddressError() = errorCollector.clearError(billingAddressFields.first())
    private fun clearFirstNameError() = errorCollector.clearError("BillingAddress.FirstName")
    private fun clearLastNameError() = errorCollector.clearError("BillingAddress.LastName")
    private fun clearInstitutionNumberError() = errorCollector.clearError("InstitutionNumber")
    private fun clearTransitNumberError() = errorCollector.clearError("TransitNumber")
    private fun clearDateOfBirthError() = errorCollector.clearError("BillingAddress.DateOfBirth")
    private fun clearAccountOwnerNameError() = errorCollector.clearError("AccountOwnerName")
    private fun clearRoutingNumberError() = errorCollector.clearError("RoutingNumber")
    private fun clearAccountNumberError() = errorCollector.clearError("AccountNumber")

    private fun updateFormVisibility(visibility: Int) {
        // Receives a View visibility constant from the accountOwner stream.
        binding.formContainer.visibility = visibility
    }

    private fun bindSaveButtonEnabled(enabled: Boolean) {
        // Driven by the view model's valid stream.
        binding.saveButton.isEnabled = enabled
    }

    private fun setupAccountHolderAddress(address: String) {
        // The setup helpers below each write a single view model value into one view through
        // setTextSafely.
        binding.accountHolderAddressText.setTextSafely(address)
    }

    private fun setupAccountHolderDateOfBirth(dateOfBirth: String) {
        binding.accountHolderDateOfBirthText.setTextSafely(dateOfBirth)
    }

    private fun setupAccountHolderFirstName(firstName: String) {
        binding.accountHolderFirstNameText.setTextSafely(firstName)
    }

    private fun setupAccountHolderLastName(lastName: String) {
        binding.accountHolderLastNameText.setTextSafely(lastName)
    }

    private fun setupAccountNumber(accountNumber: String) {
        binding.accountNumberInput.setTextSafely(accountNumber)
    }

    private fun setupAccountOwnerName(accountOwnerName: String) {
        binding.nameOnAccountInput.setTextSafely(accountOwnerName)
    }

    private fun setupRoutingNumber(routingNumber: String) {
        binding.routingNumberInput.setTextSafely(routingNumber)
    }

    private fun onAddressPicked(result: ActivityResult) {
        // The result code and intent are handed to ModifyAddressFragment for parsing.
        val parsed = ModifyAddressFragment.parseAddressResult(
            result.resultCode,
            result.data
        )
        // A null parse result leaves the current address untouched.
        if (parsed != null) {
            viewModel.address = parsed
        }
    }

    private fun handleSaveError(error: ApiError) {
        // The API's fieldErrors map is keyed by request field names. Entries whose names are
        // registered show on their layouts, and the general error is then shown at fragment level.
        errorCollector.mapErrors(error.fieldErrors)
        showFragmentError(error)
    }

    private fun showStringResource(res: Int) {
        // Resolves the resource id before showing the message.
        showMessage(getString(res))
    }

    private fun hideUnusedFields(binding: FormBinding3) {
        binding.apply {
            // The account type dropdown, name and account number are left visible but disabled,
            // and the dropdown's background is removed.
            accountTypeLayout.isEnabled = false
            accountTypeDropdown.isEnabled = false
            accountTypeDropdown.background = null
            nameOnAccountInput.isEnabled = false
            accountNumberInput.isEnabled = false
            // The routing, institution and transit rows are removed from layout with GONE, along
            // with the save button.
            for (view in listOf(
                routingNumberLabel,
                routingNumberLayout,
                institutionNumberLabel,
                institutionNumberLayout,
                transitNumberLabel,
                transitNumberLayout,
                saveButton,
            )) {
                view.visibility = View.GONE
            }
        }
    }

    open fun buildFieldValidators(binding: FormBinding3): FieldValidator {
        // Returns errorCollector, so an override can call super and chain more fields. All six
        // billing address names map to the single address layout through addGroup.
        return errorCollector
            .addField("AccountNumber", binding.accountNumberLayout)
            .addField("RoutingNumber", binding.routingNumberLayout)
            .addField("TransitNumber", binding.transitNumberLayout)
            .addField("InstitutionNumber", binding.institutionNumberLayout)
            .addField("AccountOwnerName", binding.nameOnAccountLayout)
            .addField("ConfirmAccountNumber", binding.confirmAccountNumberLayout)
            .addField("BillingAddress.FirstName", binding.accountHolderFirstNameTextLayout)
            .addField("BillingAddress.LastName", binding.accountHolderLastNameTextLayout)
            .addField("BillingAddress.DateOfBirth", binding.accountHolderDateOfBirthTextLayout)
            .addGroup(billingAddressFields, binding.accountHolderAddressTextLayout)
    }

    companion object {
        /**
         * The same key is used by onSaveInstanceState to write and by onCreate to read.
         */
        private const val KEY_ACCOUNT_TYPE = "accountType"

        /** The request field whose errors the account-type dropdown shows (checking or savings). */
        fun accountTypeValidationLabel(): String = "ACHPaymentType"

        /**
         * Order matters: first() of this list is the key that reportAddressError and
         * clearAddressError use.
         */
        val billingAddressFields = listOf(
            "BillingAddress.AddressLine1",
            "BillingAddress.AddressLine2",
            "BillingAddress.City",
            "BillingAddress.State",
            "BillingAddress.PostalCode",
            "BillingAddress.CountryId",
        )
    }

}
