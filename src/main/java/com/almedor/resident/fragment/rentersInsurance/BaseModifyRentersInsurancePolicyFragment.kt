/*
 * Abstract form screen for entering or editing a renters insurance policy, with subclasses
 * supplying the view model and the post-submit event. Text watchers and click handlers push user
 * input into viewModel. The streams subscribed in onStart push display values back and ask the
 * fragment to open date pickers, the file source picker or the covered individuals editor. Results
 * from those screens are handed back to viewModel. Both the current and the original form state go
 * into the saved bundle and are restored before initialize runs. That lets hasChanges still
 * compare them after recreation.
 */
package com.almedor.resident.fragment.rentersInsurance

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import app.branding.BrandingTheme
import app.core.ActionLauncher
import app.core.FileManager
import app.di3.reset
import app.display.dayOfMonth
import app.display.month
import app.display.toCalendar
import app.display.year
import app.epoxy.applyWindowInsets
import app.epoxy.clearError
import app.epoxy.setEndIconClickListener
import app.epoxy.showError
import dialogs.showToast
import images.loadImage
import app.renters.PolicyFormView
import analytics.AnalyticsEvent
import app.ui.Checkable
import app.ui.binding.FormBinding4
import app.ui.helpers.DialogBuilders
import app.ui.helpers.hideKeyboard
import app.ui.helpers.showKeyboard
import app.ui.helpers.setPositiveCallbackWithDialog
import com.almedor.resident.R
import com.almedor.resident.activity.file.RentersInsuranceFileSourceActivity
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.RentersInsurancePolicyUserDTO as RentersInsurancePersonDTO
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import app.util3.UiEventTracker
import org.koin.android.ext.android.inject
import java.io.File
import java.util.Calendar
import java.util.Date

abstract class BaseModifyRentersInsurancePolicyFragment : BaseViewRentersInsurancePolicyFragment(), Checkable {

    /**
     * Returns the payload handed to the action launcher after a successful submission, or null for none.
     */
    protected abstract fun getRequestData(): AnalyticsEvent?

    // presenter backing the form; provided by subclasses
    abstract override val viewModel: PolicyFormView.PolicyFormViewBase

    /**
     * Receives the event from getRequestData when a submission succeeds.
     */
    private val policyUseCase: ActionLauncher by inject()
    /**
     * Reset before every finish, and also when isReady finds nothing to discard.
     */
    private val navigationHelper: FileManager by inject()
    /**
     * Assigned only at the end of onCreateView. The update callbacks and stream handlers below
     * read it, so they must not run before the view exists, or lateinit throws.
     */
    protected lateinit var binding: FormBinding4

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires
     * registration before the fragment is created. Only the file list in the first slot of the
     * parsed pair is used, and a null list is ignored.
     */
    private val fileSourceLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        RentersInsuranceFileSourceActivity.parseResult(result.resultCode, result.data).first?.let(::onFileSelected)
    }
    /**
     * parseResult yields null unless the result code is RESULT_OK, and onCoveredIndividualsResult
     * then ignores it.
     */
    private val coveredIndividualsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onCoveredIndividualsResult(ModifyCoveredIndividualsFragment.parseResult(result.resultCode, result.data))
    }

    /**
     * Answers Checkable from viewModel.hasChanges. With changes it shows the discard dialog and
     * returns true. With none it resets navigationHelper and returns false.
     */
    override fun isReady(): Boolean {
        if (viewModel.hasChanges()) {
            showDiscardChangesDialog()
            return true
        }
        navigationHelper.reset()
        return false
    }

    override fun showPolicyPeople(policyId: String, people: List<RentersInsurancePersonDTO>) {
        // Opens the covered individuals editor with the current people. Nothing happens while the
        // fragment has no context.
        context?.also { coveredIndividualsLauncher.launch(ModifyCoveredIndividualsFragment.createIntent(it, people)) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The typed getParcelable overload only exists from API 33 (TIRAMISU); older releases use
        // the untyped one. The keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            val state = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable("state", PolicyFormView.State::class.java)
            } else {
                savedInstanceState.getParcelable<PolicyFormView.State>("state")
            }
            if (state != null) viewModel.restoreState(state)
        }
        // The original state is what hasChanges compares against, so it is restored too. Otherwise
        // a rotated form would lose its baseline.
        if (savedInstanceState != null) {
            val original = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable("orig", PolicyFormView.State::class.java)
            } else {
                savedInstanceState.getParcelable<PolicyFormView.State>("orig")
            }
            if (original != null) viewModel.restoreOriginalState(original)
        }
        // Runs after both restores, so initialize sees the restored state rather than a blank
        // form.
        viewModel.initialize()
        // Keeps the soft keyboard closed when the form first opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FormBinding4.inflate(inflater, container, false).also { formBinding ->
            formBinding.bindPolicyName()
            formBinding.bindPolicyIdentifier()
            formBinding.setupStartDatePicker()
            formBinding.setupEndDatePicker()
            formBinding.bindLiabilityLimit()
            formBinding.setupAttachmentViews()
            // The end icon of the covered individuals dropdown opens the editor through the view
            // model rather than directly.
            formBinding.dropdown3.setEndIconClickListener(formBinding.dropdownLayout3) { view ->
                onCoveredIndividualsClicked(view)
            }
            formBinding.button1.setOnClickListener { view -> onSubmitClicked(view) }
            // The attachment row's own action button is not used on this form.
            formBinding.row.actionButton.visibility = View.GONE
            binding = formBinding
        }.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both snapshots are saved so onCreate can rebuild the form and its baseline for change
        // detection.
        outState.putParcelable("state", viewModel.getState())
        outState.putParcelable("orig", viewModel.getOriginalState())
    }

    override fun onStart() {
        UiEventTracker.onStart(this)
        // Every subscription is collected in viewStore. They are made before super.onStart and
        // after onCreateView, so binding is already set when values arrive.
        viewStore.add(
            viewModel.liabilityLimitFocusRequests().subscribe { focusLiabilityLimit() },
            viewModel.startDatePickerRequests().subscribe {
                // The start date request pairs the current date with a bound, and that bound
                // becomes the picker's latest allowed date. The start date therefore cannot pass
                // it.
                showDatePicker(it.first, null, it.second, viewModel::updateStartDate)
            },
            viewModel.endDatePickerRequests().subscribe {
                // For the end date the same bound becomes the earliest allowed date instead. For
                // example, a bound equal to the chosen start date stops the end date from
                // preceding it.
                showDatePicker(it.first, it.second, null, viewModel::updateEndDate)
            },
            viewModel.attachmentTitle().subscribe(::updateAttachmentTitle),
            viewModel.fileCoverImage().subscribe(::updateFileCoverImage),
            viewModel.filePlaceholderIcon().subscribe(::updateFilePlaceholderIcon),
            viewModel.submitButtonText().subscribe(::updateSubmitButtonText),
            viewModel.submitButtonEnabled().subscribe(::updateSubmitButtonEnabled),
            viewModel.attachmentVisibility().subscribe(::updateAttachmentVisibility),
            viewModel.removeMyselfVisibility().subscribe(::updateRemoveMyselfVisibility),
            viewModel.fileSourceRequests().subscribe { launchFileSourcePicker() },
            viewModel.submittedSuccessfully().subscribe(::displaySubmittedSuccessfullyToast),
            viewModel.fileValidator().errors().subscribe { showDeclarationError(it) }
        )
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.applyWindowInsets()
    }

    /**
     * Despite the name, this also launches the subclass's request data when it is non-null, shows
     * a success toast with the given message and closes the activity.
     */
    private fun displaySubmittedSuccessfullyToast(messageRes: Int) {
        getRequestData()?.also(policyUseCase::launchAction)
        showToast(true, getString(messageRes))
        finishActivity()
    }

    /**
     * Confirming leaves without saving. The dialog is kept in dialogs() alongside the others this
     * fragment opens.
     */
    private fun showDiscardChangesDialog() {
        dialogs().add(
            DialogBuilders.defaultBuilder(dialogContext())
                .title(R.string.stop_changes_title)
                .content(R.string.stop_changes_description)
                .positiveText(R.string.continue_button_text)
                .negativeText(R.string.stop_changes_cancel_button)
                .setPositiveCallbackWithDialog { onDiscardConfirmed() }
                .show()
        )
    }

    private fun onDiscardConfirmed() {
        finishActivity()
    }

    /**
     * navigationHelper is reset before the activity finishes, on both the discard and the success
     * paths.
     */
    private fun finishActivity() {
        navigationHelper.reset()
        activity?.finish()
    }

    private fun showDeclarationError(error: String) {
        // The message combines the view model's maximum file size label with the validator's error
        // text.
        binding.inputLayout3.showError(
            getString(R.string.declarations_error_message, viewModel.maxFileSizeLabel(), error)
        )
    }

    private fun focusLiabilityLimit() {
        showKeyboard(binding.input3)
    }

    private fun onCoveredIndividualsClicked(view: View) {
        UiEventTracker.onClick(view)
        viewModel.onCoveredIndividualsClicked()
    }

    private fun launchFileSourcePicker() {
        context?.also { fileSourceLauncher.launch(RentersInsuranceFileSourceActivity.createIntent(it)) }
    }

    private fun onFileSelected(files: List<File>) {
        // Only the first picked file is attached; an empty list leaves the form unchanged.
        files.firstOrNull()?.also { viewModel.onFileSelected(LocalFileDTO(it, 44L)) }
    }

    private fun showRemoveMyselfDialog() {
        dialogs().add(
            DialogBuilders.deleteConfirmationWithNounBuilder(dialogContext(), R.string.myself)
                .content(R.string.remove_myself_description)
                .setPositiveCallbackWithDialog { onRemoveMyselfConfirmed() }
                .show()
        )
    }

    private fun onRemoveMyselfConfirmed() {
        viewModel.removeMyself()
    }

    /**
     * Shown when the attached file field or its divider is tapped; confirming removes the
     * attachment.
     */
    private fun showDeleteFileConfirmation() {
        dialogs().add(
            DialogBuilders.deleteConfirmationWithNounBuilder(dialogContext(), R.string.insurance_declaration_file)
                .setPositiveCallbackWithDialog { onDeleteFileConfirmed() }
                .show()
        )
    }

    private fun onDeleteFileConfirmed() {
        viewModel.deleteAttachment()
        // Clears any declaration error shown for the removed file so it does not linger on the
        // empty field.
        binding.inputLayout3.clearError()
    }

    private fun onCoveredIndividualsResult(people: List<RentersInsurancePersonDTO>?) {
        // A null list means the editor was cancelled or returned nothing, so the current people
        // stay as they are.
        val selectedPeople = people ?: return
        viewModel.updateCoveredIndividuals(selectedPeople)
    }

    private fun onStartDateClicked(view: View) {
        UiEventTracker.onClick(view)
        // The keyboard is closed before the view model is asked for a date picker, so it is not
        // left open over the dialog.
        hideKeyboard()
        viewModel.onStartDateClicked()
    }

    private fun onEndDateClicked(view: View) {
        UiEventTracker.onClick(view)
        hideKeyboard()
        viewModel.onEndDateClicked()
    }

    private fun onSubmitClicked(view: View) {
        UiEventTracker.onClick(view)
        viewModel.onSubmitClicked()
    }

    override fun updateAdditionalPeopleCoveredIndividuals(names: String) {
        // Passing false keeps the dropdown's filter from running, so setting the names does not
        // open a suggestion list.
        binding.dropdown3.setText(names, false)
    }

    override fun updateAdditionalPeopleCoveredIndividualsTitle(titleRes: Int) {
        UiEventTracker.setText(binding.label9, getString(titleRes))
    }

    override fun updateAdditionalPeopleCoveredIndividualsVisibility(visibility: Int) {
        binding.label9.visibility = visibility
        binding.dropdown3.visibility = visibility
    }

    override fun updateCarrierName(carrierName: String) {
        UiEventTracker.setText(binding.input1, carrierName)
    }

    override fun updateEndDate(endDate: String) {
        binding.dropdown2.setText(endDate, false)
    }

    override fun updateInversedVisibility(visibility: Int) {
        // Content is shown or hidden opposite to the loading frame, as driven by the view model.
        binding.content.visibility = visibility
    }

    override fun updateLiabilityLimit(liabilityLimit: String) {
        UiEventTracker.setText(binding.input3, liabilityLimit)
    }

    override fun updateLoadingVisibility(visibility: Int) {
        binding.frame.visibility = visibility
    }

    override fun updatePolicyIdentifier(policyIdentifier: String) {
        UiEventTracker.setText(binding.input2, policyIdentifier)
    }

    override fun updateStartDate(startDate: String) {
        binding.dropdown1.setText(startDate, false)
    }

    private fun FormBinding4.bindPolicyName() {
        UiEventTracker.addTextChangedListener(input1, viewModel.carrierNameWatcher())
    }

    private fun FormBinding4.setupStartDatePicker() {
        dropdown1.setEndIconClickListener(dropdownLayout1) { view -> onStartDateClicked(view) }
    }

    private fun FormBinding4.setupEndDatePicker() {
        dropdown2.setEndIconClickListener(dropdownLayout2) { view -> onEndDateClicked(view) }
    }

    private fun FormBinding4.setupAttachmentViews() {
        // The divider is made visible and, like the file field, acts as a tap target for deleting
        // the attachment.
        row.divider.visibility = View.VISIBLE
        listOf(inputLayout3, row.divider).forEach {
            it.setOnClickListener { view ->
                onFileFieldClicked(
                    view
                )
            }
        }
        button2.setOnClickListener { view -> onAttachmentAddClicked(view) }
        button3.setOnClickListener { view -> onRemoveMyselfClicked(view) }
    }

    private fun onAttachmentAddClicked(view: View) {
        UiEventTracker.onClick(view)
        viewModel.onAddFileClicked()
    }

    private fun onRemoveMyselfClicked(view: View) {
        UiEventTracker.onClick(view)
        showRemoveMyselfDialog()
    }

    private fun onFileFieldClicked(view: View) {
        UiEventTracker.onClick(view)
        showDeleteFileConfirmation()
    }

    private fun updateAttachmentVisibility(visibilities: Pair<Int, Int>) {
        // The first value sets the visibility of the attached file field, the second that of the
        // add file button.
        binding.inputLayout3.visibility = visibilities.first
        binding.button2.visibility = visibilities.second
    }

    private fun updateAttachmentTitle(attachmentTitle: String) {
        UiEventTracker.setText(binding.row.titleText, attachmentTitle)
    }

    private fun updateFileCoverImage(coverImage: String) {
        loadImage(coverImage).into(binding.row.primaryImage)
    }

    private fun updateFilePlaceholderIcon(placeholderIcon: Int) {
        loadImage(placeholderIcon).into(binding.row.secondaryImage)
    }

    private fun FormBinding4.bindPolicyIdentifier() {
        UiEventTracker.addTextChangedListener(input2, viewModel.policyIdentifierWatcher())
    }

    private fun FormBinding4.bindLiabilityLimit() {
        UiEventTracker.addTextChangedListener(input3, viewModel.liabilityLimitWatcher())
    }

    private fun updateSubmitButtonEnabled(isEnabled: Boolean) {
        // The same flag also enables the remove myself button, so it is disabled whenever
        // submitting is.
        binding.button1.isEnabled = isEnabled
        binding.button3.isEnabled = isEnabled
    }

    private fun updateSubmitButtonText(submitButtonText: Int) {
        UiEventTracker.setText(binding.button1, getString(submitButtonText))
    }

    private fun updateRemoveMyselfVisibility(visibility: Int) {
        binding.button3.visibility = visibility
    }

    /**
     * Opens a themed date dialog starting at currentDate, bounded by whichever of minDate and
     * maxDate are given. updateDate receives the picked day.
     */
    private fun showDatePicker(
        currentDate: Date,
        minDate: Calendar?,
        maxDate: Calendar?,
        updateDate: (Date) -> Unit
    ) {
        // Without an attached activity no dialog is shown and updateDate is never called.
        activity?.supportFragmentManager?.also { manager ->
            val calendar = currentDate.toCalendar()

            val selectDate = getString(R.string.select_date)
            // The listener overwrites only year, month and day on a calendar built from
            // currentDate. The time of day in currentDate is therefore carried into the value
            // passed to updateDate.
            DatePickerDialog.newInstance({ _, year, monthOfYear, dayOfMonth ->
                calendar.year = year
                calendar.month = monthOfYear
                calendar.dayOfMonth = dayOfMonth
                updateDate(calendar.time)
            }, calendar.year, calendar.month, calendar.dayOfMonth).apply {
                setTitle(selectDate)
                // The accent color and dark mode follow the current branding theme.
                val theme = BrandingTheme()
                setAccentColor(theme.brandColor)
                setThemeDark(theme.isDarkMode)
                if (minDate != null) {
                    setMinDate(minDate)
                }
                if (maxDate != null) {
                    setMaxDate(maxDate)
                }
            }.show(manager, "datePicker")
        }
    }
}
