package com.almedor.resident.fragment.requests

import adapters.BaseListAdapter
import analytics.Analytics
import analytics.SessionManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.fragment.BaseWizardFragment
import common.ThemeColors
import databinding.FragmentNewRequestDetailsBinding
import databinding.ItemRequestAttachmentBinding
import app.epoxy.DialogHolder
import dialogs.ProgressDialogs
import app.analytics2.AppShortcutEvents
import app.analytics2.RequestRepository
import app.epoxy.MessageUtils
import extensions.TextInputs
import extensions.errorDialog
import files.LocalFileDisplay
import images.ImageLoader
import app.ui.helpers.KeyboardUtils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import requests.NewRequestDetails
import resources.Layouts
import resources.Strings
import app.di3.ShortcutEvents
import app.util3.UiEventTracker
import app.ui.BindingViewHolder
import viewholders.BindingViewHolders

abstract class BaseNewRequestDetailsFragment : BaseWizardFragment<ModifyTaskDTO>(), DialogHolder {
    override var dialog: MaterialDialog? = null

    private val analytics: Analytics by inject()
    private val sessionManager: SessionManager by inject()
    private val tint = ThemeColors()

    override val page: NewRequestDetails.ViewModel by viewModel()

    /**
     * Launchers are registered as property initializers so registration happens before the
     * fragment is started, as the activity result API requires.
     */
    private val titleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val title = NewRequestTitleFragment.getResult(result.resultCode, result.data)
        // A null result leaves the current title as it is.
        if (title != null) {
            page.setTitle(title)
        }
    }

    private val descriptionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val description = NewRequestDescriptionFragment.getResult(result.resultCode, result.data)
        if (description != null) {
            page.setNotes(description)
        }
    }

    private val attachmentsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val files = NewRequestAttachmentsFragment.getResult(result.resultCode, result.data)
        if (files != null) {
            // The files picked on the attachments screen are stored through setTimeSlots, the same
            // value the screen is opened with.
            page.setTimeSlots(files)
        }
    }

    protected lateinit var fragmentNewRequestDetailsBinding: FragmentNewRequestDetailsBinding

    override fun onShown() {
        KeyboardUtils.hideKeyboardFromFragment(this)
        analytics.launchFragment(this, "Create request - Review details")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restores the upload id saved under "uploadId" in onSaveInstanceState; a fresh start,
        // with no saved state, begins at 0.
        page.setState(NewRequestDetails.State(savedInstanceState?.getLong("uploadId") ?: 0L))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = FragmentNewRequestDetailsBinding.inflate(inflater, container, false)
        setupLayoutAbstract(inflated)
        setupFieldListeners(inflated)
        setupAttachmentList(inflated)
        // Runs on every view creation, including after the view is recreated.
        page.load()
        // Assigned before returning because the subscriptions in onStart write to this binding;
        // reading it earlier would throw, as it is lateinit.
        fragmentNewRequestDetailsBinding = inflated
        return fragmentNewRequestDetailsBinding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onCreate, or the upload id is lost when the fragment
        // is recreated.
        outState.putLong("uploadId", page.state.uploadId)
    }

    /**
     * Set up any fields that are customizable in subclasses.
     *
     * @param binding the fragment's binding
     */
    abstract fun setupLayoutAbstract(binding: FragmentNewRequestDetailsBinding)

    /**
     * Set up field listeners.
     *
     * @param binding the fragment's binding
     */
    open fun setupFieldListeners(binding: FragmentNewRequestDetailsBinding) {
        TextInputs.setEndIconClickListener(binding.requestTitle, binding.requestTitleLayout) { view: View? ->
            UiEventTracker.onViewClick(view)
            val context = context
            // The fragment may be detached when the click arrives; then nothing is launched.
            if (context != null) {
                titleLauncher.launch(NewRequestTitleFragment.newIntent(context, page.title))
            }
        }
        TextInputs.setEndIconClickListener(binding.requestDescription, binding.requestDescriptionLayout) { view: View? ->
            UiEventTracker.onViewClick(view)
            val context = context
            if (context != null) {
                descriptionLauncher.launch(NewRequestDescriptionFragment.newIntent(context, page.description))
            }
        }
        TextInputs.setEndIconClickListener(binding.requestAttachments, binding.requestAttachmentsLayout) { view: View? ->
            UiEventTracker.onViewClick(view)
            val context = context
            if (context != null) {
                attachmentsLauncher.launch(NewRequestAttachmentsFragment.newIntent(context, page.getTimeSlots()))
            }
        }
        binding.saveButton.setOnClickListener { v: View? ->
            UiEventTracker.onViewClick(v)
            page.resetStep()
        }
        binding.actionButton.setOnClickListener { v: View? ->
            UiEventTracker.onViewClick(v)
            // Does nothing when the page has no wizard host.
            page.wizardHost?.goBack()
        }
    }

    private fun setupAttachmentList(binding: FragmentNewRequestDetailsBinding) {
        val layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
        binding.itemList.layoutManager = layoutManager
        // mAdapter is declared further down but is set when the fragment is constructed, so it is
        // ready here.
        binding.itemList.adapter = mAdapter
    }

    private val mAdapter = object : BaseListAdapter<LocalFileDTO>(Layouts.attachmentItem) {
        override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int, data: LocalFileDTO) {
            // A holder without an attachment binding is left unbound.
            val itemBinding = (holder as? BindingViewHolder<*>
                    )?.binding as? ItemRequestAttachmentBinding
                ?: return
            itemBinding.photo.setImageResource(LocalFileDisplay.iconRes(data))
            // Reapplied on every bind because recycled views may still carry a cleared filter from
            // a loaded image.
            itemBinding.photo.setColorFilter(tint.primary(), PorterDuff.Mode.SRC_ATOP)
            val imageSource = LocalFileDisplay.imageSource(data)
            if (imageSource != null) {
                // The tint only stays on the placeholder icon; a loaded image clears it
                ImageLoader.load(this@BaseNewRequestDetailsFragment, imageSource)
                    ?.onLoaded { itemBinding.photo.colorFilter = null }
                    ?.loadInto(itemBinding.photo)
            }

            itemBinding.badgeImage.visibility = LocalFileDisplay.badgeVisibility(data)
        }

        override fun onCreateHolder(view: View): RecyclerView.ViewHolder {
            return BindingViewHolders.create(ItemRequestAttachmentBinding.bind(view))
        }
    }

    override fun onStart() {
        // The tracker is told before super.onStart runs.
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()

        // Without a wizard host, task updates are not followed and the fields keep only what the
        // page already holds.
        page.wizardHost?.let { host ->
            viewStore.addAll(
                host.taskUpdates()
                    .map { task -> task.title }
                    .subscribe { title ->
                        page.setTitle(title)
                    },
                host.taskUpdates()
                    .map { task -> task.description }
                    .subscribe { description ->
                        page.setNotes(description)
                    },
                host.taskUpdates()
                    .map { task -> task.filesToUpload }
                    .subscribe { files ->
                        page.setTimeSlots(files)
                    }
            )
        }

        // All views written here come from the binding set in onCreateView, which always runs
        // before onStart.
        viewStore.addAll(
            page.getSkipStep()
                .subscribe { title ->
                    UiEventTracker.setTextSafely(fragmentNewRequestDetailsBinding.requestTitle, title)
                },
            page.getReviewStep()
                .subscribe { description ->
                    UiEventTracker.setTextSafely(fragmentNewRequestDetailsBinding.requestDescription, description)
                },
            page.getLoadStep()
                .subscribe { files ->
                    mAdapter.setItems(files, view)
                },
            page.getNextStepPage()
                .subscribe { loading ->
                    ProgressDialogs.showProgress(
                        this,
                        loading,
                        getString(Strings.loadingMessage)
                    )
                },
            page.pageModel
                .subscribe {
                    // Runs on each pageModel emission: logs the creation, dismisses either
                    // create-request shortcut, shows a confirmation and closes the screen.
                    analytics.launchAction(RequestRepository.created().name)
                    ShortcutEvents.dismissShortcutIfMatched(
                        analytics,
                        sessionManager,
                        listOf("hoaCreateRequest", "rentalCreateRequest"),
                        AppShortcutEvents.getCreatedRequest().name
                    )

                    val message = getString(Strings.requestCreatedMessage)
                    // The message is shown before the activity finishes.
                    MessageUtils.showMessage(this, message)
                    // With no activity attached, nothing is finished.
                    this.activity?.finish()
                },

            page.getConfirmStep()
                .subscribe { event ->
                    event.handle(this::errorDialog)
                },

            page.getNotesStep()
                .subscribe { event ->
                    event.handle(this::errorDialog)
                },
            page.getDateStep()
                .subscribe { visibility ->
                    fragmentNewRequestDetailsBinding.requestAttachmentsLayout.visibility = visibility
                },
            page.getSaveStep()
                .subscribe { visibility ->
                    fragmentNewRequestDetailsBinding.itemList.visibility = visibility
                },
            page.getDoneStep()
                .subscribe { resId ->
                    UiEventTracker.setTextResourceSafely(fragmentNewRequestDetailsBinding.headerLabel, resId)
                },
            page.getStartStep()
                .subscribe { visibility ->
                    fragmentNewRequestDetailsBinding.startLabel.visibility = visibility
                }
        )
    }
}
