/*
 * Epoxy model that shows the bank account form layout and also acts as the BankAccountFormView,
 * keeping the form's visibility flags, labels, field values and submit state as plain properties.
 * The second set of "bankAccount…" properties holds no storage of its own: each is bound to one of
 * the interface properties through a property reference, so writing either name changes the same
 * value. bind fixes the payment-type radio selection, sends taps to the ResidentScreenView
 * listener and then calls holder.bindForm(). Attaching and detaching the view call setupForm and
 * unbindForm on the holder, so the form follows the view's time in the window.
 */
package app.ui.models

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.almedor.resident.R
import app.epoxy.BaseViewHolder
import app.epoxy.FieldValidator
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import app.form.BankAccountFormView
import app.form.listener.ResidentScreenView
import app.util3.UiEventTracker

abstract class BankAccountFormModel2 : EpoxyModelWithHolder<BankAccountFormModel2.BankAccountFormHolder>(),
    BankAccountFormView {

    /**
     * Unlike the other overrides, this one is read-only and mirrors bankAccountFormVisibility, so
     * the form's visibility is set only through that property.
     */
    override val formVisibility: Int get() = bankAccountFormVisibility
    /**
     * Defaults: the header hint shows, while the routing, transit and auto-pay parts stay hidden
     * until a caller sets them.
     */
    override var hintVisibility: Int = View.VISIBLE
    override var routingVisibility: Int = View.GONE
    override var transitVisibility: Int = View.GONE
    override var autoPayVisibility: Int = View.GONE
    override var countryValue: String = ""
    override var stateValue: String = ""
    override var autoPayLabel: String = ""
    /**
     * lateinit: reading it before it is assigned, through presenter or a tapped radio, throws
     * UninitializedPropertyAccessException. For Java callers the setter is named assignListener.
     */
    @set:JvmName("assignListener") lateinit var listener: ResidentScreenView

    /**
     * The presenter is the listener itself, so assigning listener also sets the presenter.
     */
    override val presenter: BankAccountFormView.Presenter get() = listener
    override var addressVisibility: Int = View.GONE
    override var institutionVisibility: Int = View.GONE
    override var isSubmitEnabled: Boolean = true
    override var fieldValues: Map<String, String?> = emptyMap()

    /**
     * Always reports the form as incomplete, whatever the fields hold.
     */
    override fun isFormComplete(): Boolean = false

    // The names under which the refund settings' edit form (RefundSettingsEditDirectDepositFormViewModel)
    // sets and reads the state above.
    var bankAccountOnFileCheckBoxVisibility by this::autoPayVisibility
    var bankAccountOnFileName by this::autoPayLabel
    var bankAccountHolderAddress by this::countryValue
    var bankAccountHolderDateOfBirth by this::stateValue
    /**
     * A field of its own, with no alias; the interface sees it only through formVisibility.
     */
    var bankAccountFormVisibility: Int = View.VISIBLE
    var bankAdditionalFieldsFormVisibility by this::addressVisibility
    var bankAccountHeaderVisibility by this::hintVisibility
    var bankAccountRoutingNumberVisibility by this::routingVisibility
    var bankAccountTransitNumberVisibility by this::transitVisibility
    var bankAccountInstitutionNumberVisibility by this::institutionVisibility
    var bankAccountFieldErrors by this::fieldValues
    var isBankAccountSaveButtonEnabled by this::isSubmitEnabled
    /**
     * Constant true, so shouldSaveViewState always asks Epoxy to keep this model's view state,
     * such as the entered text, when the view is recycled.
     */
    private val hasHeader = true

    override fun shouldSaveViewState(): Boolean {
        return hasHeader
    }

    override fun bind(holder: BankAccountFormHolder) {
        // Every bind checks direct deposit and unchecks check, so a rebind shows that selection
        // again whatever was tapped before.
        UiEventTracker.setCheckedSafely(holder.directDepositRadio, true)
        // Each handler reports the tap to UiEventTracker first and then calls one listener method;
        // listener is read at tap time, not at bind time.
        holder.directDepositRadio.setOnClickListener {
            UiEventTracker.onViewClick(it)
            listener.onSaved()
        }

        UiEventTracker.setCheckedSafely(holder.checkRadio, false)
        holder.checkRadio.setOnClickListener {
            UiEventTracker.onViewClick(it)
            listener.showProgress()
        }

        holder.dateOfBirthInput.setOnClickListener {
            UiEventTracker.onViewClick(it)
            listener.clearFocus()
        }

        holder.address.setOnClickListener {
            UiEventTracker.onViewClick(it)
            listener.dismissDialog()
        }

        // Runs after the radio and field handlers are set.
        holder.bindForm()
    }

    override fun getDefaultLayout(): Int {
        return R.layout.bank_account_form
    }

    // Holder callback of the base model; hands the holder on to the form.
    override fun onViewAttachedToWindow(holder: BankAccountFormHolder) {
        super.onViewAttachedToWindow(holder)
        holder.setupForm()
    }

    // Counterpart of R2; releases the form from the holder.
    override fun onViewDetachedFromWindow(holder: BankAccountFormHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.unbindForm()
    }

    /**
     * Each view is looked up by id through BaseViewHolder's bind, so every id below must exist in
     * R.layout.bank_account_form; the overrides supply the views that BankAccountFormView.Binding
     * asks for.
     */
    class BankAccountFormHolder : BaseViewHolder(), BankAccountFormView.Binding {
        val itemView by bind<View>(R.id.itemView)
        val directDepositRadio by bind<RadioButton>(R.id.directDepositRadio)
        val checkRadio by bind<RadioButton>(R.id.checkRadio)
        /**
         * The interface's saveCheckBox is the view with id useBankAccountOnFileCheckBox.
         */
        override val saveCheckBox by bind<CheckBox>(R.id.useBankAccountOnFileCheckBox)
        override val formContainer by bind<View>(R.id.bankAccountFormView)
        override val addressSection by bind<ConstraintLayout>(R.id.bankAccountWithAdditionalDetailsFormView)
        override val tabLayout by bind<TabLayout>(R.id.accountTypeToggle)
        override val hintView by bind<TextView>(R.id.bankAccountHeaderTitle)
        val firstNameLabel by bind<TextView>(R.id.firstNameLabel)
        override val firstNameInput by bind<EditText>(R.id.firstName)
        override val firstNameLayout by bind<TextInputLayout>(R.id.firstNameLayout)
        val lastNameLabel by bind<TextView>(R.id.lastNameLabel)
        override val lastNameInput by bind<EditText>(R.id.lastName)
        override val lastNameLayout by bind<TextInputLayout>(R.id.lastNameLayout)
        val dateOfBirthLabel by bind<TextView>(R.id.dateOfBirthLabel)
        override val dateOfBirthLayout by bind<TextInputLayout>(R.id.dateOfBirthLayout)
        override val dateOfBirthInput by bind<AutoCompleteTextView>(R.id.dateOfBirth)
        val addressLabel by bind<TextView>(R.id.addressLabel)
        val addressLayout by bind<TextInputLayout>(R.id.addressLayout)
        val address by bind<AutoCompleteTextView>(R.id.address)
        override val routingHelpText by bind<TextView>(R.id.routingNumberLabel)
        override val routingNumberInput by bind<EditText>(R.id.routingNumber)
        override val routingLayout by bind<TextInputLayout>(R.id.routingNumberLayout)
        override val transitHelpText by bind<TextView>(R.id.transitNumberLabel)
        override val transitNumberInput by bind<EditText>(R.id.transitNumber)
        override val transitLayout by bind<TextInputLayout>(R.id.transitNumberLayout)
        override val institutionHelpText by bind<TextView>(R.id.institutionNumberLabel)
        override val institutionNumberInput by bind<EditText>(R.id.institutionNumber)
        override val institutionLayout by bind<TextInputLayout>(R.id.institutionNumberLayout)
        override val accountNumberInput by bind<EditText>(R.id.accountNumber)
        override val accountNumberLayout by bind<TextInputLayout>(R.id.accountNumberLayout)
        /**
         * Not part of the Binding interface, unlike its layout on the next line.
         */
        val confirmAccountNumber by bind<EditText>(R.id.confirmAccountNumber)
        override val confirmAccountLayout by bind<TextInputLayout>(R.id.confirmAccountNumberLayout)
        override val cancelButton by bind<Button>(R.id.cancelButton)
        override val submitButton by bind<Button>(R.id.saveButton)

        override val accountTypeLayout by bind<TextInputLayout>(R.id.accountTypeLayout)
        override val stateDropdown by bind<AutoCompleteTextView>(R.id.stateDropdown)
        override val countryDropdown by bind<AutoCompleteTextView>(R.id.countryDropdown)
        /**
         * Each holder starts with its own FieldValidator, and the var lets it be replaced.
         */
        override var formErrors: FieldValidator = FieldValidator()
    }
}
