/*
 * An Epoxy model that shows a bank account entry form and exposes its state through
 * BankAccountFormView. Each bind resets the two radio buttons, wires four click handlers and then
 * calls holder.bindForm(). Each click handler first reports the view to UiEventTracker and then
 * calls one method on the shared listener. Attaching the holder to the window runs setupForm and
 * detaching runs unbindForm, each after the base hook. The state properties start hidden or empty,
 * and a second set of delegated names reads and writes the same storage.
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
import app.form.BankAccountFormView
import app.form.listener.ResidentScreenView
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout

abstract class BankAccountFormModel : EpoxyModelWithHolder<BankAccountFormModel.BankAccountFormHolder>(), BankAccountFormView {

    /**
     * Must be assigned before bind or any click, and before presenter is read, or access throws
     * UninitializedPropertyAccessException; Java callers set it through assignListener.
     */
    @set:JvmName("assignListener") lateinit var listener: ResidentScreenView

    /**
     * Reads listener on every access, so a later reassignment of listener is seen here too.
     */
    override val presenter: BankAccountFormView.Presenter get() = listener

    override var isSubmitEnabled: Boolean = true

    var selectedAccountType: Int = 0

    override fun isFormComplete(): Boolean = false

    override var formVisibility: Int = View.GONE

    override var fieldValues: Map<String, String?> = mapOf()

    override var addressVisibility: Int = View.GONE

    override var institutionVisibility: Int = View.GONE

    override var autoPayVisibility: Int = View.GONE

    override var autoPayLabel: String = ""

    override var countryValue: String = ""

    override var stateValue: String = ""

    override var transitVisibility: Int = View.GONE

    override var routingVisibility: Int = View.GONE

    override var hintVisibility: Int = View.GONE

    // The names under which the refund settings' add form (RefundSettingsAddDirectDepositFormView) sets
    // and reads the state above.
    var onFileCheckBoxVisibility by this::autoPayVisibility
    /**
     * Each alias delegates to a property reference, so it has no storage of its own: setting
     * onFileName to "x" makes autoPayLabel "x" as well.
     */
    var onFileName by this::autoPayLabel
    var holderAddress by this::countryValue
    var holderDateOfBirth by this::stateValue
    var additionalFieldsVisibility by this::addressVisibility
    var headerVisibility by this::hintVisibility
    var routingNumberVisibility by this::routingVisibility
    var transitNumberVisibility by this::transitVisibility
    var institutionNumberVisibility by this::institutionVisibility
    /**
     * fieldErrors and fieldValues are one map, so assigning either one replaces what the other
     * returns.
     */
    var fieldErrors by this::fieldValues
    /**
     * Turning the save button off through this name also sets isSubmitEnabled to false.
     */
    var isSaveButtonEnabled by this::isSubmitEnabled

    /**
     * Invoked when the direct deposit radio button is clicked.
     */
    private fun onDirectDepositClicked(view: View) {
        // The click is tracked before the listener runs; if listener is unassigned the tracking
        // still happens and then the call throws.
        UiEventTracker.onViewClick(view)
        listener.onSaved()
    }

    /**
     * Invoked when the check radio button is clicked.
     */
    private fun onCheckClicked(view: View) {
        UiEventTracker.onViewClick(view)
        listener.showProgress()
    }

    private fun onDateOfBirthClicked(view: View) {
        UiEventTracker.onViewClick(view)
        listener.clearFocus()
    }

    private fun onAddressClicked(view: View) {
        UiEventTracker.onViewClick(view)
        listener.dismissDialog()
    }

    override fun bind(holder: BankAccountFormHolder) {
        // Every bind sets direct deposit checked and check unchecked, whatever the holder showed
        // before.
        UiEventTracker.setCheckedSafely(holder.directDepositRadio, true)
        // A new method reference is created on each bind and replaces any click listener left on
        // the view.
        holder.directDepositRadio.setOnClickListener(::onDirectDepositClicked)

        UiEventTracker.setCheckedSafely(holder.checkRadio, false)
        holder.checkRadio.setOnClickListener(::onCheckClicked)

        holder.dateOfBirthInput.setOnClickListener(::onDateOfBirthClicked)
        holder.address.setOnClickListener(::onAddressClicked)

        // Runs last, after the radio states and click listeners are in place.
        holder.bindForm()
    }

    // Holder lifecycle hook of the base model; also runs the form's setup.
    override fun onViewAttachedToWindow(holder: BankAccountFormHolder) {
        // The base hook runs first, then the form setup.
        super.onViewAttachedToWindow(holder)
        holder.setupForm()
    }

    // Holder lifecycle hook of the base model; also runs the form's unbinding.
    override fun onViewDetachedFromWindow(holder: BankAccountFormHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.unbindForm()
    }

    /**
     * Views are looked up by id through BaseViewHolder's bind delegates; the overridden ones
     * supply BankAccountFormView.Binding, the rest are used only by this model.
     */
    class BankAccountFormHolder : BaseViewHolder(), BankAccountFormView.Binding {

        private val itemView by bind<View>(R.id.form_wrapper_background)
        val directDepositRadio by bind<RadioButton>(R.id.autopay_direct_deposit_radio_button)
        val checkRadio by bind<RadioButton>(R.id.autopay_check_radio_button)
        override val saveCheckBox by bind<CheckBox>(R.id.use_saved_bank_account_check_box)
        override val formContainer by bind<View>(R.id.autopay_form_wrapper)
        override val addressSection by bind<ConstraintLayout>(R.id.autopay_country_spinner_container)
        override val tabLayout by bind<TabLayout>(R.id.autopay_international_tab_layout)
        override val hintView by bind<TextView>(R.id.autopay_modal_title)
        private val firstNameLabel by bind<TextView>(R.id.autopay_first_name_label)
        override val firstNameInput by bind<EditText>(R.id.autopay_first_name_text_input)
        override val firstNameLayout by bind<TextInputLayout>(R.id.autopay_first_name_input_layout)
        private val lastNameLabel by bind<TextView>(R.id.autopay_last_name_label)
        override val lastNameInput by bind<EditText>(R.id.autopay_last_name_text_input)
        override val lastNameLayout by bind<TextInputLayout>(R.id.autopay_last_name_input_layout)
        private val dateOfBirthLabel by bind<TextView>(R.id.autopay_date_of_birth_label)
        override val dateOfBirthLayout by bind<TextInputLayout>(R.id.autopay_date_of_birth_input_layout)
        override val dateOfBirthInput by bind<AutoCompleteTextView>(R.id.autopay_date_of_birth_dropdown)
        private val addressLabel by bind<TextView>(R.id.autopay_address_label)
        val addressLayout by bind<TextInputLayout>(R.id.autopay_route_dropdown_input_layout)
        val address by bind<AutoCompleteTextView>(R.id.autopay_address_text_view)
        override val routingHelpText by bind<TextView>(R.id.autopay_routing_number_label)
        override val routingNumberInput by bind<EditText>(R.id.autopay_routing_number_text_input)
        override val routingLayout by bind<TextInputLayout>(R.id.autopay_routing_number_input_layout)
        override val transitHelpText by bind<TextView>(R.id.autopay_transit_number_label)
        override val transitNumberInput by bind<EditText>(R.id.autopay_transit_number_text_input)
        override val transitLayout by bind<TextInputLayout>(R.id.autopay_transit_number_input_layout)
        override val institutionHelpText by bind<TextView>(R.id.autopay_institution_number_label)
        override val institutionNumberInput by bind<EditText>(R.id.autopay_institution_number_text_input)
        override val institutionLayout by bind<TextInputLayout>(R.id.autopay_institution_number_input_layout)
        override val accountNumberInput by bind<EditText>(R.id.autopay_account_number_text_input)
        override val accountNumberLayout by bind<TextInputLayout>(R.id.autopay_account_number_input_layout)
        val confirmAccountNumber by bind<EditText>(R.id.autopay_account_number_confirmation_text_input)
        override val confirmAccountLayout by bind<TextInputLayout>(R.id.autopay_account_number_confirmation_input_layout)
        override val cancelButton by bind<Button>(R.id.autopay_form_cancel_button)
        override val submitButton by bind<Button>(R.id.autopay_form_finish_button)
        override val accountTypeLayout by bind<TextInputLayout>(R.id.autopay_account_type_input_layout)
        override val stateDropdown by bind<AutoCompleteTextView>(R.id.autopay_state_dropdown)
        override val countryDropdown by bind<AutoCompleteTextView>(R.id.autopay_country_dropdown)
        /**
         * Each holder instance starts with its own FieldValidator, and the property can be
         * replaced because it is a var.
         */
        override var formErrors = FieldValidator()
    }

    /**
     * The layout must contain every id that the holder binds.
     */
    override fun getDefaultLayout(): Int = R.layout.fragment_bank_account_form
}
