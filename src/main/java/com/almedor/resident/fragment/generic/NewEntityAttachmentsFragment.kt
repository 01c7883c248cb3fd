/*
 * Shows a list of pending attachments in a two-column grid and lets the user add, delete and
 * preview them before handing the final list back to the activity that started it. The companion's
 * createIntent puts the starting list and an edits flag into the fragment arguments, and
 * parseResult reads the finished list out of the result Intent. onCreateView builds the grid,
 * wires the buttons and loads the presenter from the arguments or from saved state. onStart then
 * subscribes the views to the presenter's streams and calls start(). The presenter owns the file
 * list: this class reads it with getFiles and replaces it with setFiles, and subclasses supply the
 * presenter, the picker Intent and how files map to and from the model.
 */
package com.almedor.resident.fragment.generic

import app.core.ActionLauncher
import app.address.UploadStep
import app.media.MultiFileSourceActivity
import app.ui.FileAdapter
import app.ui.BindingViewHolder
import app.ui.Checkable
import app.ui.createBindingHolder
import app.ui.helpers.DialogBuilders
import app.ui.helpers.hideKeyboardFromFragment
import app.ui.helpers.setPositiveCallbackWithDialog
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.file.FileActivity
import com.almedor.resident.activity.photo.PreviewPhotoActivity
import com.almedor.resident.activity.video.PreviewVideoActivity
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.fragment.BaseWizardFragment
import androidx.activity.result.ActivityResult
import app.ui2.provideForFragment
import java.io.File
import app.epoxy.applyWindowInsets
import app.ui.binding.AvatarItemBinding2
import app.ui.binding.RecyclerButtonsBinding
import app.display.fileName
import app.display.fileTypeIconRes
import app.display.getSizeValidation
import app.display.iconRes
import app.display.mediaIconRes
import app.display.previewSource
import app.display.toUploadAction
import org.koin.android.ext.android.inject
import app.resources2.ResourceIds
import app.resources2.StringIds
import app.resources2.DrawableIds

/**
 * entityType is stamped on every LocalFileDTO created here and passed to uploadChunk;
 * analyticsScreen is reported to the ActionLauncher each time the step is shown.
 */
abstract class NewEntityAttachmentsFragment<T>(
    private val entityType: Long,
    private val analyticsScreen: String
) : BaseWizardFragment<T>(), Checkable {

    /**
     * Assigned in onCreateView; onStart reads it, so any access before the view exists throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: RecyclerButtonsBinding

    /**
     * Resolved lazily through Koin on first use.
     */
    private val viewModel: ActionLauncher by inject()

    /* ---------------------------------------------------------------------
     *  Activity result launchers
     * ------------------------------------------------------------------ */
    private val photoPreviewLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { saveLocalPhoto(it) }
    /**
     * Both launchers are registered as property initializers, while the fragment is being
     * constructed, as the Activity Result API requires; photo preview results go to saveLocalPhoto
     * and picker results to handleFilesPicked.
     */
    private val uploadLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { handleFilesPicked(it) }

    /* ---------------------------------------------------------------------
     *  UI initialization
     * ------------------------------------------------------------------ */
    private val mAdapter = object : FileAdapter<LocalFileDTO>(ResourceIds.attachment_item) {
        // If the holder is not a BindingViewHolder wrapping an AvatarItemBinding2, the safe casts
        // yield null and the row is left unbound.
        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: LocalFileDTO) {
            ((holder as? BindingViewHolder)?.binding as? AvatarItemBinding2)?.run {
                this@NewEntityAttachmentsFragment.provideForFragment(data.previewSource)
                    .loadInto(avatarImage)
                bannerImage.setImageResource(data.fileTypeIconRes)
                actionButton.setOnClickListener {
                    // The delete dialog uses the position captured when this row was bound.
                    confirmDelete(position)
                }
                iconView.visibility = data.mediaIconRes
                titleView.visibility = data.iconRes
                titleView.text = data.fileName
                avatarImage.setOnClickListener {
                    // The `!!` throws NullPointerException when the item has no file.
                    presenter.addFile(position, data.file!!)
                }

                val context = holder.itemView.context
                // getSizeValidation returns a label and a visibility value, which together decide
                // whether and what the subtitle shows.
                val (label, visibility) = data.getSizeValidation(context::getString)
                subtitleView.text = label
                subtitleView.visibility = visibility
            }
        }

        // Rows are wrapped in a BindingViewHolder so bindItem can reach the typed binding.
        override fun createViewHolder(view: View) = AvatarItemBinding2.bind(view).createBindingHolder()
    }


    private fun RecyclerButtonsBinding.setupAdapter() {
        // Two columns where item 0 spans both, so five items lay out as 0 alone, then 1 and 2,
        // then 3 and 4.
        recyclerView.layoutManager = GridLayoutManager(context, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) = if (position == 0) 2 else 1
            }
        }
        recyclerView.adapter = mAdapter
    }

    private fun RecyclerButtonsBinding.restoreState(savedInstanceState: Bundle?) {
        // API 33 and above uses the typed getter and older releases the deprecated untyped one;
        // the result is null when there are no arguments or no list under fileListKey.
        val existingFiles: List<LocalFileDTO>? = arguments
            ?.let { args ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    args.getParcelableArrayList(fileListKey, LocalFileDTO::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    args.getParcelableArrayList<LocalFileDTO>(fileListKey)
                }
            }
            ?.let { it.toList() }
        // createIntent always stores a list, even an empty one, so any fragment opened through it
        // is cancellable.
        presenter.setCancellable(existingFiles != null)
        val hasEdits: Boolean
        val uploadedFiles: List<LocalFileDTO>?
        if (savedInstanceState != null && presenter.isUploading()) {
            uploadedFiles = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelableArrayList(fileListKey, LocalFileDTO::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getParcelableArrayList<LocalFileDTO>(fileListKey)
            }?.toList()
            hasEdits = savedInstanceState.getBoolean(hasEditsKey)
        } else {
            hasEdits = arguments?.getBoolean(hasEditsKey) ?: false
            uploadedFiles = existingFiles
        }

        // A null list leaves the presenter's current files in place.
        uploadedFiles?.let { presenter.setFiles(it) }
        // After a restore this flag holds what isComplete() returned when the state was saved.
        presenter.setPaused(hasEdits)
        messageText.setText(StringIds.new_entity_attachment_message_button)
    }

    private fun RecyclerButtonsBinding.setupClickListeners() {
        // Two buttons share each action: negative and primary cancel, positive and secondary open
        // the picker.
        listOf(negativeButton, primaryAction).forEach { button ->
            button.setOnClickListener {
                presenter.cancel()
            }
        }
        listOf(positiveButton, secondaryAction).forEach { button ->
            button.setOnClickListener { launchUploadIntent() }
        }
    }

    /* ---------------------------------------------------------------------
     *  Delete flow
     * ------------------------------------------------------------------ */
    private fun confirmDelete(position: Int) {
        // The presenter's status for the file becomes the noun in the confirmation text, and the
        // dialog is tracked in dialogs().
        val noun = presenter.getFileStatus(position)
        dialogs().add(
            DialogBuilders.deleteConfirmationWithNounBuilder(dialogContext(), noun)
                .setPositiveCallbackWithDialog { removeAttachment(position) }
                .show()
        )
    }

    private fun removeAttachment(position: Int) {
        // Removes the entry from the list getFiles returns and passes that list to setFiles; an
        // index past the end throws IndexOutOfBoundsException.
        presenter.setFiles(presenter.getFiles().apply { removeAt(position) })
    }

    /* ---------------------------------------------------------------------
     *  Intent builders
     * ------------------------------------------------------------------ */
    abstract fun createUploadIntent(context: Context): Intent

    /* ---------------------------------------------------------------------
     *  Result handling
     * ------------------------------------------------------------------ */
    private fun returnResult(filesToUpload: List<LocalFileDTO>) =
        activity?.apply {
            // Returns RESULT_OK with the list copied into an ArrayList under fileListKey, the form
            // parseResult reads, then finishes; nothing happens when the fragment is detached.
            setResult(Activity.RESULT_OK, Intent().apply {
                putParcelableArrayListExtra(fileListKey, ArrayList(filesToUpload))
            })
            finish()
        }

    /**
     * Does nothing when there is no context.
     */
    private fun launchUploadIntent() = context?.let { uploadLauncher.launch(createUploadIntent(it)) }

    private fun handleFilesPicked(result: ActivityResult) {
        // Returns early when the picker gives no paths; otherwise each path is registered with the
        // model and appended as a LocalFileDTO, and the grown list goes back to the presenter.
        val paths = MultiFileSourceActivity.parseResult(result.resultCode, result.data).first ?: return
        presenter.setFiles(presenter.getFiles().apply {
            paths.forEach { path ->
                viewModel.addFileToModel(path)
                add(LocalFileDTO(path, entityType))
            }
        })
    }

    /**
     * Called once for each picked file, before that file is appended to the presenter's list.
     */
    abstract fun ActionLauncher.addFileToModel(file: File)

    private fun saveLocalPhoto(result: ActivityResult) {
        // parsed is null when nothing came back, and uploadChunk then gets null for both values.
        val parsed = PreviewPhotoActivity.parseResult(result.resultCode, result.data)
        presenter.uploadChunk(parsed?.first, parsed?.second as File?, entityType)
    }

    /* ---------------------------------------------------------------------
     *  File openers
     * ------------------------------------------------------------------ */
    private fun openFile(file: File) = context?.let { ctx ->
        startActivity(
            FileActivity.createIntent(ctx, file.toUploadAction(), true, true)
        )
    }

    /**
     * Only photo preview goes through a launcher, so edits come back to saveLocalPhoto; video and
     * generic files open with startActivity and return nothing.
     */
    private fun openPhotoPreview(position: Int, file: File) =
        context?.let { ctx ->
            photoPreviewLauncher.launch(
                PreviewPhotoActivity.createIntent(ctx, position, file, allowEdit = true)
            )
        }

    private fun openVideoPreview(position: Int, file: File) =
        context?.let { ctx ->
            startActivity(
                PreviewVideoActivity.createIntent(ctx, file)
            )
        }

    /**
     * Holds the file list and exposes the streams onStart subscribes to.
     */
    abstract val presenter: UploadStep.UploadStepBase
    /**
     * Turns each wizard state into the list that replaces the presenter's files.
     */
    abstract fun T.filesFromModel(): List<LocalFileDTO>

    /**
     * Returns true and asks for back confirmation, finishing the activity on OK, only when
     * uploading and complete; otherwise returns false and shows nothing.
     */
    override fun isReady(): Boolean {
        if (presenter.isUploading() && presenter.isComplete()) {
            DialogBuilders.backConfirmationBuilder(dialogContext())
                .setPositiveCallbackWithDialog { activity?.finish() }
                .show()
            return true
        }
        return false
    }

    override fun onShown() {
        // Hides the keyboard and reports analyticsScreen each time the step is shown.
        hideKeyboardFromFragment(this)
        viewModel.launchFragment(this, analyticsScreen)
    }

    /* ---------------------------------------------------------------------
     *  Standard fragment plumbing
     * ------------------------------------------------------------------ */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The adapter and click listeners are attached before restoreState loads the presenter
        // with files.
        val newBinding = RecyclerButtonsBinding.inflate(inflater, container, false)
            .apply {
                setupAdapter()
                setupClickListeners()
                restoreState(savedInstanceState)
            }
        binding = newBinding
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The keys are written only while uploading, the same condition restoreState checks before
        // reading them.
        if (presenter.isUploading()) {
            outState.putParcelableArrayList(fileListKey, ArrayList(presenter.getFiles()))
            // Stores isComplete() under hasEditsKey, which restoreState later passes to setPaused.
            outState.putBoolean(hasEditsKey, presenter.isComplete())
        }
    }

    override fun onStart() {
        super.onStart()
        // Each host state event is cast to T, an unchecked cast because T is erased, converted by
        // filesFromModel and pushed into the presenter.
        presenter.getWizardHost()?.let { host ->
            disposables().add(
                host.stateEvents
                    .map { (it as T).filesFromModel() }
                    .subscribe { presenter.setFiles(it as List<*>) }
            )
        }
        // Each progress and started emission is a visibility value applied to every view in its
        // list.
        listOf(
            binding.recyclerView,
            binding.secondaryAction,
            binding.negativeButton
        ).forEach { view ->
            disposables().add(presenter.observeProgress().subscribe {
                view.visibility = it
            })
        }
        listOf(binding.messageText, binding.positiveButton, binding.primaryAction).forEach { view ->
            disposables().add(presenter.observeStarted().subscribe { view.visibility = it })
        }
        // observeClear redraws the grid, observeSkipped ends with a result, and the success,
        // failure and retry streams open photo, video and file viewers; the upload subject shows
        // footer text, completion clears it, and loading toggles the negative button.
        disposables().add(
            presenter.observeErrors().subscribe { binding.negativeButton.setText(it) },
            presenter.observeFinish().subscribe { binding.positiveButton.setText(it) },
            presenter.observeCancelled().subscribe { binding.secondaryAction.setText(it) },
            presenter.observeResume().subscribe { binding.secondaryAction.visibility = it },
            presenter.observeClear().subscribe { mAdapter.render(it, view) },
            presenter.observeSkipped().subscribe { returnResult(it) },
            presenter.observeSuccess().subscribe { openPhotoPreview(it.first, it.second) },
            presenter.observeFailure().subscribe { openVideoPreview(it.first, it.second) },
            presenter.observeRetry().subscribe { openFile(it) },
            presenter.uploadTask.subject.subscribe {
                binding.footerText.visibility = View.VISIBLE
                binding.footerText.text = it as CharSequence
            },
            presenter.observeCompleted().subscribe {
                binding.footerText.visibility = View.GONE
                binding.footerText.text = null
            },
            presenter.observeLoading().subscribe { binding.negativeButton.isEnabled = it }
        )
        // start() runs only after every subscription above is in place.
        presenter.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies window insets to the root view.
        view.applyWindowInsets()
    }

    /* ---------------------------------------------------------------------
     *  Constants & helpers
     * ------------------------------------------------------------------ */
    companion object {
        /**
         * Both keys are shared by the arguments, the saved state and the result Intent.
         */
        private const val fileListKey = "filesToUpload"
        private const val hasEditsKey = "hasEdits"

        /**
         * Hosts the named fragment in FragmentActivity with the attachments navigation icon,
         * passing the list and flag as fragment arguments.
         */
        fun createIntent(
            context: Context,
            fragmentName: String,
            filesToUpload: List<LocalFileDTO>,
            hasEdits: Boolean = false
        ): Intent {
            val bundle = Bundle().apply {
                putParcelableArrayList(fileListKey, ArrayList(filesToUpload))
                putBoolean(hasEditsKey, hasEdits)
            }
            return FragmentActivity.createIntent(
                context,
                fragmentName,
                navigationIcon = DrawableIds.attachments_navigation_icon,
                fragmentArgs = bundle
            )
        }

        /**
         * Returns null for any result code other than RESULT_OK, such as RESULT_CANCELED, and for
         * a missing Intent or list; otherwise returns a read-only copy of the list.
         */
        fun parseResult(resultCode: Int, data: Intent?): List<LocalFileDTO>? {
            if (resultCode != Activity.RESULT_OK) return null
            if (data != null) {
                val files = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getParcelableArrayListExtra(fileListKey, LocalFileDTO::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    data.getParcelableArrayListExtra<LocalFileDTO>(fileListKey)
                }
                if (files != null) {
                    return files.toList()
                }
            }
            return null
        }
    }

}
