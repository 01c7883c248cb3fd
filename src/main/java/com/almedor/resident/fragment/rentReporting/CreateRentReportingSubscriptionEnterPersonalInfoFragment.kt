/*
 * A wizard step that collects an email address, phone number and date of birth for a rent
 * reporting signup. User input flows one way: text watchers, the date picker callback and the
 * button clicks go into wizardChild, the injected CardFormState. State flows back the other way:
 * onStart subscribes to wizardChild's streams to prefill the fields, enable the save button, show
 * field errors and the note, and hide the keyboard. All of these subscriptions go into
 * disposables, and only then is wizardChild.start() called. The date picker reports its choice
 * through a callback rather than writing to the field directly.
 */
package com.almedor.resident.fragment.rentReporting

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.branding.BrandingTheme
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.fragment.BaseWizardFragment
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import app.rent.payment.PaymentIntentEditContract
import app.core.ActionLauncher
import app.ui.binding.LoginFormBinding
import app.display.dayOfMonth
import app.display.month
import app.display.newCalendar
import app.display.toCalendar
import app.display.year
import app.epoxy.TextInputUtils.clearError
import app.epoxy.TextInputUtils.clearErrorOnTextChange
import dialogs.errorDialog
import app.epoxy.setEndIconClickListener
import extensions.showRentReportingSignupHelpSheet
import app.ui.helpers.PhoneNumberFormatter
import app.ui.helpers.hideKeyboard as hideKeyboardFromFragment
import tracking.addTextChangedListenerSafely
import tracking.setTextSafely
import tracking.trackClick
import tracking.trackOnStart
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import app.rentreporting.RentReportingSubscriptionModel as PersonalInfoState
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import wizard.updateNoteText
import app.dialogs.DialogOwner

class CreateRentReportingSubscriptionEnterPersonalInfoFragment : BaseWizardFragment<PersonalInfoState>(), DialogOwner {

    // region inject
    private val viewModel: PaymentIntentEditContract.CardFormState by inject()
    /**
     * Named formatter passed to formattedDateOfBirth so the prefilled date of birth is displayed
     * as text.
     */
    private val dateFormat: DateFormat by inject(named("dateMonthDayYear"))
    /**
     * Used once in this class, in onShown, to report the screen name.
     */
    private val actionLauncher: ActionLauncher by inject()
    // endregion

    private lateinit var binding: LoginFormBinding

    // region lifecycle
    override val wizardChild: PaymentIntentEditContract.CardFormState
        get() = viewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to viewGroup and returned as the root. Every handler and
        // onStart reads the lateinit binding, so nothing may touch it before this assignment.
        binding = LoginFormBinding.inflate(inflater, viewGroup, false).apply {
            noteLabel.backgroundTintList = BrandingTheme().backgroundTint
            noteLabel.backgroundTintMode = PorterDuff.Mode.SCREEN

            // End icon opens the help sheet
            confirmLayout.setEndIconOnClickListener { view ->
                view.trackClick()
                // Passes the fragment itself as the host for the help sheet.
                showRentReportingSignupHelpSheet(this@CreateRentReportingSubscriptionEnterPersonalInfoFragment)
            }

            // On email address change
            rentReportingEmailAddress.addTextChangedListenerSafely(wizardChild.emailAddressWatcher())

            // Email address error text clear on typing
            clearErrorOnTextChange(rentReportingEmailAddress, rentReportingEmailAddressTextLayout)

            // Phone number field formatting
            rentReportingPhoneNumber.addTextChangedListenerSafely(PhoneNumberFormatter())

            // Phone on text change
            rentReportingPhoneNumber.addTextChangedListenerSafely(wizardChild.phoneNumberWatcher())

            // Phone error text clear on typing
            clearErrorOnTextChange(rentReportingPhoneNumber, rentReportingPhoneNumberTextLayout)

            // DOB on picker end icon clicked
            rentReportingDateOfBirth.setEndIconClickListener(rentReportingDateOfBirthTextLayout) { view ->
                view.trackClick()
                // The picker opens at the stored date of birth, or at newCalendar() when there is
                // none, and is capped at maxDateOfBirth. A pick first clears any date error, then
                // hands the Date to the view model.
                showDatePicker(wizardChild.dateOfBirth(), max = wizardChild.maxDateOfBirth()) { date ->
                    clearError(binding.rentReportingDateOfBirthTextLayout)
                    wizardChild.onDateOfBirthSelected(date)
                }
            }

            //  Save Button
            saveButton.setOnClickListener { view ->
                view.trackClick()
                // The view model does the validating and saving; whether this button is enabled
                // comes from the saveEnabled stream subscribed in onStart.
                wizardChild.onSaveClicked()
            }

            cancelButton.setOnClickListener { view ->
                view.trackClick()
                // Cancel acts like a back press; it does nothing when the fragment has no
                // activity.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
        return binding.root
    }

    override fun onStart() {
        trackOnStart()
        super.onStart()

        // Prefill with the stored personal info
        wizardChild.personalInfo()?.apply {
            // Registered only when personalInfo() is non-null; otherwise no field is prefilled.
            // Each observe() chain maps the state to one field.
            disposables.addAll(
                observe()
                    .map { it.confirmation() }
                    .subscribe { binding.confirmField.setTextSafely(it) },
                observe()
                    .map { it.name() }
                    .subscribe { binding.nameInput.setTextSafely(it) },
                observe()
                    .map { it.emailAddress() }
                    .filter {
                        if (it.isNotBlank()) binding.rentReportingEmailAddress.text.toString() != it
                        else true
                    }
                    .subscribe { binding.rentReportingEmailAddress.setTextSafely(it) },
                observe()
                    .map { it.phoneNumber() }
                    .filter {
                        // Same guard as the email field: a non-blank phone value already shown in
                        // the field is not set again, while blank values always pass through.
                        if (it.isNotBlank()) binding.rentReportingPhoneNumber.text.toString() != it
                        else true
                    }
                    .subscribe { binding.rentReportingPhoneNumber.setTextSafely(it) },
                observe()
                    .map { it.formattedDateOfBirth(dateFormat) }
                    .subscribe {
                        // Prevent filtering on change
                        binding.rentReportingDateOfBirth.setText(it, false)
                    }
            )
        }

        // Streams from the view model back to the UI; error events are string resources resolved
        // here with getString.
        disposables.addAll(
            // Save button enable/disable
            wizardChild.saveEnabled()
                .subscribe { enabled -> binding.saveButton.isEnabled = enabled },

            // Email address error
            wizardChild.emailAddressError().events()
                .subscribe { binding.rentReportingEmailAddressTextLayout.error = getString(it) },

            // Phone error
            wizardChild.phoneNumberError().events()
                .subscribe { binding.rentReportingPhoneNumberTextLayout.error = getString(it) },

            // DOB error
            wizardChild.dateOfBirthError().events()
                .subscribe { binding.rentReportingDateOfBirthTextLayout.error = getString(it) },

            // Note Text
            wizardChild.noteText()
                .subscribe {
                    // The note is visible only when the value is non-null; otherwise an empty
                    // string is passed along with false.
                    updateNoteText(
                        this@CreateRentReportingSubscriptionEnterPersonalInfoFragment,
                        it.value != null,
                        it.value?.let { msgRes -> getString(msgRes) } ?: "",
                    )
                },

            // Errors
            wizardChild.errors()
                .subscribe { error -> error.handle(this::errorDialog) },

            wizardChild.hideKeyboardEvents()
                .subscribe { hideKeyboardFromFragment() }
        )

        // Called after every subscription above is in place, so they are already listening when
        // start runs.
        wizardChild.start()
    }

    override fun onShown() {
        super.onShown()
        // Report this step's screen name
        actionLauncher.launchFragment(this, "Rent Reporting Signup - Personal Information")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle ?) {
        super.onViewCreated(view, savedInstanceState)
        // Tells the view model the view exists, after the base class has handled onViewCreated.
        wizardChild.onViewReady()
    }

    /**
     * Dialog slot required by DialogOwner, held by this fragment.
     */
    override var dialog : MaterialDialog? = null
    // endregion

    // region methods
    private fun showDatePicker(date: Date?, min: Calendar? = null, max: Calendar? = null, onDateSelected: (Date) -> Unit) {
        // Needs the activity's fragment manager; if the fragment is detached it returns without
        // showing anything.
        val dateMonthDayYearPicker = activity?.supportFragmentManager ?: return
        // This calendar is shared with the callback below, which overwrites its date fields on
        // selection.
        val pickerDate = date?.toCalendar() ?: newCalendar()
        val picker = DatePickerDialog.newInstance(
            { _, year, month, day ->
                pickerDate.year = year
                pickerDate.month = month
                pickerDate.dayOfMonth = day
                // Only year, month and day are replaced, so any other fields keep their values
                // from pickerDate's initial state before time is read.
                onDateSelected(pickerDate.time)
            },
            pickerDate.year,
            pickerDate.month,
            pickerDate.dayOfMonth
        )
        // Accent and OK button colours come from the branding theme's primary and secondary
        // colours.
        val theme = BrandingTheme()
        picker.setAccentColor(theme.primaryColor)
        picker.setOkColor(theme.secondaryColor)
        // Both bounds are optional; this class only ever passes max.
        if (min != null) picker.setMinDate(min)
        if (max != null) picker.setMaxDate(max)
        picker.show(dateMonthDayYearPicker, "datePicker")
    }
    // endregion

    companion object {
        /**
         * Takes no arguments; all of the step's state comes from the injected view model.
         */
        fun newInstance(): CreateRentReportingSubscriptionEnterPersonalInfoFragment =
            CreateRentReportingSubscriptionEnterPersonalInfoFragment()
    }
}
