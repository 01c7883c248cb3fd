/*
 * Holds the current list of attached files and republishes it through BehaviorSubjects of
 * visibility flags, string resource ids and a ListViewModel, each exposed by an observe method of
 * UploadStep. setFiles takes a new list: it updates the dirty flag, refreshes the derived
 * subjects, runs the upload-task suite and asks the wizard host to rewrite its saved item with
 * transformItem. The upload-task suite checks file count, size and type in that order, and its
 * outcome decides whether the loading flag drops or a retry event goes out. Added files are routed
 * to image, video or other request streams by extension.
 */
package app.address

import android.view.View
import com.almedor.resident.R
import app.branding.ConditionalCase
import app.branding.TestSuite
import app.display.getFileType
import app.events.Event
import app.lease.AttachmentType
import app.listmodels.ListViewModel
import app.store.BaseListener
import com.almedor.resident.data.LocalFileDTO
import java.io.File
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Observable

/**
 *  Presenter for an editable list of attached files. Derived classes transform the items handed to the wizard host.
 */
abstract class FileListPresenter<T : Any>(
    loadString: (Int) -> String,
    fillString: (resIds: Int, args: Array<String>) -> String,
    private val clearOnEmpty: Boolean = false) : UploadStep.UploadStepBase() {

    private val emptyPlaceholderVisibility: BehaviorSubject<Int> = BehaviorSubject.create()
    private val listVisibility: BehaviorSubject<Int> = BehaviorSubject.create()
    private var editable: Boolean = false
    /**
     * Replaced as a whole by setFiles and never mutated in place; getFiles hands out copies.
     */
    private var files: List<LocalFileDTO> = mutableListOf()
    private val editHintText: BehaviorSubject<Int> = BehaviorSubject.create()
    private val headerText: BehaviorSubject<Int> = BehaviorSubject.create()
    private val countText: BehaviorSubject<Int> = BehaviorSubject.create()
    private val addButtonVisibility: BehaviorSubject<Int> = BehaviorSubject.create()
    private val attachmentsSubject: BehaviorSubject<ListViewModel> =
        BehaviorSubject.create()
    private val clearRequests: PublishSubject<List<LocalFileDTO>> = PublishSubject.create()
    private val openImageRequests: PublishSubject<Pair<Int?, File?>> = PublishSubject.create()
    private val openVideoRequests: PublishSubject<Pair<Int?, File?>> = PublishSubject.create()
    private val openFileRequests: PublishSubject<File> = PublishSubject.create()
    private val retryRequests: PublishSubject<Event> = PublishSubject.create()
    /**
     * Once setFiles sets this to true it stays true there, because the new value ORs in
     * isComplete(), which returns this flag; only a direct setPaused(false) clears it.
     */
    private var dirty: Boolean = false
    /**
     * The format arguments are the same 5 and 12 that the loader cases test.
     */
    private val photoTitle: String = fillString(R.string.error_invalid_number_of_photos, arrayOf("5"))
    private val videoTitle: String = fillString(R.string.error_invalid_file_size_videos, arrayOf("12"))
    private val fileTitle: String = loadString(R.string.error_invalid_file_type)
    private var uploadListener: BaseListener<T>? = null
    private val moreVisibility: BehaviorSubject<Boolean> = BehaviorSubject.create()

    abstract fun transformItem(item: Any?, files: List<LocalFileDTO>): Any
    private val imageCountState: Observable<Int> = asStream(emptyPlaceholderVisibility)
    /**
     * Cases are checked in order, so the first condition that holds picks the message: with six
     * files, one of them 13 MiB, the count case wins. The size limit is 12 * 1024 * 1024 =
     * 12,582,912 bytes, and a file of exactly that size already matches.
     */
    private val loader: TestSuite =
        TestSuite(listOf(ConditionalCase(photoTitle) { getFiles().size > 5 }, ConditionalCase(videoTitle) {
            getFiles().mapNotNull { it.file }.any { it.length() >= 12 * 1024 * 1024 }
        }, ConditionalCase(fileTitle) {
            getFiles().mapNotNull { it.file }
                .any { it.getFileType() == AttachmentType.INVALID }
        }))

    private val documentsState: Observable<Int> =
        asStream(countText)
    private val loadingState: Observable<ListViewModel> =
        asStream(attachmentsSubject)
    private val videoCountState: Observable<Int> = asStream(addButtonVisibility)
    private val imagesState: Observable<Int> = asStream(editHintText)
    private val fileCountState: Observable<Int> = asStream(listVisibility)
    private val videosState: Observable<Int> = asStream(headerText)
    private val errorState: Observable<Pair<Int?, File?>> = asStream(openImageRequests)
    private val retryState: Observable<Pair<Int?, File?>> = asStream(openVideoRequests)
    private val uploadProgressState: Observable<List<LocalFileDTO>> =
        asStream(clearRequests)
    private val sizeWarningState: Observable<File> = asStream(openFileRequests)
    private val typeWarningState: Observable<Event> = asStream(retryRequests)
    private val moreVisibilityObservable: Observable<Boolean> = asStream(moreVisibility)

    override fun observeCancelled(): Observable<Int> {
        return documentsState
    }

    override fun observeSuccess(): Observable<Pair<Int?, File?>> {
        return errorState
    }

    override fun observeResume(): Observable<Int> {
        return videoCountState
    }

    override fun observeFinish(): Observable<Int> {
        return videosState
    }

    override fun observeCompleted(): Observable<Event> {
        return typeWarningState
    }

    override fun observeStarted(): Observable<Int> {
        return fileCountState
    }

    override fun observeFailure(): Observable<Pair<Int?, File?>> {
        return retryState
    }

    override fun setPaused(v: Boolean) {
        dirty = v
    }

    /**
     * Editable lists emit their current files on clearRequests, which observeSkipped reads;
     * otherwise the wizard host is asked to close, and without a host nothing happens.
     */
    override fun cancel() {
        if (editable)
            clearRequests.onNext(files)
        else
            getWizardHost()?.emitClose()
    }

    override fun observeClear(): Observable<ListViewModel> {
        return loadingState
    }

    /**
     * File.extension already excludes the dot, so lastIndexOf returns -1 and substring(0) keeps it
     * whole; for example, "scan.pdf" gives "pdf". i must be a valid index into the files list.
     */
    override fun getFileStatus(i: Int) = when (AttachmentType.fromExtension(
        getFiles()[i].file?.extension?.let { it.substring(it.lastIndexOf(".") + 1) }
    )) {
        AttachmentType.IMAGE -> R.string.couldnt_load_image
        AttachmentType.VIDEO -> R.string.couldnt_load_video
        else -> R.string.couldnt_load_file
    }

    override fun setCancellable(b: Boolean) {
        editable = b
        updateEditableLabel()
    }

    override fun isUploading(): Boolean {
        return editable
    }

    override fun observeSkipped(): Observable<List<LocalFileDTO>> {
        return uploadProgressState
    }

    override fun getUploadTask(): TestSuite {
        return loader
    }

    /**
     * Returns a new list on each call, so editing it changes nothing until it is passed back to
     * setFiles.
     */
    override fun getFiles(): MutableList<LocalFileDTO> {
        return files.toMutableList()
    }

    override fun observeLoading(): Observable<Boolean> {
        return moreVisibilityObservable
    }

    override fun observeRetry(): Observable<File> {
        return sizeWarningState
    }

    override fun setWizardHost(v: BaseListener<*>?) {
        uploadListener = v as BaseListener<T>?
    }

    /**
     * Dirty is computed against the old list before files is replaced, so passing an equal list
     * leaves the flag as it was.
     */
    override fun setFiles(f: MutableList<Any?>) {
        setPaused(isComplete() || files != f)
        files = f as List<LocalFileDTO>
        updateListState()
        updateVisibility()
        updateCountLabel()
        updateLoadingState()
        // The host's saved item is rewritten from the new list through the subclass's
        // transformItem; this is skipped without a host.
        getWizardHost()?.updateSavedState { x: T -> transformItem(x, files) as T }
        // With clearOnEmpty, emptying an editable list immediately emits a clear request carrying
        // the empty list.
        if (editable && clearOnEmpty && files.isEmpty()) {
            clearRequests.onNext(files)
        }
    }

    /**
     * Images go out with their type on openImageRequests (observeSuccess), videos on
     * openVideoRequests (observeFailure), and any other extension as a bare file on
     * openFileRequests (observeRetry).
     */
    override fun addFile(type: Int, file: File) {
        when (AttachmentType.fromExtension(file.extension)) {
            AttachmentType.IMAGE -> openImageRequests.onNext(Pair(type, file))
            AttachmentType.VIDEO -> openVideoRequests.onNext(Pair(type, file))
            else -> openFileRequests.onNext(file)
        }
    }

    override fun observeProgress(): Observable<Int> {
        return imageCountState
    }

    /**
     * The placeholder subject is VISIBLE for a non-empty list and the list subject is the reverse;
     * the add button shows only for 1 to 4 files, so 0 or 5 files give GONE.
     */
    private fun updateVisibility() {
        val isEmpty = files.isEmpty()
        emptyPlaceholderVisibility.onNext(if (!isEmpty) View.VISIBLE else View.GONE)
        listVisibility.onNext(if (!isEmpty) View.GONE else View.VISIBLE)
        val canAdd = !isEmpty && files.size < 5
        addButtonVisibility.onNext(if (canAdd) View.VISIBLE else View.GONE)
    }

    override fun start() {
        updateLoadingState()
    }

    override fun observeErrors(): Observable<Int> {
        return imagesState
    }

    /**
     * Replaces the entry at index chunk with a new LocalFileDTO for path and bytes; a null or
     * out-of-range index, or a null path, leaves the list untouched.
     */
    override fun uploadChunk(chunk: Int?, path: File?, bytes: Long) {
        if (chunk != null && chunk >= 0 && chunk < getFiles().size && path != null) {
            val newFiles = getFiles().mapIndexed { index, original ->
                if (index == chunk) {
                    LocalFileDTO(path, bytes)
                } else {
                    original
                }
            }
            setFiles(newFiles.toMutableList())
        }
    }

    override fun isComplete(): Boolean {
        return dirty
    }

    private fun updateCountLabel() {
        headerText.onNext(
            R.string.mine_list_attached
        )
        // The header text is fixed; the count text is the optional label for an empty list and the
        // limit message otherwise.
        countText.onNext(if (files.isEmpty()) R.string.optional else R.string.attachments_limit_message)
    }

    private fun updateListState() {
        attachmentsSubject.onNext(ListViewModel(files))
    }

    /**
     * Only setCancellable calls this, so observeErrors has no value until setCancellable is first
     * called.
     */
    private fun updateEditableLabel() {
        val resourceId = if (editable) R.string.upload_document else R.string.prefer_to_skip
        editHintText.onNext(resourceId)
    }

    /**
     * When any upload-task case holds, the loading flag goes false and the first holding case is
     * run; when none hold, it goes true and a retry event is emitted for observeCompleted.
     */
    private fun updateLoadingState() {
        val isUploading = getUploadTask().anyTestPasses()
        moreVisibility.onNext(!isUploading)
        if (isUploading) {
            getUploadTask().runFirstPassingTest()
        } else {
            retryRequests.onNext(Event.INSTANCE)
        }
    }

    override fun getWizardHost(): BaseListener<T>? {
        return uploadListener
    }
}
