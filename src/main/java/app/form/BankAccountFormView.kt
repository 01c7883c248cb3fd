/*
 * Drives a bank-account entry form by wiring a Binding of Android widgets to a Presenter, with
 * display state taken from the implementing view's properties. The calls follow a lifecycle.
 * setupForm attaches the tab listener, text watchers, focus listener and a FieldValidator.
 * bindForm then applies visibility, labels, click handlers and error messages from the current
 * property values. unbindForm detaches those listeners, blanks the inputs and swaps in an empty
 * validator. User actions flow back out through the Presenter, and isFormComplete decides which
 * presenter method a cancel or submit click reaches, while the Binding's formErrors field carries
 * the validator between the three steps.
 */
package app.form

import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import app.epoxy.FieldValidator
import app.epoxy.InfoSheets
import app.epoxy.TabLayoutStyler
import app.epoxy.TextInputUtils
import app.lease.FundingSourceType
import app.util3.UiEventTracker
import com.almedor.resident.fragment.payments.bankAccount.BaseBankAccountPaymentMethodFragment
import com.google.android.material.tabs.TabLayout

interface BankAccountFormView {

    val presenter: Presenter

    val countryValue: String
    val stateValue: String
    val autoPayLabel: String
    /**
     * These values are assigned straight to View.visibility, so each should be View.VISIBLE,
     * View.INVISIBLE or View.GONE.
     */
    val autoPayVisibility: Int
    val formVisibility: Int
    val addressVisibility: Int
    val hintVisibility: Int
    val routingVisibility: Int
    val transitVisibility: Int
    val institutionVisibility: Int
    /**
     * Maps a validator key such as "AccountNumber" to its error message, or to null when that
     * field's error should be cleared; bindForm relies on this meaning.
     */
    val fieldValues: Map<String, String?>

    val isSubmitEnabled: Boolean
    /**
     * Chooses the branch for both buttons: true sends cancel to cancelWithConfirm and submit to
     * submitValid, false sends them to cancel and submitInvalid.
     */
    fun isFormComplete(): Boolean
    /**
     * Declared as an extension on Binding inside this interface, so the body reads widgets from
     * the Binding and presenter from the view; it can only be called where both receivers are in
     * scope.
     */
    fun Binding.setupForm() {
        TabLayoutStyler.styleTabs(tabLayout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                presenter.onTabSelected(tab.position)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
        // The listener is attached before this call so that any selection change it causes reaches
        // the presenter; if tab 0 is already selected, TabLayout reports a reselection, which is
        // ignored above.
        tabLayout.selectTab(tabLayout.getTabAt(0))
        // Each input gets its own watcher, but all of them share one focus listener; the same
        // watcher instances must be read again in unbindForm so they can be removed.
        UiEventTracker.addTextChangedListenerSafely(firstNameInput, presenter.firstNameWatcher)
        firstNameInput.onFocusChangeListener = presenter.focusChangeListener
        UiEventTracker.addTextChangedListenerSafely(lastNameInput, presenter.lastNameWatcher)
        lastNameInput.onFocusChangeListener = presenter.focusChangeListener
        UiEventTracker.addTextChangedListenerSafely(dateOfBirthInput, presenter.dateOfBirthWatcher)
        dateOfBirthInput.onFocusChangeListener = presenter.focusChangeListener
        UiEventTracker.addTextChangedListenerSafely(accountNumberInput, presenter.accountNumberWatcher)
        accountNumberInput.onFocusChangeListener = presenter.focusChangeListener
        UiEventTracker.addTextChangedListenerSafely(routingNumberInput, presenter.routingWatcher)
        routingNumberInput.onFocusChangeListener = presenter.focusChangeListener
        UiEventTracker.addTextChangedListenerSafely(transitNumberInput, presenter.transitWatcher)
        transitNumberInput.onFocusChangeListener = presenter.focusChangeListener
        UiEventTracker.addTextChangedListenerSafely(institutionNumberInput, presenter.institutionWatcher)
        institutionNumberInput.onFocusChangeListener = presenter.focusChangeListener
        // Keys registered here are the ones showErrors and clearError look up, so they must match
        // the keys in fieldValues; the account-type key comes from the fragment helper and is
        // registered as a dropdown.
        val validator = FieldValidator()
            .register("BillingAddress.FirstName", firstNameLayout)
            .register("BillingAddress.LastName", lastNameLayout)
            .register("BillingAddress.DateOfBirth", dateOfBirthLayout)
            .registerDropdown(BaseBankAccountPaymentMethodFragment.accountTypeValidationLabel(), accountTypeLayout)
            .register("AccountNumber", accountNumberLayout)
            .register("RoutingNumber", routingLayout)
            .register("TransitNumber", transitLayout)
            .register("InstitutionNumber", institutionLayout)
            .register("ConfirmAccountNumber", confirmAccountLayout)
        // Only the five account-number entries are cleared here; the name, birth date and
        // account-type entries are left as registered.
        validator.clearError("AccountNumber")
        validator.clearError("RoutingNumber")
        validator.clearError("TransitNumber")
        validator.clearError("InstitutionNumber")
        validator.clearError("ConfirmAccountNumber")
        // Stored on the Binding so that later bindForm calls report errors through this same
        // validator.
        formErrors = validator
    }

    fun Binding.unbindForm() {
        // Removed first so that teardown does not reach the presenter's tab handler.
        tabLayout.clearOnTabSelectedListeners()
        // Inputs are blanked while the watchers are still attached, so the presenter's watchers
        // observe the change to empty text before they are removed below.
        TextInputUtils.setTextIfChanged(firstNameInput, "")
        TextInputUtils.setTextIfChanged(lastNameInput, "")
        TextInputUtils.setTextIfChanged(dateOfBirthInput, "")
        TextInputUtils.setTextIfChanged(accountNumberInput, "")
        TextInputUtils.setTextIfChanged(routingNumberInput, "")
        TextInputUtils.setTextIfChanged(transitNumberInput, "")
        TextInputUtils.setTextIfChanged(institutionNumberInput, "")
        firstNameInput.removeTextChangedListener(presenter.firstNameWatcher)
        firstNameInput.onFocusChangeListener = null
        lastNameInput.removeTextChangedListener(presenter.lastNameWatcher)
        lastNameInput.onFocusChangeListener = null
        dateOfBirthInput.removeTextChangedListener(presenter.dateOfBirthWatcher)
        dateOfBirthInput.onFocusChangeListener = null
        accountNumberInput.removeTextChangedListener(presenter.accountNumberWatcher)
        accountNumberInput.onFocusChangeListener = null
        routingNumberInput.removeTextChangedListener(presenter.routingWatcher)
        routingNumberInput.onFocusChangeListener = null
        transitNumberInput.removeTextChangedListener(presenter.transitWatcher)
        transitNumberInput.onFocusChangeListener = null
        institutionNumberInput.removeTextChangedListener(presenter.institutionWatcher)
        institutionNumberInput.onFocusChangeListener = null
        // A new validator with no registered fields replaces the old one, and setupForm builds a
        // fully registered one again when the form is next set up.
        formErrors = FieldValidator()
    }

    /**
     * Each help opener records the click, then opens the info sheet for one FundingSourceType
     * using the clicked view's context.
     */
    private fun openInstitutionHelp(view: View) { UiEventTracker.onViewClick(view); InfoSheets.showInfoSheet(view.context, FundingSourceType.INSTITUTION) }
    private fun openRoutingHelp(view: View) { UiEventTracker.onViewClick(view); InfoSheets.showInfoSheet(view.context, FundingSourceType.ROUTING) }
    private fun openTransitHelp(view: View) { UiEventTracker.onViewClick(view); InfoSheets.showInfoSheet(view.context, FundingSourceType.TRANSIT) }

    /**
     * Meant to run after setupForm and may run again: each call reapplies text, visibility,
     * listeners and errors from the current property values, and it replaces the listeners set by
     * earlier calls.
     */
    fun Binding.bindForm() {
        UiEventTracker.setTextSafely(saveCheckBox, autoPayLabel)
        saveCheckBox.visibility = autoPayVisibility
        // Toggling the box records the event, then passes the new checked state to
        // presenter.setAutoPay.
        UiEventTracker.setOnCheckedChangeListenerSafely(saveCheckBox, CompoundButton.OnCheckedChangeListener { button, checked -> onAutoPayChanged(button, checked) })
        formContainer.visibility = formVisibility
        addressSection.visibility = addressVisibility
        // If the address is visible, show the current values in the dropdowns
        if (addressVisibility == View.VISIBLE) {
            UiEventTracker.setTextSafely(countryDropdown, countryValue)
            UiEventTracker.setTextSafely(stateDropdown, stateValue)
        }
        hintView.visibility = hintVisibility
        // Each help text shares one visibility value with its input layout, so hiding a field also
        // hides its help.
        listOf(routingHelpText, routingLayout).forEach { it.visibility = routingVisibility }
        listOf(transitHelpText, transitLayout).forEach { it.visibility = transitVisibility }
        listOf(institutionHelpText, institutionLayout).forEach { it.visibility = institutionVisibility }
        routingLayout.setEndIconOnClickListener { openRoutingHelp(it) }
        transitLayout.setEndIconOnClickListener { openTransitHelp(it) }
        institutionLayout.setEndIconOnClickListener { openInstitutionHelp(it) }
        accountNumberLayout.setEndIconOnClickListener { openAccountHelp(it) }

        // Show errors that have a message and clear those without one
        formErrors.showErrors(fieldValues.mapNotNull { (key, value) -> value?.let { key to it } }.toMap())
        fieldValues.filterValues { it == null }.keys.forEach { formErrors.clearError(it) }
        cancelButton.setOnClickListener { onCancelClicked(it) }
        // The enabled state comes from isSubmitEnabled, but a click still goes through
        // isFormComplete to choose between submitValid and submitInvalid.
        submitButton.isEnabled = isSubmitEnabled
        submitButton.setOnClickListener { onSubmitClicked(it) }
    }
    private fun openAccountHelp(view: View) { UiEventTracker.onViewClick(view); InfoSheets.showInfoSheet(view.context, FundingSourceType.ACCOUNT) }
    private fun onCancelClicked(view: View) { UiEventTracker.onViewClick(view); if (isFormComplete()) presenter.cancelWithConfirm() else presenter.cancel() }
    private fun onSubmitClicked(view: View) { UiEventTracker.onViewClick(view); if (isFormComplete()) presenter.submitValid() else presenter.submitInvalid() }
    private fun onAutoPayChanged(button: CompoundButton, checked: Boolean) { UiEventTracker.onCheckedChange(button, checked); presenter.setAutoPay(checked) }
    /**
     * Receives every user action from the form; the watcher properties should return the same
     * objects on each read, because unbindForm removes watchers by the instance it reads.
     */
    interface Presenter {
        val firstNameWatcher: TextWatcher
        val lastNameWatcher: TextWatcher
        val dateOfBirthWatcher: TextWatcher
        val accountNumberWatcher: TextWatcher
        val routingWatcher: TextWatcher
        val transitWatcher: TextWatcher
        val institutionWatcher: TextWatcher
        val focusChangeListener: View.OnFocusChangeListener

        fun onTabSelected(position: Int)
        fun submitValid()
        fun submitInvalid()
        fun cancelWithConfirm()
        fun cancel()
        fun setAutoPay(checked: Boolean)
    }

    /**
     * Supplies the widgets that the form reads and writes, plus the mutable formErrors validator
     * that carries state from setupForm to bindForm.
     */
    interface Binding {
        val tabLayout: TabLayout
        val firstNameInput: EditText
        val lastNameInput: EditText
        val accountNumberInput: EditText
        val routingNumberInput: EditText
        val transitNumberInput: EditText
        val institutionNumberInput: EditText
        val firstNameLayout: com.google.android.material.textfield.TextInputLayout
        val lastNameLayout: com.google.android.material.textfield.TextInputLayout
        val dateOfBirthLayout: com.google.android.material.textfield.TextInputLayout
        val accountTypeLayout: com.google.android.material.textfield.TextInputLayout
        val institutionLayout: com.google.android.material.textfield.TextInputLayout
        val routingLayout: com.google.android.material.textfield.TextInputLayout
        val transitLayout: com.google.android.material.textfield.TextInputLayout
        val institutionHelpText: TextView
        val routingHelpText: TextView
        val transitHelpText: TextView
        val accountNumberLayout: com.google.android.material.textfield.TextInputLayout
        val confirmAccountLayout: com.google.android.material.textfield.TextInputLayout
        val hintView: TextView
        val addressSection: View
        val dateOfBirthInput: EditText
        val stateDropdown: android.widget.AutoCompleteTextView
        val countryDropdown: android.widget.AutoCompleteTextView
        val saveCheckBox: android.widget.CheckBox
        val cancelButton: Button
        val submitButton: Button
        val formContainer: View
        var formErrors: FieldValidator
    }
}
