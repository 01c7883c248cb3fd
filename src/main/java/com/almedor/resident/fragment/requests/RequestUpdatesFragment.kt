/*
 * Provides the screen for posting an update on a request: text input, an attachment strip, send,
 * clear and new-request buttons, and a child fragment listing earlier updates. A Parcelable
 * TaskUpdateView.State in the view model holds the screen state; onCreate restores it from "state"
 * and onSaveInstanceState writes it back. User input flows into the view model, and the
 * subscriptions made in onStart drive visibility, enabled flags, the header, the progress dialog,
 * messages and errors. Files arrive through two launchers: picked files are merged into the
 * current list and sent to the attachments editor, and the editor's result replaces the list.
 */
package com.almedor.resident.fragment.requests

import app.ui.FileAdapter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.branding.BrandingTheme
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.R
import com.almedor.resident.activity.file.RequestFileSourceActivity
import com.almedor.resident.activity.requests.NewRequestActivity
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.fragment.BaseFragment
import databinding.RequestUpdatesBinding
import app.ui.binding.RoundedImageBinding
import app.dialogs.DialogOwner as DialogHost
import dialogs.setProgressDialogVisible as showProgressDialog
import app.display.fileTypeLabel
import app.display.mediaIconRes
import app.display.previewSource
import dialogs.errorDialog
import app.epoxy.showMessage
import app.ui.helpers.DialogBuilders
import app.ui.helpers.TextWatcherFactory
import app.ui.helpers.addFragmentKeyboardToggleListener as observeKeyboardVisibility
import app.ui2.provideForFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.api.BillingQuery
import app.taskedit.TaskUpdateView
import app.util3.UiEventTracker
import app.ui.BindingViewHolder
import app.ui.createBindingHolder

class RequestUpdatesFragment: BaseFragment(), DialogHost {
    override var dialog: MaterialDialog? = null
    private lateinit var mBinding: RequestUpdatesBinding
    /**
     * Both launchers are registered in field initializers, which is early enough for the Activity
     * Result API, because registration must happen before the fragment is created.
     */
    private val fileSourceLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { onFileSourceResult(it) }
    private val attachmentsLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { onAttachmentsResult(it) }
    private val viewModel by viewModel<TaskUpdateView.TaskUpdateViewBase>()
    private val requestService: BillingQuery by inject()
    private val colorProvider = BrandingTheme()
    /**
     * Items are typed Any but bindItem casts each one to LocalFileDTO, so any other item type
     * throws ClassCastException.
     */
    private val adapter = object : FileAdapter<Any>(R.layout.binding_rounded_image) {
        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: Any) {
            bindHolder(holder, position, item as LocalFileDTO)
        }

        private fun clearColorFilter(holder: RoundedImageBinding) {
            holder.roundedImage.colorFilter = null
        }

        private fun bindHolder(holder: RecyclerView.ViewHolder, position: Int, data: LocalFileDTO) {
            // A holder that does not carry a RoundedImageBinding is left unbound.
            val binding = (holder as? BindingViewHolder)?.binding as? RoundedImageBinding ?: return
            // Tapping any thumbnail opens the attachments editor for the whole list, not for that
            // single file.
            binding.root.setOnClickListener {
                UiEventTracker.onViewClick(it)
                startAttachmentPicker()
            }
            with(binding.roundedImage) {
                // The file-type icon is drawn first and tinted with the brand color using
                // SRC_ATOP.
                setImageResource(data.fileTypeLabel)
                setColorFilter(
                        colorProvider.brandColor,
                        PorterDuff.Mode.SRC_ATOP,
                )
                // Once a preview is loaded the tint is removed so the image shows in its own colors.
                data.previewSource
                        ?.let { this@RequestUpdatesFragment.provideForFragment(it) }
                        ?.withPlaceholderProvider { clearColorFilter(binding) }
                        ?.loadInto(this)
            }
            // The overlay visibility is taken directly from mediaIconRes.
            binding.overlayIcon.visibility = data.mediaIconRes
        }

        override fun createViewHolder(view: View): RecyclerView.ViewHolder =
                RoundedImageBinding.bind(view).createBindingHolder()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android 13 and later use the typed getParcelable, and older versions use the deprecated
        // one. When there is no saved state, a fresh State() is used.
        viewModel.state = (savedInstanceState?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("state", TaskUpdateView.State::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<TaskUpdateView.State>("state")
            }
        } ?: TaskUpdateView.State())
        // The id comes from idArgument, so it is 0 when no argument was set; the refresh runs
        // after the id is in place.
        viewModel.setUploadId(idArgument)
        viewModel.onRefresh()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val binding = RequestUpdatesBinding.inflate(inflater, container, false)

        with(binding) {
            // The watcher is removed before it is added, so a view recreated for the same fragment
            // does not register it twice.
            input.removeTextChangedListener(searchWatcher)
            UiEventTracker.addTextChangedListener(input, searchWatcher)
            sourceView.setOnClickListener { onFileSourceClick(it) }
            sourceView.setImageResource(R.drawable.ic_attach)
            input.setHint(R.string.request_update_hint)
            list.layoutManager = LinearLayoutManager(
                    root.context,
                    RecyclerView.HORIZONTAL,
                    false
            )
            list.adapter = adapter


            with(addMoreView) {
                setTextColor(BrandingTheme().brandColor)
                // The underline covers the whole string, from index 0 to its length.
                UiEventTracker.setText(this, SpannableString(this@RequestUpdatesFragment.resources.getString(R.string.view_attachments)).also{
                    it.setSpan(UnderlineSpan(), 0, it.length, 0)
                })
                setOnClickListener { onAttachmentsClick(it) }
            }
            sendView.setOnClickListener { onSubmitClick(it) }
            cancelButton.setOnClickListener { onConfirmClick(it) }
            newRequestButton.setOnClickListener { onNewRequestClick(it) }
            // Hiding the keyboard clears focus from the input, while showing it changes nothing.
            this@RequestUpdatesFragment.observeKeyboardVisibility { visible ->
                when (visible) {
                    true -> { }
                    false -> input.clearFocus()
                }
            }
        }
        this.mBinding = binding
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("state", viewModel.state)
    }
    override fun onStart() {
        UiEventTracker.onFragmentStart(this)
        // All subscriptions are collected in viewStore before super.onStart runs.
        viewStore.add(
                viewModel.observeAssignee().subscribe { adapter.render(it, view) },
                viewModel.observeAttachments().subscribe { mBinding.progressBar.visibility = it },
                viewModel.observeEditState().subscribe { mBinding.cancelSpinner.visibility = it },
                viewModel.observeStatus().subscribe { mBinding.emptyView.visibility = it },
                viewModel.observeDueDate().subscribe {
                    // observeDueDate emits a string resource id; its text is lowercased and
                    // inserted into the title format.
                    UiEventTracker.setText(
                            mBinding.headerView,
                            getString(R.string.request_updates_title_format, getString(it).lowercase())
                    )
                },
                viewModel.reauthenticate().subscribe { mBinding.sourceView.isEnabled = it },
                viewModel.observeFiles().subscribe { mBinding.sendView.isEnabled = it },
                viewModel.observeErrors().subscribe { showProgressDialog(it, getString(R.string.sending_update)) },
                viewModel.observeProgress().subscribe { event ->
                    event.handle { text -> UiEventTracker.setText(mBinding.input, text) }
                },
                viewModel.observeTitle().subscribe { event ->
                    event.handle {
                        // When a title event is handled, stop() is called on getBillById for the
                        // current task id and then the update_sent message is shown.
                        requestService.getBillById(viewModel.getTaskId()).stop()
                        showMessage(getString(R.string.update_sent))
                    }
                },
                viewModel.observeSaving().subscribe { event -> event.handle { errorDialog(it) } },
        )
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A child already in the container, as after recreation, is reused; otherwise a new one is
        // built for the same id. The replace is committed either way.
        val fragment = childFragmentManager.findFragmentById(R.id.request_updates_container)
            ?: ViewRequestUpdatesFragment.newInstance(idArgument)
        childFragmentManager.beginTransaction()
            .replace(R.id.request_updates_container, fragment)
                .commit()
    }

    private fun onFileSourceResult(it: ActivityResult) {
        // Only the first element of the parsed pair is used, and null aborts. Example: 2 current
        // attachments and 3 picked files give 5 entries, each new one wrapped as
        // LocalFileDTO(file, 10), opened with hasEdits set to true.
        val files = RequestFileSourceActivity.parseResult(it.resultCode, it.data).first ?: return
        val list = (viewModel.getAttachments() + files.map{ LocalFileDTO(it, 10) }).toMutableList()
        context?.let {
            attachmentsLauncher.launch(NewRequestUpdateAttachmentsFragment.createIntent(it, list, true))
        }
    }

    private fun onAttachmentsResult(it: ActivityResult) {
        // A null result leaves the current attachments unchanged.
        val result = NewRequestUpdateAttachmentsFragment.getFilesResult(it.resultCode, it.data) ?: return
        viewModel.setAttachments(result.toMutableList())
    }

    private fun onSearchTextChanged(text: String?) {
        // The text is assumed non-null, and every change is forwarded to setDescription.
        viewModel.setDescription(text!!)
    }

    private val searchWatcher = TextWatcherFactory.create(::onSearchTextChanged)

    private fun onFileSourceClick(view: View) {
        UiEventTracker.onViewClick(view)
        startFileSourcePicker()
    }

    private fun onAttachmentsClick(it: View) {
        UiEventTracker.onViewClick(it)
        startAttachmentPicker()
    }

    private fun onSubmitClick(view: View) {
        UiEventTracker.onViewClick(view)
        // The send button's only direct effect here is clearErrors on the view model.
        viewModel.clearErrors()
    }

    private fun onConfirmClick(view: View) {
        UiEventTracker.onViewClick(view)
        showConfirmDialog()
    }

    private fun onNewRequestClick(view: View) {
        UiEventTracker.onViewClick(view)
        context?.let {
            val intent = NewRequestActivity.createIntent(it)
            startActivity(intent)
        }
    }

    private val idArgument
        get() = arguments?.getLong(ARG_ID) ?: 0L

    private fun showConfirmDialog() {
        // When createNetworkFactory returns null, no dialog is shown. Confirming replaces the
        // attachments with an empty list.
        createNetworkFactory() ?: return
        getRequestCache().addDialogs(
            DialogBuilders.createWithTitle(createNetworkFactory()!!, R.string.clear_attachments_title)
                    .content(R.string.clear_attachments_message).onPositive { _, _ ->
                viewModel.setAttachments(mutableListOf())
            }.show()
        )
    }

    private fun startAttachmentPicker() {
        context?.let {
            // Opens the editor with the current attachments, and hasEdits keeps its default of
            // false.
            attachmentsLauncher.launch(
                    NewRequestUpdateAttachmentsFragment.createIntent(
                            it,
                            viewModel.getAttachments()
                    )
            )
        }
    }

    private fun startFileSourcePicker() {
        context?.let {
            val intent = RequestFileSourceActivity.createIntent(it)
            fileSourceLauncher.launch(intent)
        }
    }

    companion object {
        private const val ARG_ID = "id"

        /**
         * The id is stored under ARG_ID, which idArgument reads back.
         */
        fun newInstance(id: Long): RequestUpdatesFragment {
            return RequestUpdatesFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_ID, id)
                }
            }
        }
    }
}
