/*
 * Hosts a two-column grid of LocalFileDTO items whose list is held by the view model: it lets the
 * user add files, preview or replace photos, delete entries after confirmation, and hand the final
 * list back to the calling activity. createIntent wraps the fragment in FragmentActivity with its
 * arguments, and parseResult reads the list that returnSelectedFiles sends back. On a fresh start
 * the list comes from the arguments; after recreation it comes from the saved state. While
 * started, view model streams drive the progress button and open the photo, video and file
 * screens, and the photo preview's result flows back into an upload.
 */
package com.almedor.resident.activity.file

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.photo.PreviewPhotoActivity
import com.almedor.resident.activity.video.PreviewVideoActivity
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.fragment.BaseListFragment
import resident.files.ResidentFileService
import app.media.MultiFileSourceActivity
import app.ui.Checkable
import app.ui.BindingViewHolder
import app.ui.createBindingHolder
import app.ui.binding.AvatarItemBinding2
import app.ui.binding.ListActionsBinding
import app.ui.helpers.DialogBuilders
import app.ui.helpers.setPositiveCallbackWithDialog
import app.ui2.provideForFragment
import app.epoxy.applyWindowInsets
import app.epoxy.visibilityMap
import app.util3.UiEventTracker
import app.display.fileName
import app.display.fileTypeIconRes
import app.display.getSizeValidation
import app.display.iconRes
import app.display.mediaIconRes
import app.display.previewSource
import app.display.toUploadAction
import app.resources2.LayoutIds
import app.resources2.StringIds
import app.ui.FileAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class FileListFragment : BaseListFragment<LocalFileDTO>(),Checkable {
    override lateinit var adapter:
            FileAdapter<LocalFileDTO>


    /**
     * Holds the uploads list that is saved, restored, shown and returned, so every path in this
     * fragment reads and writes it through here.
     */
    override val viewModel by viewModel<ResidentFileService.BaseFileUploader>()
    /**
     * Assigned in onCreateView; setupRecyclerView, setupClickListeners and setProgressVisibility
     * read it, so they must run only after the view exists.
     */
    private lateinit var binding: ListActionsBinding

    /**
     * Builds the adapter here because onCreate runs before onViewCreated, and setupRecyclerView
     * reads the lateinit adapter there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Get generic parameters directly from arguments
        val isAbilityToDeleteEnabled = arguments?.getBoolean("canDelete") ?: false
        // The default applies only when the key is absent; createIntent always writes this key, so
        // it matters only for other launch paths.
        val lengthLimitInBytes = arguments?.getInt("lengthLimitInBytes", 12582912) ?: 12582912
        adapter = object : FileAdapter<LocalFileDTO>(LayoutIds.fileListItem) {

            private fun onDeleteClick(
                position: Int,
                v: View,
            ) {
                UiEventTracker.onViewClick(v)
                deleteItemAt(position)
            }

            private fun onPhotoClick(
                position: Int,
                item: LocalFileDTO,
                v: View,
            ) {
                UiEventTracker.onViewClick(v)
                // Requires item.file to be non-null; the !! throws otherwise.
                viewModel.replaceFile(position, item.file!!)
            }

            override fun bindItem(
                holder: RecyclerView.ViewHolder,
                position: Int,
                item: LocalFileDTO,
            ) {
                // Returns without binding when the holder is not a BindingViewHolder wrapping
                // AvatarItemBinding2, as createViewHolder produces.
                val binding = (holder  as? BindingViewHolder )?.binding as? AvatarItemBinding2 ?: return
                val photoView = binding.avatarImage
                this@FileListFragment.provideForFragment(item.previewSource)
                    .loadInto(photoView)
                binding.bannerImage.setImageResource(
                    item.fileTypeIconRes
                )
                // Maps the delete permission to a view visibility value
                binding.actionButton.visibility = visibilityMap.getValue(isAbilityToDeleteEnabled)
                // Reinstalled on every bind so the captured position matches the row currently
                // shown.
                binding.actionButton.setOnClickListener { v ->
                    onDeleteClick(position, v)
                }
                binding.iconView.visibility = item.mediaIconRes
                binding.titleView.visibility =
                    item.iconRes
                UiEventTracker.setTextSafely(
                    binding.titleView,
                    item.fileName
                )
                binding.avatarImage.setOnClickListener { v ->
                    onPhotoClick(position, item, v)
                }
                // Returns the subtitle text and its visibility together, judged against
                // lengthLimitInBytes from the arguments.
                val (sizeText, sizeVisibility) = item.getSizeValidation(
                    getString = holder.itemView.context::getString,
                    sizeLimit = lengthLimitInBytes
                )
                UiEventTracker.setTextSafely(
                    binding.subtitleView,
                    sizeText
                )
                binding.subtitleView.visibility = sizeVisibility
            }


            override fun createViewHolder(itemView: View): RecyclerView.ViewHolder {
                val binding: AvatarItemBinding2 = AvatarItemBinding2.bind(itemView)
                return binding.createBindingHolder()
            }
        }
    }

    /**
     * Registered as a property initializer so registration happens before the fragment is created,
     * as the Activity Result API requires; results go to onFilePicked.
     */
    private val fileSourceLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onFilePicked(result)
    }

    /**
     * Used by openPhotoPreview, so a photo preview's result comes back through onPhotoPicked.
     */
    private val previewLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onPhotoPicked(result)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ListActionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores a copy of uploads under FILES, the same key the arguments use, so restoreState
        // reads either source the same way.
        outState.putParcelableArrayList(FILES, ArrayList(viewModel.uploads))
        // isNetworkAvailable is saved under HAS_EDITS and comes back through setWifiOnly in
        // restoreState.
        outState.putBoolean(HAS_EDITS, viewModel.isNetworkAvailable)
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // Routes the view model streams to the screen: progress visibility to the add button, then
        // the photo preview, the video preview and the file viewer.
        viewStore.addAll(
            viewModel.observeDownloads().subscribe { progressVisibility ->
                setProgressVisibility(progressVisibility)
            },
            viewModel.uploadStatus.subscribe { progressData ->
                onPhotoPreviewRequested(progressData)
            },
            viewModel.observeUploads().subscribe { fileData ->
                onVideoPreviewRequested(fileData)
            },
            viewModel.uploadProgress.subscribe { file ->
                onFileOpenRequested(file)
            }
        )
    }

    private fun onFilePicked(result: androidx.activity.result.ActivityResult) {
        // getLong yields 0 for a missing key, so without a positive entity type id the picked
        // result is dropped.
        val entityTypeIdOrNull = arguments?.getLong(ENTITY_TYPE_ID)?.takeIf { it > 0L } ?: return
        val files = MultiFileSourceActivity.parseResult(
            result.resultCode,
            result.data
        ).first
        // Only the first picked file is uploaded; a null or empty result ends here.
        val fileResultOrNull = files?.firstOrNull() ?: return
        viewModel.addFileUpload(
            fileResultOrNull,
            entityTypeIdOrNull
        )
    }

    private fun onPhotoPicked(result: androidx.activity.result.ActivityResult) {
        val entityTypeIdOrNull = arguments?.getLong(ENTITY_TYPE_ID)?.takeIf { it > 0L } ?: return
        val photoResultOrNull = PreviewPhotoActivity.parseResult(
            resultCode = result.resultCode,
            data = result.data
        )
        // When the preview returns no result, both values passed here are null.
        viewModel.uploadFile(
            photoResultOrNull?.first,
            photoResultOrNull?.second as File?,
            entityTypeIdOrNull
        )
    }

    private fun onPhotoPreviewRequested(progressData: Pair<Int, File>) {
        val (progress, file) = progressData
        openPhotoPreview(progress, file)
    }

    private fun onVideoPreviewRequested(fileData: Pair<Int, File>) {
        val (index, file) = fileData
        openVideoPreview(index, file)
    }

    private fun onFileOpenRequested(file: File) {
        openFile(file)
    }

    /**
     * setupRecyclerView needs the adapter from onCreate and the binding from onCreateView;
     * restoreState then fills the view model that the list shows.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.applyWindowInsets()
        setupRecyclerView()
        setupClickListeners()
        restoreState(savedInstanceState)
    }

    private fun setupRecyclerView() {
        // Always use GridLayoutManager with 2 columns for file list
        val layoutManager = GridLayoutManager(context, 2)

        binding.itemList.layoutManager = layoutManager
        binding.itemList.adapter = adapter
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        // Saved state wins over arguments, so after recreation the edited list replaces the one
        // the caller passed.
        val stateOrArguments = savedInstanceState ?: arguments
        // Restore generic files from bundle
        stateOrArguments?.let { bundle ->
            val files: List<LocalFileDTO>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelableArrayList(FILES, LocalFileDTO::class.java)
            } else {
                // Suppress deprecation for older API levels
                @Suppress("DEPRECATION")
                bundle.getParcelableArrayList<LocalFileDTO>(FILES)
            }
            if (files != null) {
                viewModel.saveUploads(files.toList())
            }
        }
        // Restore flag indicating user made edits
        val flagsStateOrArguments = savedInstanceState ?: arguments
        flagsStateOrArguments?.let { bundle ->
            val hasEdits = bundle.getBoolean(HAS_EDITS)
            viewModel.setWifiOnly(hasEdits)
        }
    }

    private fun setupClickListeners() {
        binding.firstButton.setOnClickListener { v ->
            // Generic file source button
            launchFileSource(v)
        }
        binding.secondButton.setOnClickListener { v ->
            // Generic done button
            returnSelectedFiles(v)
        }
    }

    private fun launchFileSource(v: View) {
        UiEventTracker.onViewClick(v)
        // Get generic file source intent directly from arguments
        arguments?.let { bundle ->
            val fileSourceIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("fileSourceIntent", Intent::class.java)
            } else {
                // Suppress deprecation for older API levels
                @Suppress("DEPRECATION")
                bundle.getParcelable("fileSourceIntent")
            }

            // createIntent may store a null intent; in that case the button does nothing.
            fileSourceIntent?.let { intent ->
                fileSourceLauncher.launch(intent)
            }
        }
    }

    private fun returnSelectedFiles(v: View){
        UiEventTracker.onViewClick(v)
        activity?.let { activity ->
            val resultIntent = Intent()
            // Written under FILES so parseResult in the caller can read the list back.
            resultIntent.putExtra(FILES, ArrayList(viewModel.uploads))
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.finish()
        }
    }

    override fun isReady(): Boolean {
            // When isNetworkAvailable is true, it shows a confirmation that finishes the activity
            // only if confirmed, and returns true; otherwise it shows nothing and returns false.
            return if (viewModel.isNetworkAvailable) {
                val backDialog =
                    DialogBuilders.backConfirmationBuilder(dialogContext())
                        .setPositiveCallbackWithDialog {
                            // Finish the activity if user confirms
                            activity?.finish()
                        }
                backDialog.show()
                true
            } else false
        }

    private fun setProgressVisibility(visibility: Int) {
        // The add button's visibility follows the value emitted by observeDownloads.
        binding.firstButton.visibility = visibility
    }


    private fun deleteItemAt(position: Int) {
        confirmDelete(position)
    }

    private fun openFile(file: File) {
        context?.let { context ->
            val intent = FileActivity.createIntent(
                context,
                file.toUploadAction(),
                true,
                true
            )
            // Started without a result callback, so nothing returns from the file viewer.
            startActivity(intent)
        }
    }

    private fun openPhotoPreview(index: Int, file: File) {
        context?.let { context ->
            val intent = PreviewPhotoActivity.createIntent(
                context = context,
                position = index,
                imageFile = file
            )
            // The preview receives the row index; its result reaches onPhotoPicked.
            previewLauncher.launch(intent)
        }
    }

    private fun openVideoPreview(index: Int, file: File) {
        context?.let { context ->
            val intent = PreviewVideoActivity.createIntent(
                context = context,
                videoFile = file
            )
            // The video preview is started without the index and returns no result.
            startActivity(intent)
        }
    }

    private fun confirmDelete(position: Int) {
        // If createNetworkFactory returns null, no dialog is shown and nothing is deleted.
        val context = createNetworkFactory() ?: return
        val backDialog = DialogBuilders.deleteConfirmationWithNounBuilder(
            context = context,
            id = StringIds.deletePhoto
        ).setPositiveCallbackWithDialog {
            deleteFile(position)

        }.show()
        // The shown dialog is added to the fragment's dialogs collection.
        dialogs().add(backDialog)
    }

    private fun deleteFile(position: Int) {
        // Deletion goes through cancelUpload with the row position captured when the row was
        // bound.
        viewModel.cancelUpload(position)
    }


    companion object {
        /**
         * These keys are shared by the arguments, saved state and result intent; onCreate and
         * launchFileSource use matching string literals.
         */
        private const val FILES = "files"
        private const val ENTITY_TYPE_ID = "entityTypeId"
        private const val CAN_DELETE = "canDelete"
        private const val FILE_SOURCE_INTENT = "fileSourceIntent"
        private const val LENGTH_LIMIT_IN_BYTES = "lengthLimitInBytes"
        private const val HAS_EDITS = "hasEdits"

        fun createIntent(
            context: Context,
            files: List<LocalFileDTO>,
            entityTypeId: Long,
            canDelete: Boolean,
            fileSourceIntent: Intent?,
            lengthLimitInBytes: Int,
        ): Intent {
            // The FILES list is copied into an ArrayList because the Bundle stores ArrayLists of
            // Parcelables.
            val arguments = Bundle().apply {
                putParcelableArrayList(FILES, ArrayList(files))
                putLong(ENTITY_TYPE_ID, entityTypeId)
                putBoolean(CAN_DELETE, canDelete)
                putParcelable(FILE_SOURCE_INTENT, fileSourceIntent)
                putInt(LENGTH_LIMIT_IN_BYTES, lengthLimitInBytes)
            }
            // The fragment is addressed by class name, and FragmentActivity receives the bundle as
            // fragment arguments.
            return FragmentActivity.createIntent(
                context = context,
                fragmentName = FileListFragment::class.java.name,
                fragmentArgs = arguments
            )
        }

        fun parseResult(resultCode: Int,data: Intent?): List<LocalFileDTO>? {
            // Any result other than RESULT_OK, such as a cancelled screen, yields null.
            if (resultCode != Activity.RESULT_OK) return null
            val files: List<LocalFileDTO>? = data?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelableArrayListExtra(FILES, LocalFileDTO::class.java)
                } else {
                    // Suppress deprecation for older API levels
                    @Suppress("DEPRECATION")
                    it.getParcelableArrayListExtra<LocalFileDTO>(FILES)
                }
            }
            // Returns null when the data or the FILES extra is missing; otherwise a copy of the
            // returned list, e.g. two items sent back by returnSelectedFiles come back as a
            // two-item list.
            return files?.toList()
        }
    }
}
