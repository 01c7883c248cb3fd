/*
 * Drives a screen for resolving a violation: the user edits a description, attaches photos and
 * submits. The fragment builds or restores a ResolveViolationViewModel.State and hands it to the
 * view model, which owns all logic. From onStart the fragment subscribes to the view model's
 * streams and pushes their values into views. Clicks and the results of three launched activities
 * flow back into view model calls. Both ways of leaving (a confirmed back press or a successful
 * submit) clear navigation through NavigationCleanup before finishing the host activity.
 */
package com.almedor.resident.fragment.violations

import app.util3.UiEventTracker
import adapter.BindingAdapter
import analytics.ViolationEvents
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
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.file.FilePickerActivity
import com.almedor.resident.activity.file.ViolationsFileSourceActivity
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.ModifyViolationDTO
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.fragment.generic.EditTextFragment
import confirmation.backConfirmationBuilder
import confirmation.onConfirmed
import databinding.FragmentResolveViolationBinding
import databinding.ItemViolationPhotoBinding
import app.epoxy.DialogHolder
import dialog.showProgress
import app.epoxy.clearError
import extensions.errorDialog
import app.epoxy.showError
import app.epoxy.showMessage
import app.display.iconRes
import app.display.previewSource
import images.loadImage
import navigation.NavigationCleanup
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.almedor.resident.R
import service.EventTracker
import service.FeatureFlagManager
import service.NavigationHelper
import ui.BackPressHandler
import app.ui.BindingViewHolder
import ui.ViewHolders
import util.ColorProvider
import viewmodel.ResolveViolationViewModel

class ResolveViolationFragment : BaseFragment(), BackPressHandler, DialogHolder {
    /**
     * The launchers are field initializers because AndroidX requires registerForActivityResult
     * before the fragment is created. Each result is routed to its matching handle*Result method.
     */
    private val editTextLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::handleDescriptionResult
    )
    private val fileSourceLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::handleFileSourceResult
    )
    private val photoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::handlePhotoPickerResult
    )

    private val colorProvider = ColorProvider()

    /**
     * Each row first shows the file's type icon tinted with colorProvider's color. If the file has
     * a preview source, the image is loaded into the same view and the tint is dropped once
     * loading finishes. When loadImage returns null, the tinted icon stays.
     */
    private val photoAdapter = object : BindingAdapter<LocalFileDTO>(R.layout.item_violation_photo) {
        override fun createHolder(view: View): RecyclerView.ViewHolder =
            ViewHolders.of(ItemViolationPhotoBinding.bind(view))

        override fun bind(holder: RecyclerView.ViewHolder, position: Int, item: LocalFileDTO) {
            // Holders that do not wrap an ItemViolationPhotoBinding are left unbound instead of
            // crashing on the cast.
            val binding = (holder as? BindingViewHolder)?.binding as? ItemViolationPhotoBinding ?: return
            binding.photo.setImageResource(item.iconRes())
            binding.photo.setColorFilter(colorProvider.color(), PorterDuff.Mode.SRC_ATOP)
            item.previewSource()?.let { source ->
                this@ResolveViolationFragment.loadImage(source)
                    ?.onLoaded { binding.photo.colorFilter = null }
                    ?.into(binding.photo)
            }
        }
    }

    private val stateManager: EventTracker by inject()

    private val navigationHelper: NavigationHelper by inject()

    private val viewModel: ResolveViolationViewModel.Impl by viewModel()

    private lateinit var binding: FragmentResolveViolationBinding
    override var dialog: MaterialDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentResolveViolationBinding.inflate(inflater, container, false)
        // Saved state wins over arguments, so edits survive recreation. With neither saved state
        // nor a violationId argument, the id falls back to 0L.
        val initialState = savedInstanceState
            ?.let {
                // On API 33 and up the type-safe getParcelable overload is used; older releases
                // only have the deprecated generic one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable(StateKey, ResolveViolationViewModel.State::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable<ResolveViolationViewModel.State>(StateKey)
                }
            }
            ?: buildInitialState(arguments?.getLong(ViolationIdKey) ?: 0L)

        // initialize receives the state before load runs. Both run on every onCreateView, so they
        // repeat whenever the view is recreated.
        viewModel.initialize(initialState)
        viewModel.load()
        return binding.root
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()

        // Every subscription is kept in disposables(). The handlers write to binding, which
        // onCreateView has already set by the time onStart runs.
        disposables().addAll(
            viewModel.descriptionUpdates().subscribe { description ->
                UiEventTracker.setTextSafely(binding.descriptionText, description)
            },
            viewModel.fileSourceRequests().subscribe {
                // A detached fragment has no context, so the request is dropped rather than
                // launched.
                context?.let { fileSourceLauncher.launch(ViolationsFileSourceActivity.createIntent(it)) }
            },
            viewModel.filePickerRequests().subscribe { (photos, requestTime) ->
                context?.let {
                    // The picker receives the current photos and the request time from the view
                    // model, along with an intent for ViolationsFileSourceActivity.
                    photoPickerLauncher.launch(
                        FilePickerActivity.createIntent(
                            it,
                            photos,
                            requestTime,
                            true,
                            ViolationsFileSourceActivity.createIntent(it),
                            // 5 MB per file
                            5242880
                        )
                    )
                }
            },
            viewModel.photos().subscribe {
                // view may be null here; it is passed to update as is.
                photoAdapter.update(it, view)
            },
            viewModel.photoListVisibility().subscribe { visibility ->
                binding.photoList.setVisibility(visibility)
            },
            viewModel.placeholderVisibility().subscribe { visibility ->
                binding.photosPlaceholder.setVisibility(visibility)
            },
            viewModel.submitEnabled().subscribe { enabled ->
                binding.submitButton.setEnabled(enabled)
            },
            viewModel.loading().subscribe { show ->
                showProgress(show, getString(R.string.saving))
            },
            viewModel.errors().subscribe { event ->
                event.consume { message: Int -> errorDialog(message) }
            },
            viewModel.errorMessages().subscribe { event ->
                event.consume { message: String -> errorDialog(message) }
            },
            viewModel.submitted().subscribe {
                // A successful submit is the only stream that leaves the screen.
                finishAfterSave()
            },
            viewModel.fileValidation().errors().subscribe {
                // A validation error is shown on the photos layout, formatted with the localized
                // "photos" label and the reported value. handlePhotoPickerResult clears it before
                // the next batch is added.
                binding.violationPhotosLayout.showError(
                    getString(R.string.file_error_format, getString(R.string.photos), it)
                )
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.descriptionField.setOnClickListener { onEditDescriptionClicked(it) }
        binding.addPhotoButton.setOnClickListener {
            UiEventTracker.onViewClick(it)
            viewModel.addPhoto()
        }

        // The label comes from the view model as a string resource, so the fragment does not pick
        // the wording itself.
        UiEventTracker.setTextSafely(binding.submitButton, getString(viewModel.submitLabel()))
        // The submit button's click goes through onCancelClicked, which logs the click and calls
        // viewModel.submit().
        binding.submitButton.setOnClickListener { onCancelClicked(it) }

        // Photos scroll horizontally in a single row.
        binding.photoList.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL,
            false
        )
        binding.photoList.adapter = photoAdapter
    }

    /**
     * Returning true consumes the back press while a dialog decides. Returning false lets default
     * back handling run, after navigation has been cleared.
     */
    override fun handleBack(): Boolean {
        if (viewModel.state.hasChanges()) {
            showBackConfirmation()
            return true
        }

        NavigationCleanup.clear(navigationHelper)
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button takes the same path. When handleBack returns false, super
        // handles the item.
        if (item.itemId == android.R.id.home && handleBack()) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This parcel is what onCreateView reads back under StateKey.
        outState.putParcelable(StateKey, viewModel.state)
    }

    private fun onCancelClicked(view: View) {
        UiEventTracker.onViewClick(view)
        viewModel.submit()
    }

    private fun onEditDescriptionClicked(view: View) {
        UiEventTracker.onViewClick(view)
        context?.let {
            editTextLauncher.launch(
                EditTextFragment.createIntent(
                    it,
                    viewModel.description,
                    it.getString(R.string.edit_description_title)
                )
            )
        }
    }

    private fun showBackConfirmation() {
        // The dialog is stored in dialogs(). Confirming calls finishWithResult, which leaves
        // without submitting and drops unsaved changes.
        dialogs().add(
            backConfirmationBuilder(dialogContext()).onConfirmed { finishWithResult() }.show()
        )
    }

    /**
     * A fresh state holds only the violation id; currentPhotoRequestTime starts at 0L.
     */
    private fun buildInitialState(violationId: Long): ResolveViolationViewModel.State {
        return ResolveViolationViewModel.State(
            modifyViolation = ModifyViolationDTO(violationId = violationId),
            currentPhotoRequestTime = 0L
        )
    }

    private fun handleDescriptionResult(result: ActivityResult) {
        // A null parse result (for example a cancelled edit) changes nothing and logs nothing.
        EditTextFragment.parseResult(result.resultCode, result.data)?.let {
            stateManager.track(ViolationEvents.descriptionEdited().build())
            viewModel.updateDescription(it)
        }
    }

    /**
     * Results from the file picker land here.
     */
    private fun handlePhotoPickerResult(result: ActivityResult) {
        FilePickerActivity.parseResult(result.resultCode, result.data)
            ?.let {
                binding.violationPhotosLayout.clearError()
                // addFiles reports whether the batch was accepted, and that choice decides which
                // analytics event is tracked.
                if (viewModel.addFiles(it)) {
                    stateManager.track(ViolationEvents.photosAdded().build())
                } else {
                    stateManager.track(ViolationEvents.photosRejected().build())
                }
            }
    }

    /**
     * Only the first file in the pair's first element is used; any others are ignored. A null or
     * empty list does nothing.
     */
    private fun handleFileSourceResult(result: ActivityResult) {
        ViolationsFileSourceActivity.parseResult(result.resultCode, result.data)
            .first
            ?.firstOrNull()
            ?.let {
                stateManager.track(ViolationEvents.photoCaptured().build())
                viewModel.addFile(it)
            }
    }

    /**
     * Order matters: the event is tracked and the success message is shown before the activity
     * finishes.
     */
    private fun finishAfterSave() {
        stateManager.track(ViolationEvents.violationResolved().build())
        showMessage(getString(viewModel.successMessage()))
        finishWithResult()
    }

    private fun finishWithResult() {
        NavigationCleanup.clear(navigationHelper)
        // The fragment runs inside the activity built by FragmentActivity.createIntent, so
        // finishing that activity closes the screen.
        activity?.finish()
    }

    companion object {
        private const val StateKey = "state"
        private const val ViolationIdKey = "violationId"

        /**
         * The violationId is stored under ViolationIdKey, which onCreateView reads when there is
         * no saved state. The title is taken from R.string.resolve_violation.
         */
        fun createIntent(context: Context, violationId: Long, featureFlagManager: FeatureFlagManager): Intent {
            return FragmentActivity.createIntent(
                context = context,
                fragment = ResolveViolationFragment::class.java.name,
                title = context.getString(R.string.resolve_violation),
                arguments = Bundle().apply {
                    putLong(ViolationIdKey, violationId)
                },
                customTitle = true
            )
        }
    }
}
