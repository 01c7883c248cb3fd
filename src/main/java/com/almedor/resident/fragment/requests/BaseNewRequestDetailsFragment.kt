/*
 * Hosts the details step of a request-creation wizard. It inflates the binding, lets subclasses
 * adjust the layout, and wires end-icon clicks that open separate editors for the title,
 * description and attachments. Each editor's result goes back into `page`. In `onStart` it
 * subscribes to the wizard host's `stateEvents` and to the page's streams, which push text, the
 * attachment list, visibility, progress and errors into the binding. A `pageModel` emission ends
 * the flow by logging analytics, showing a message and finishing the activity. `uploadId` is
 * stored in the saved-state bundle and restored into `page` state in `onCreate`.
 */
package com.almedor.resident.fragment.requests

import app.ui.FileAdapter as BaseListAdapter
import app.core.ActionLauncher as Analytics
import app.core.ShortcutManagerHelper as SessionManager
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
import app.branding.BrandingTheme as ThemeColors
import databinding.FragmentNewRequestDetailsBinding
import databinding.ItemRequestAttachmentBinding
import app.dialogs.DialogOwner as DialogHolder
import dialogs.setProgressDialogVisible
import app.analytics2.AppShortcutEvents
import app.analytics2.RequestRepository
import app.epoxy.showMessage
import app.epoxy.setEndIconClickListener
import dialogs.errorDialog
import app.display.fileTypeLabel
import app.display.mediaIconRes
import app.display.previewSource
import app.ui2.provideForFragment
import app.ui.helpers.hideKeyboardFromFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.taskedit.AppointmentWizardPage
import io.reactivex.rxjava3.core.Observable
import app.listmodels.ApiError
import resources.Layouts
import resources.Strings
import app.di3.dismissShortcutIfMatched
import app.util3.UiEventTracker
import app.ui.BindingViewHolder
import app.ui.createBindingHolder

/**
 * Subclasses must implement `setupLayout`. `dialog` is the property `DialogHolder` requires, and
 * it starts out null.
 */
abstract class BaseNewRequestDetailsFragment : BaseWizardFragment<ModifyTaskDTO>(), DialogHolder {
    override var dialog: MaterialDialog? = null

    private val analytics: Analytics by inject()
    private val sessionManager: SessionManager by inject()
    private val tint = ThemeColors()

    /**
     * The view model is obtained through Koin's `viewModel()` delegate, so it is scoped to this
     * fragment and survives configuration changes. `wizardChild` exposes this same instance to the
     * base wizard.
     */
    val page: AppointmentWizardPage.BaseAppointmentPage by viewModel()

    override val wizardChild: AppointmentWizardPage.BaseAppointmentPage get() = page

    /**
     * The launcher is registered during construction because Activity Result launchers must be
     * registered before the fragment is started. When `getResultTitle` returns null, the page
     * keeps its current value.
     */
    private val titleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val title = NewRequestTitleFragment.getResultTitle(result.resultCode, result.data)
        if (title != null) {
            page.setContactName(title)
        }
    }

    /**
     * Works like `titleLauncher`: a non-null description from the result goes to `page.setNotes`,
     * and null changes nothing.
     */
    private val descriptionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val description = NewRequestDescriptionFragment.getResultDescription(result.resultCode, result.data)
        if (description != null) {
            page.setNotes(description)
        }
    }

    /**
     * The returned list goes to `page.setTimeSlots`, which is the same list `getTimeSlots` reads
     * when the attachments screen is opened again.
     */
    private val attachmentsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val files = NewRequestAttachmentsFragment.getResultFiles(result.resultCode, result.data)
        if (files != null) {
            page.setTimeSlots(files)
        }
    }

    /**
     * It is assigned only at the end of `onCreateView`. Reading it earlier, or through `binding`,
     * throws `UninitializedPropertyAccessException`.
     */
    protected lateinit var fragmentNewRequestDetailsBinding: FragmentNewRequestDetailsBinding
    protected val binding: FragmentNewRequestDetailsBinding get() = fragmentNewRequestDetailsBinding

    override fun onShown() {
        hideKeyboardFromFragment(this)
        analytics.launchFragment(this, "Create request - Review details")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no saved state (a first creation), the id defaults to `0L`. After recreation with a
        // saved `uploadId` of 42, the page receives `UploadState(42)`.
        page.setState(AppointmentWizardPage.UploadState(savedInstanceState?.getLong("uploadId") ?: 0L))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // `attachToRoot` is false because the fragment manager attaches the returned root view
        // itself.
        val inflated = FragmentNewRequestDetailsBinding.inflate(inflater, container, false)
        // The setup methods receive `inflated` directly, so they run before the field is assigned
        // and must not read `binding`.
        setupLayout(inflated)
        setupFieldListeners(inflated)
        setupAttachmentList(inflated)
        // The page is refreshed here, but the views only receive its streams once the `onStart`
        // subscriptions exist.
        page.onRefresh()
        fragmentNewRequestDetailsBinding = inflated
        return fragmentNewRequestDetailsBinding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This pairs with `onCreate`, so the same upload id is carried across recreation.
        outState.putLong("uploadId", page.state.uploadId)
    }

    /**
     * Set up any fields that are customizable in subclasses.
     *
     * @param binding the fragment's binding
     */
    abstract fun setupLayout(binding: FragmentNewRequestDetailsBinding)

    /**
     * Set up field listeners.
     *
     * @param binding the fragment's binding
     */
    open fun setupFieldListeners(binding: FragmentNewRequestDetailsBinding) {
        // Each end icon opens its editor seeded with the page's current value. If the fragment has
        // no context (it is detached), the click does nothing.
        binding.requestTitle.setEndIconClickListener(binding.requestTitleLayout) { view: View? ->
            UiEventTracker.onViewClick(view)
            val context = context
            if (context != null) {
                titleLauncher.launch(NewRequestTitleFragment.createIntent(context, page.title))
            }
        }
        binding.requestDescription.setEndIconClickListener(binding.requestDescriptionLayout) { view: View? ->
            UiEventTracker.onViewClick(view)
            val context = context
            if (context != null) {
                descriptionLauncher.launch(NewRequestDescriptionFragment.createIntent(context, page.description))
            }
        }
        binding.requestAttachments.setEndIconClickListener(binding.requestAttachmentsLayout) { view: View? ->
            UiEventTracker.onViewClick(view)
            val context = context
            if (context != null) {
                // The current attachment list is passed in so the editor starts from what is
                // already selected.
                attachmentsLauncher.launch(NewRequestAttachmentsFragment.createIntent(context, @Suppress("UNCHECKED_CAST") (page.getTimeSlots() as List<LocalFileDTO>)))
            }
        }
        binding.saveButton.setOnClickListener { v: View? ->
            UiEventTracker.onViewClick(v)
            // The save button only calls `page.resetStep`. The action button below acts only when
            // the wizard host is `Checkable`; otherwise the click is a no-op.
            page.resetStep()
        }
        binding.actionButton.setOnClickListener { v: View? ->
            UiEventTracker.onViewClick(v)
            (page.getWizardHost() as? app.ui.Checkable)?.isReady()
        }
    }

    /**
     * The list scrolls horizontally. `mAdapter` is declared below, but it is initialized at
     * construction, so it already exists when `onCreateView` runs.
     */
    private fun setupAttachmentList(binding: FragmentNewRequestDetailsBinding) {
        val layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
        binding.itemList.layoutManager = layoutManager
        binding.itemList.adapter = mAdapter
    }

    private val mAdapter = object : BaseListAdapter<LocalFileDTO>(Layouts.attachmentItem) {
        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: LocalFileDTO) {
            // A holder that is not a `BindingViewHolder` wrapping `ItemRequestAttachmentBinding`
            // is left unbound.
            val itemBinding = (holder as? BindingViewHolder
                    )?.binding as? ItemRequestAttachmentBinding
                ?: return
            // Every item first gets its type icon tinted with the brand color. With no
            // `previewSource`, that tinted icon is what stays visible.
            itemBinding.photo.setImageResource(data.fileTypeLabel)
            itemBinding.photo.setColorFilter(tint.brandColor, PorterDuff.Mode.SRC_ATOP)
            val imageSource = data.previewSource
            if (imageSource != null) {
                // The tint only stays on the placeholder icon; a loaded image clears it
                this@BaseNewRequestDetailsFragment.provideForFragment(imageSource)
                    .withPlaceholderProvider { itemBinding.photo.colorFilter = null }
                    .loadInto(itemBinding.photo)
            }

            // The badge's visibility comes straight from `mediaIconRes`.
            itemBinding.badgeImage.visibility = data.mediaIconRes
        }

        override fun createViewHolder(view: View): RecyclerView.ViewHolder {
            // The binding is created once per view holder, and `bindItem` recovers it through
            // `BindingViewHolder`.
            return ItemRequestAttachmentBinding.bind(view).createBindingHolder()
        }
    }

    override fun onStart() {
        // The attachment is tracked before `super.onStart()`, so tracking precedes the base
        // class's start work.
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()

        // If the host is null, the three subscriptions are skipped. Otherwise the host's title,
        // description and `filesToUpload` are fed back into `page`, so the page follows every
        // `ModifyTaskDTO` the host emits.
        @Suppress("UNCHECKED_CAST")
        (page.getWizardHost() as app.store.BaseListener<ModifyTaskDTO>?)?.let { host ->
            viewStore.add(
                host.stateEvents
                    .map { task -> task.title }
                    .subscribe { title ->
                        page.setContactName(title)
                    },
                host.stateEvents
                    .map { task -> task.description }
                    .subscribe { description ->
                        page.setNotes(description)
                    },
                host.stateEvents
                    .map { task -> task.filesToUpload }
                    .subscribe { files ->
                        page.setTimeSlots(files)
                    }
            )
        }

        // Every page stream drives one view. Two error streams wrap their payload in `Event`: a
        // `String` or an `Int` is passed to `errorDialog`. Three streams supply `Int` visibilities
        // for the attachments layout, the item list and the start label, and another supplies a
        // header text resource. Each value is cast to a fixed type, so the page must emit exactly
        // those types.
        viewStore.add(
            page.getSkipStep()
                .subscribe { title ->
                    UiEventTracker.setTextSafely(fragmentNewRequestDetailsBinding.requestTitle, title as String)
                },
            page.getReviewStep()
                .subscribe { description ->
                    UiEventTracker.setTextSafely(fragmentNewRequestDetailsBinding.requestDescription, description as String)
                },
            page.getLoadStep()
                .subscribe { files ->
                    mAdapter.render(files, view)
                },
            page.getNextStepPage()
                .subscribe { loading ->
                    setProgressDialogVisible(
                        loading as Boolean,
                        getString(Strings.loadingMessage)
                    )
                },
            page.pageModel
                .subscribe {
                    // Any `pageModel` emission is handled as a successful creation. The
                    // created-request event is logged first.
                    analytics.launchAction(RequestRepository.created())
                    // The shortcut is dismissed only when it matches one of the two listed ids.
                    analytics.dismissShortcutIfMatched(
                        sessionManager,
                        listOf("hoaCreateRequest", "rentalCreateRequest"),
                        AppShortcutEvents.INSTANCE.getCreatedRequest()
                    )

                    // The confirmation is shown before `finish()` ends the activity. If the
                    // fragment has no activity, nothing is finished.
                    val message = getString(Strings.requestCreatedMessage)
                    showMessage(message)
                    this.activity?.finish()
                },

            page.getConfirmStep()
                .subscribe { event ->
                    (event as events.Event<*>).handle { errorDialog(it as String) }
                },

            page.getNotesStep()
                .subscribe { event ->
                    (event as events.Event<*>).handle { errorDialog(it as Int) }
                },
            page.getDateStep()
                .subscribe { visibility ->
                    fragmentNewRequestDetailsBinding.requestAttachmentsLayout.visibility = visibility as Int
                },
            page.getSaveStep()
                .subscribe { visibility ->
                    fragmentNewRequestDetailsBinding.itemList.visibility = visibility as Int
                },
            page.getDoneStep()
                .subscribe { resId ->
                    UiEventTracker.setTextResourceSafely(fragmentNewRequestDetailsBinding.headerLabel, resId as Int)
                },
            page.getStartStep()
                .subscribe { visibility ->
                    fragmentNewRequestDetailsBinding.startLabel.visibility = visibility as Int
                }
        )
    }
}
