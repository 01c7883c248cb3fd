/*
 * Builds a message about one violation from a description, edited on a separate EditTextFragment
 * screen, and attached photos, then submits it. onCreateView seeds the ModifyViolationContract
 * view model from saved state or from the violationId argument. onStart subscribes each view-model
 * stream to a UI handler, and the activity result callbacks feed the picked text and files back
 * into the view model. Leaving goes through isReady, which asks for confirmation when the state
 * has changes, and both exit paths stop the router group for the violation id.
 */
package com.almedor.resident.fragment.violations

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.AnalyticsEvents
import app.branding.BrandingTheme
import app.core.ActionLauncher
import app.core.FeatureFlagManager2
import app.api.GroupQuery as Router
import app.display.fileTypeLabel
import app.display.previewSource
import app.epoxy.showMessage
import app.epoxy.clearError
import dialogs.errorDialog
import app.epoxy.setEndIconClickListener
import app.epoxy.showError
import app.events.ErrorEvent
import app.events.Event
import app.ui.FileAdapter
import app.listmodels.ListState
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.ui.BindingViewHolder
import app.ui.Checkable
import app.ui.binding.AvatarItemBinding
import app.ui.binding.DropdownFormBinding
import app.ui.createBindingHolder
import app.dialogs.DialogOwner as DialogHost
import dialogs.setProgressDialogVisible
import app.ui.helpers.DialogBuilders.backConfirmationBuilder
import app.ui.helpers.setPositiveCallbackWithDialog
import app.ui2.provideForFragment
import tracking.onViewClick
import tracking.setTextSafely
import tracking.trackFragmentAttached
import app.violation.modify.ModifyViolationContract
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.file.FileListFragment
import com.almedor.resident.activity.file.ViolationsFileSourceActivity
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.ModifyViolationDTO
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.fragment.generic.EditTextFragment
import java.io.File
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ViolationSendMessageFragment : BaseFragment(), Checkable, DialogHost {

    override var dialog: MaterialDialog? = null

    private lateinit var mBinding: DropdownFormBinding

    /**
     * Registered as property initializers so that each launcher exists before the fragment is
     * created, as the Activity Result API requires, and each callback routes its result into the
     * view model.
     */
    private val descriptionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::handleDescriptionResult
    )
    private val singleFileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::handleSingleFileResult
    )
    private val filesLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::handleFilesResult
    )

    private val analytics: ActionLauncher by inject()
    private val router: Router by inject()
    private val viewModel: ModifyViolationContract.ModifyViolationBase by viewModel()

    private val brandingTheme = BrandingTheme()

    /**
     * Items arrive as Any and are cast to LocalFileDTO, so a list holding any other type throws
     * ClassCastException while binding.
     */
    private val mAdapter = object : FileAdapter<Any>(LayoutIds.photoListItem) {
        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: Any) {
            bindFile(holder, position, data as LocalFileDTO)
        }

        override fun createViewHolder(view: View): RecyclerView.ViewHolder =
            AvatarItemBinding.bind(view).createBindingHolder()

        protected fun bindFile(holder: RecyclerView.ViewHolder, position: Int, data: LocalFileDTO) {
            // Returns without binding when the holder is not a BindingViewHolder wrapping an
            // AvatarItemBinding.
            val binding = (holder as? BindingViewHolder)?.binding as? AvatarItemBinding ?: return
            binding.avatarImage.setImageResource(data.fileTypeLabel)
            // When there is no preview source, the file type icon keeps this brand color tint.
            binding.avatarImage.setColorFilter(brandingTheme.brandColor, PorterDuff.Mode.SRC_ATOP)
            val preview = data.previewSource

            if (preview != null) {
                // The tint only applies to the file type icon, so it is cleared once a preview is shown
                this@ViolationSendMessageFragment.provideForFragment(preview)
                    ?.withPlaceholderProvider {
                        binding.avatarImage.setColorFilter(null)
                    }
                    ?.loadInto(binding.avatarImage)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DropdownFormBinding.inflate(inflater, container, false)
        // State from the bundle wins over the arguments, and the "state" key must match the one
        // onSaveInstanceState writes.
        val initialState = savedInstanceState?.let {
            // API 33 added the typed getParcelable overload, and older versions use the deprecated
            // untyped one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("state", ModifyViolationContract.State::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<ModifyViolationContract.State>("state")
            }
        } ?: createInitialState(arguments?.getLong("violationId") ?: 0L)
        viewModel.setState(initialState)
        viewModel.onRefresh()
        mBinding = binding
        return mBinding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home && isReady()) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("state", viewModel.getState())
    }

    override fun onStart() {
        trackFragmentAttached()
        super.onStart()
        // Subscriptions go into getViewStore, and each stream drives one handler; for example, the
        // pick-files stream sets the footer visibility and the error-code stream shows or hides
        // the sending progress dialog.
        with(getViewStore()) {
            add(
                viewModel.getDescriptionStream()
                    .subscribe { setDescriptionText(it) },
                viewModel.getEmptyFilesStream()
                    .subscribe { launchFileSource(it) },
                viewModel.getFileErrorStream()
                    .subscribe { launchPhotoPicker(it) },
                viewModel.getFilesStream()
                    .subscribe { bindPhotoList(it) },
                viewModel.getNoFilesPickerStream()
                    .subscribe { setPhotosVisibility(it) },
                viewModel.getPickFilesStream()
                    .subscribe { setLoadingVisibility(it) },
                viewModel.getSubmitEnabledStream()
                    .subscribe { setSubmitEnabled(it) },
                viewModel.getErrorCodeStream()
                    .subscribe { showSendFailure(it) },
                viewModel.getHasFilesStream()
                    .subscribe { handleFirstError(it) },
                viewModel.getFilesPickerStream()
                    .subscribe { handleSecondError(it) },
                viewModel.getFinishStream()
                    .subscribe { showSubmitted() },
                viewModel.getValidators()
                    .subject.map { it.toString() }
                    .subscribe { showPhotosError(it) }
            )
        }
    }

    // Asks for confirmation instead of leaving when the form has unsaved changes
    override fun isReady(): Boolean =
        if (viewModel.getState().hasChanges()) {
            confirmDiscard()
            true
        } else {
            // With no changes, the router group for this violation id is stopped, and returning
            // false lets the caller leave.
            router.getGroupById(viewModel.getState().dto.id).stop()
            false
        }

    private fun handleSingleFileResult(result: ActivityResult) {
        // Only the first file is kept, and a cancelled or empty result yields a null list or no
        // first file, in which case nothing is added.
        val file = ViolationsFileSourceActivity.parseResult(result.resultCode, result.data)
            .first
            ?.firstOrNull()
        if (file != null) {
            addPhoto(file)
        }
    }

    private fun handleFilesResult(result: ActivityResult) {
        // A null list leaves the current photos untouched.
        val files = FileListFragment.parseResult(result.resultCode, result.data)
        if (files != null) {
            applyPhotos(files)
        }
    }

    private fun handleDescriptionResult(result: ActivityResult) {
        // A null text leaves the description as it was.
        val value = EditTextFragment.getResultText(result.resultCode, result.data)
        if (value != null) {
            submitDescription(value)
        }
    }

    private fun onDescriptionClick(view: View) {
        view.onViewClick()
        // With no context the fragment is not attached, so the editor is not opened.
        val context = context ?: return
        descriptionLauncher.launch(
            EditTextFragment.createIntent(
                context = context,
                text = viewModel.getDescription(),
                title = context.getString(ResourceIds.descriptionTitle)
            )
        )
    }

    private fun onPhotosClick(view: View) {
        view.onViewClick()
        viewModel.onAddPhotos()
    }

    private fun onSubmitClick(view: View) {
        view.onViewClick()
        viewModel.submit()
    }

    private fun setDescriptionText(text: String) {
        mBinding.autoCompleteInput.setTextSafely(text)
    }

    private fun setLoadingVisibility(visibility: Int) {
        mBinding.footerView.setVisibility(visibility)
    }

    private fun setSubmitEnabled(enabled: Boolean) {
        mBinding.submitButton.setEnabled(enabled)
    }

    /**
     * Shows the progress dialog with the sending message while visible is true and hides it
     * otherwise.
     */
    private fun showSendFailure(visible: Boolean) {
        val message = getString(ResourceIds.sendingMessage)
        setProgressDialogVisible(visible, message)
    }

    private fun handleFirstError(error: ErrorEvent<Int>) {
        // Both error handlers pass errorDialog to the event's handle and differ only in payload
        // type.
        error.handle(this::errorDialog)
    }

    private fun handleSecondError(error: ErrorEvent<String>) {
        error.handle(this::errorDialog)
    }

    private fun launchFileSource(event: Event) {
        // The event content is not used, so any emission opens the single-file source screen.
        val context = context ?: return
        singleFileLauncher.launch(ViolationsFileSourceActivity.createIntent(context))
    }

    private fun showSubmitted() {
        analytics.launchAction(AnalyticsEvents.messageSent().eventName())
        // The confirmation text is the view model's title resource, shown before the screen
        // closes.
        val message = getString(viewModel.getTitleResId())
        showMessage(message)
        exitScreen()
    }

    private fun showPhotosError(message: String) {
        // The message is the validator subject's value as text, formatted together with the photos
        // label into the field error.
        mBinding.secondaryInputLayout.showError(
            getString(
                ResourceIds.fieldErrorFormat,
                getString(ResourceIds.photosLabel),
                message
            )
        )
    }

    private fun launchPhotoPicker(fileState: Pair<List<LocalFileDTO>, Long>) {
        // The picker gets the current files and the selected id, may delete files, offers the same
        // file source screen as launchFileSource and receives a length limit.
        val (files, selectedId) = fileState
        val context = context ?: return
        filesLauncher.launch(
            FileListFragment.createIntent(
                context = context,
                files = files,
                entityTypeId = selectedId,
                canDelete = true,
                fileSourceIntent = ViolationsFileSourceActivity.createIntent(context),
                // 5 MB
                lengthLimitInBytes = 5242880
            )
        )
    }

    private fun bindPhotoList(listState: ListState) {
        // Rendering takes the current view, which is null before onCreateView and after the view
        // is destroyed.
        mAdapter.render(listState, view)
    }

    private fun setPhotosVisibility(visibility: Int) {
        mBinding.itemList.setVisibility(visibility)
    }

    private fun addPhoto(file: File) {
        analytics.launchAction(AnalyticsEvents.photoAttached().eventName())
        // A single picked file goes to addFile, while the list picker path uses addFiles.
        viewModel.addFile(file)
    }

    private fun applyPhotos(files: List<LocalFileDTO>) {
        // The old photos error is cleared before the new list is applied, and the Boolean from
        // addFiles picks between the changed and unchanged analytics events.
        mBinding.secondaryInputLayout.clearError()
        if (viewModel.addFiles(files)) {
            analytics.launchAction(AnalyticsEvents.photosChanged().eventName())
        } else {
            analytics.launchAction(AnalyticsEvents.photosUnchanged().eventName())
        }
    }

    private fun submitDescription(description: String) {
        analytics.launchAction(AnalyticsEvents.descriptionEdited().eventName())
        viewModel.setDescription(description)
    }

    private fun createInitialState(violationId: Long): ModifyViolationContract.State =
        ModifyViolationContract.State(ModifyViolationDTO(violationId), 0L)

    private fun confirmDiscard() {
        // The dialog is kept in the request cache, and confirming it closes the screen through
        // exitScreen.
        getRequestCache().add(
            backConfirmationBuilder(dialogContext())
                .setPositiveCallbackWithDialog {
                    exitScreen()
                }
                .show()
        )
    }

    private fun exitScreen() {
        // The router group is stopped even when no activity is left to finish.
        router.getGroupById(viewModel.getState().dto.id).stop()
        activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The end-icon taps open the description editor and the photo flow, and the photo list
        // scrolls horizontally.
        mBinding.autoCompleteInput.setEndIconClickListener(mBinding.dropdownLayout) { onDescriptionClick(it) }
        mBinding.labelView.setEndIconClickListener(mBinding.secondaryInputLayout) { onPhotosClick(it) }
        // The submit label is a resource id chosen by the view model.
        mBinding.submitButton.setTextSafely(getString(viewModel.getMessageResId()))
        mBinding.submitButton.setOnClickListener { onSubmitClick(it) }
        mBinding.itemList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        mBinding.itemList.adapter = mAdapter
    }

    companion object {
        /**
         * Only the violation id goes into the arguments, under the key that onCreateView reads.
         */
        fun createIntent(
            context: Context,
            violationId: Long,
            featureFlagManager: FeatureFlagManager2
        ): Intent =
            FragmentActivity.createIntent(
                context,
                ViolationSendMessageFragment::class.java.name,
                context.getString(ResourceIds.sendMessageTitle),
                fragmentArgs = Bundle().apply {
                    putLong("violationId", violationId)
                }
            )
    }
}
