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
import app.form.BankAccountFormView
import app.form.listener.ResidentScreenView
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout

/**
 * Abstract Epoxy model that is also the BankAccountFormView, so the form state below lives on the
 * model and bindForm, setupForm and unbindForm receive the holder's views.
 */
abstract class BankAccountFormModel : EpoxyModelWithHolder<BankAccountFormModel.BankAccountFormHolder>(), BankAccountFormView {

    /**
     * Must be assigned before any click handler below runs, because reading an unset lateinit
     * throws UninitializedPropertyAccessException.
     */
    override lateinit var listener: ResidentScreenView

    override var isSubmitEnabled: Boolean = true

    override var selectedAccountType: Int = 0

    override val isFormComplete: Boolean = false

    /**
     * Every section visibility starts as GONE, so a section stays hidden until something sets its
     * value.
     */
    override var formVisibility: Int = View.GONE

    override var fieldValues: Map<String, String> = mapOf()

    override var addressVisibility: Int = View.GONE

    override var institutionVisibility: Int = View.GONE

    override var autoPayVisibility: Int = View.GONE

    override var autoPayLabel: String = ""

    override var countryValue: String = ""

    override var stateValue: String = ""

    override var transitVisibility: Int = View.GONE

    override var routingVisibility: Int = View.GONE

    /**
     * Invoked when the direct deposit radio button is clicked.
     */
    private fun onDirectDepositClicked(view: View) {
        // Each handler records the click before it calls the listener, so the click is tracked
        // even if the listener call throws.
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
        // Every bind restores direct deposit as checked and check as unchecked, so a reused holder
        // never keeps the selection it showed for an earlier item.
        UiEventTracker.setCheckedSafely(holder.directDepositRadio, true)
        // Setting a listener replaces the previous one, so rebinding a recycled view leaves one
        // handler per view.
        holder.directDepositRadio.setOnClickListener(::onDirectDepositClicked)

        UiEventTracker.setCheckedSafely(holder.checkRadio, false)
        holder.checkRadio.setOnClickListener(::onCheckClicked)

        holder.dateOfBirth.setOnClickListener(::onDateOfBirthClicked)
        holder.address.setOnClickListener(::onAddressClicked)

        // bindForm runs after the defaults and listeners above, so anything it sets on these views
        // takes precedence over them.
        bindForm(holder)
    }

    // Holder lifecycle hook of the base model; also runs the form's setup.
    override fun R2(holder: BankAccountFormHolder) {
        // The base hook runs first, then setupForm, so the form setup sees the holder after the
        // base work is done.
        super.R2(holder)
        setupForm(holder)
    }

    // Holder lifecycle hook of the base model; also runs the form's unbinding.
    override fun S2(holder: BankAccountFormHolder) {
        // The base hook runs before unbindForm, in the same order as setup.
        super.S2(holder)
        unbindForm(holder)
    }

    class BankAccountFormHolder : BaseViewHolder(), BankAccountFormView.FormViews {

        private val itemView by bind<View>(R.id.form_wrapper_background)
        val directDepositRadio by bind<RadioButton>(R.id.autopay_direct_deposit_radio_button)
        val checkRadio by bind<RadioButton>(R.id.autopay_check_radio_button)
        override val useBankAccountOnFileCheckBox by bind<CheckBox>(R.id.use_saved_bank_account_check_box)
        override val bankAccountFormView by bind<View>(R.id.autopay_form_wrapper)
        override val bankAccountWithAdditionalDetailsFormView by bind<ConstraintLayout>(R.id.autopay_country_spinner_container)
        override val accountTypeToggle by bind<TabLayout>(R.id.autopay_international_tab_layout)
        override val bankAccountHeaderTitle by bind<TextView>(R.id.autopay_modal_title)
        private val firstNameLabel by bind<TextView>(R.id.autopay_first_name_label)
        override val firstName by bind<EditText>(R.id.autopay_first_name_text_input)
        override val firstNameLayout by bind<TextInputLayout>(R.id.autopay_first_name_input_layout)
        private val lastNameLabel by bind<TextView>(R.id.autopay_last_name_label)
        override val lastName by bind<EditText>(R.id.autopay_last_name_text_input)
        override val lastNameLayout by bind<TextInputLayout>(R.id.autopay_last_name_input_layout)
        private val dateOfBirthLabel by bind<TextView>(R.id.autopay_date_of_birth_label)
        override val dateOfBirthLayout by bind<TextInputLayout>(R.id.autopay_date_of_birth_input_layout)
        override val dateOfBirth by bind<AutoCompleteTextView>(R.id.autopay_date_of_birth_dropdown)
        private val addressLabel by bind<TextView>(R.id.autopay_address_label)
        override val addressLayout by bind<TextInputLayout>(R.id.autopay_route_dropdown_input_layout)
        override val address by bind<AutoCompleteTextView>(R.id.autopay_address_text_view)
        override val routingNumberLabel by bind<TextView>(R.id.autopay_routing_number_label)
        override val routingNumber by bind<EditText>(R.id.autopay_routing_number_text_input)
        override val routingNumberLayout by bind<TextInputLayout>(R.id.autopay_routing_number_input_layout)
        override val transitNumberLabel by bind<TextView>(R.id.autopay_transit_number_label)
        override val transitNumber by bind<EditText>(R.id.autopay_transit_number_text_input)
        override val transitNumberLayout by bind<TextInputLayout>(R.id.autopay_transit_number_input_layout)
        override val institutionNumberLabel by bind<TextView>(R.id.autopay_institution_number_label)
        override val institutionNumber by bind<EditText>(R.id.autopay_institution_number_text_input)
        override val institutionNumberLayout by bind<TextInputLayout>(R.id.autopay_institution_number_input_layout)
        override val accountNumber by bind<EditText>(R.id.autopay_account_number_text_input)
        override val accountNumberLayout by bind<TextInputLayout>(R.id.autopay_account_number_input_layout)
        override val confirmAccountNumber by bind<EditText>(R.id.autopay_account_number_confirmation_text_input)
        override val confirmAccountNumberLayout by bind<TextInputLayout>(R.id.autopay_account_number_confirmation_input_layout)
        override val cancelButton by bind<Button>(R.id.autopay_form_cancel_button)
        override val saveButton by bind<Button>(R.id.autopay_form_finish_button)
        /**
         * A var holding a new FieldValidator for each holder instance, so validation state is per
         * holder and can be swapped out.
         */
        override var formErrors = FieldValidator()
    }

    override fun getDefaultLayout(): Int = R.layout.fragment_bank_account_form
}
