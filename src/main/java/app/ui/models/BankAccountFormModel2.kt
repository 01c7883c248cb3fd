package app.ui.models

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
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
     * 0 equals View.VISIBLE, so the form starts shown.
     */
    override var formVisibility: Int = 0
    override var hintVisibility: Int = View.VISIBLE
    override var routingVisibility: Int = View.GONE
    override var transitVisibility: Int = View.GONE
    override var autoPayVisibility: Int = View.GONE
    override var countryValue: String = ""
    override var stateValue: String = ""
    override var autoPayLabel: String = ""
    /**
     * Read only when one of the bound views is clicked; clicking before it is set throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var listener: ResidentScreenView
    override var addressVisibility: Int = View.GONE
    override var institutionVisibility: Int = View.GONE
    override var isSubmitEnabled: Boolean = true
    /**
     * A key may map to null.
     */
    override var fieldValues: Map<String, String?> = emptyMap()
    /**
     * Never reassigned, so f2 always returns true.
     */
    private val hasHeader = true

    override fun f2(): Boolean {
        return hasHeader
    }

    /**
     * Both radios are set on every bind: direct deposit checked and check unchecked, even on a
     * reused holder.
     */
    override fun bind(holder: BankAccountFormHolder) {
        UiEventTracker.setCheckedSafely(holder.directDepositRadio, true)
        holder.directDepositRadio.setOnClickListener {
            UiEventTracker.onViewClick(it)
            listener.onSaved()
        }

        UiEventTracker.setCheckedSafely(holder.checkRadio, false)
        holder.checkRadio.setOnClickListener {
            UiEventTracker.onViewClick(it)
            listener.showProgress()
        }

        holder.dateOfBirth.setOnClickListener {
            UiEventTracker.onViewClick(it)
            listener.clearFocus()
        }

        holder.address.setOnClickListener {
            UiEventTracker.onViewClick(it)
            listener.dismissDialog()
        }

        // Runs after the radio and field click handlers are set.
        bindForm(holder)
    }

    /**
     * This layout must contain every id the holder binds.
     */
    override fun getDefaultLayout(): Int {
        return R.layout.bank_account_form
    }

    // Holder callback of the base model; hands the holder on to the form.
    override fun R2(holder: BankAccountFormHolder) {
        super.R2(holder)
        // The form is attached only after the base callback has run.
        attachForm(holder)
    }

    // Counterpart of R2; releases the form from the holder.
    override fun S2(holder: BankAccountFormHolder) {
        super.S2(holder)
        // The base callback runs first, then the form is released.
        unbindForm(holder)
    }

    /**
     * The overridden views are the ones the form sees through FormViews; the radios and the other
     * labels are used only by this model.
     */
    class BankAccountFormHolder : BaseViewHolder(), BankAccountFormView.FormViews {
        val itemView by bind<View>(R.id.itemView)
        val directDepositRadio by bind<RadioButton>(R.id.directDepositRadio)
        val checkRadio by bind<RadioButton>(R.id.checkRadio)
        override val useBankAccountOnFileCheckBox by bind<CheckBox>(R.id.useBankAccountOnFileCheckBox)
        override val bankAccountFormView by bind<View>(R.id.bankAccountFormView)
        override val bankAccountWithAdditionalDetailsFormView by bind<ConstraintLayout>(R.id.bankAccountWithAdditionalDetailsFormView)
        override val accountTypeToggle by bind<TabLayout>(R.id.accountTypeToggle)
        override val bankAccountHeaderTitle by bind<TextView>(R.id.bankAccountHeaderTitle)
        val firstNameLabel by bind<TextView>(R.id.firstNameLabel)
        override val firstName by bind<EditText>(R.id.firstName)
        override val firstNameLayout by bind<TextInputLayout>(R.id.firstNameLayout)
        val lastNameLabel by bind<TextView>(R.id.lastNameLabel)
        override val lastName by bind<EditText>(R.id.lastName)
        override val lastNameLayout by bind<TextInputLayout>(R.id.lastNameLayout)
        val dateOfBirthLabel by bind<TextView>(R.id.dateOfBirthLabel)
        override val dateOfBirthLayout by bind<TextInputLayout>(R.id.dateOfBirthLayout)
        override val dateOfBirth by bind<AutoCompleteTextView>(R.id.dateOfBirth)
        val addressLabel by bind<TextView>(R.id.addressLabel)
        override val addressLayout by bind<TextInputLayout>(R.id.addressLayout)
        override val address by bind<AutoCompleteTextView>(R.id.address)
        override val routingNumberLabel by bind<TextView>(R.id.routingNumberLabel)
        override val routingNumber by bind<EditText>(R.id.routingNumber)
        override val routingNumberLayout by bind<TextInputLayout>(R.id.routingNumberLayout)
        override val transitNumberLabel by bind<TextView>(R.id.transitNumberLabel)
        override val transitNumber by bind<EditText>(R.id.transitNumber)
        override val transitNumberLayout by bind<TextInputLayout>(R.id.transitNumberLayout)
        override val institutionNumberLabel by bind<TextView>(R.id.institutionNumberLabel)
        override val institutionNumber by bind<EditText>(R.id.institutionNumber)
        override val institutionNumberLayout by bind<TextInputLayout>(R.id.institutionNumberLayout)
        override val accountNumber by bind<EditText>(R.id.accountNumber)
        override val accountNumberLayout by bind<TextInputLayout>(R.id.accountNumberLayout)
        override val confirmAccountNumber by bind<EditText>(R.id.confirmAccountNumber)
        override val confirmAccountNumberLayout by bind<TextInputLayout>(R.id.confirmAccountNumberLayout)
        override val cancelButton by bind<Button>(R.id.cancelButton)
        override val saveButton by bind<Button>(R.id.saveButton)

        /**
         * Each holder starts with its own FieldValidator, and that validator stays with the holder
         * when it is reused.
         */
        override var formErrors: FieldValidator = FieldValidator()
    }
}
