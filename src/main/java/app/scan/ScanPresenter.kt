/*
 * Drives a document-scanning screen. It holds the scanned page image files and a title, tells a
 * ScanView what to show, and builds a PDF from the pages. attach must run before any other call,
 * because it sets the lateinit view and permission helper; it then checks the camera permission
 * and either refreshes the add-page button, shows the pages, shows a rationale, or requests the
 * permission with request code 0. save builds the PDF on the IO scheduler and handles the result
 * on the UI scheduler, deleting any file over the size limit.
 */
package app.scan

import android.Manifest
import app.core.FileManager
import app.ui.CameraPermissions
import app.ui.Checkable
import app.ui.PermissionHelper
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class ScanPresenter(
    private val mFileManager: FileManager,
    private val mResources: ScanResources,
    private val mIOScheduler: Scheduler,
    private val mUIScheduler: Scheduler,
    private val mPdfMaker: PdfMaker = PdfExporter()
) : Checkable {
    private lateinit var mView: ScanView
    private lateinit var mPermissionHelper: PermissionHelper
    private var saveTask: Disposable? = null
    /**
     * Stays 0 until attach sets it, and while it is 0 any PDF with content exceeds the limit in
     * onPdfReady.
     */
    private var maxFileSizeMb = 0
    /**
     * Zero-based index of the page being viewed, changed only by setPage, and used by deletePage
     * as the index to remove.
     */
    private var currentPage = 0
    /**
     * canAddPage allows new pages only while there are fewer than this many.
     */
    private val maxPages = 10
    private val permissions = arrayOf(Manifest.permission.CAMERA)

    var pages = mutableListOf<File>()
        private set
    var title = "My-Scan"
        private set

    fun attach(view: ScanView, permissionHelper: PermissionHelper, pages: List<File>?, title: String?, maxFileSizeMb: Int) {
        mView = view
        mPermissionHelper = permissionHelper
        this.pages = pages?.toMutableList() ?: mutableListOf()

        // With permission granted, existing pages only refresh the add-page button, while an empty
        // list opens the page screen.
        if (mPermissionHelper.hasPermissions(*permissions)) {
            when {
                this.pages.isNotEmpty() -> mView.setAddPageEnabled(canAddPage())
                else -> mView.showPages(this.pages)
            }
        } else {
            when {
                mPermissionHelper.shouldShowRationale(*permissions) -> mView.showPermissionRationale()
                else -> {
                    mPermissionHelper.requestPermissions(permissions, 0)
                }
            }
        }

        // A null title keeps the default "My-Scan" and leaves the save button untouched, because
        // setTitle, which enables or disables it, is not called.
        title?.let { setTitle(it) }
        this.maxFileSizeMb = maxFileSizeMb
    }

    fun share() {
        mView.share(pages, title)
    }

    fun cancel() {
        mView.finish()
    }

    fun discardAndFinish() {
        mView.clearDraft()
        mView.finish()
    }

    fun finishView() {
        mView.finish()
    }

    fun requestPermissions() {
        mPermissionHelper.requestPermissions(permissions, 0)
    }

    /**
     * A null list leaves the pages unchanged, but the view still finishes if the pages already
     * held are empty.
     */
    fun onPagesUpdated(pages: List<File>?) {
        pages?.let {
            this.pages = pages.toMutableList()
            mView.notifyDataChanged()
            mView.setPageLabel(getPageLabel())
            mView.setAddPageEnabled(canAddPage())
        }
        if (this.pages.isEmpty()) {
            mView.finish()
        }
    }

    fun showProgress() {
        mView.showProgress()
    }

    /**
     * Unlike onPagesUpdated, an empty restored list does not finish the view and the add-page
     * button is not refreshed.
     */
    fun restoreState(draftResult: Pair<List<File>?, String?>?) {
        draftResult?.let { (pages, title) ->
            pages?.let {
                this.pages = pages.toMutableList()
                mView.notifyDataChanged()
                mView.setPageLabel(getPageLabel())
            }
            title?.let {
                setTitle(it)
                mView.setTitleText(it)
            }
        }
    }

    fun showPages() {
        mView.showPages(pages)
    }

    fun deletePage() {
        // currentPage must lie in 0..lastIndex or removeAt throws IndexOutOfBoundsException.
        pages.removeAt(currentPage)
        mView.notifyDataChanged()
        mView.setPageLabel(getPageLabel())
        mView.setAddPageEnabled(canAddPage())
        when {
            pages.isEmpty() -> mView.showPages(pages)
            // With 3 pages and currentPage 2, deleting leaves lastIndex 1, so the view is moved to
            // index 1; currentPage itself changes only when the view calls setPage.
            currentPage > pages.lastIndex -> mView.setCurrentPage(currentPage - 1)
        }
    }

    fun setPage(page: Int) {
        currentPage = page
        mView.setPageLabel(getPageLabel())
    }

    fun cancelSave() {
        mView.setLoading(false)
        // After dispose, the pending result is no longer delivered to onPdfReady or onSaveError.
        saveTask?.dispose()
        saveTask = null
    }

    fun onTitleChanged(title: String) {
        setTitle(title)
    }

    /**
     * Only request code 0 is handled, the same code that attach and requestPermissions use.
     */
    fun onPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            0 -> {
                val allGranted = CameraPermissions.verifyPermissions(permissions, grantResults, *this.permissions)
                when {
                    !allGranted -> mView.showPermissionDenied()
                    pages.isNotEmpty() -> mView.setAddPageEnabled(canAddPage())
                    else -> mView.showPages(pages)
                }
            }
        }
    }

    fun save() {
        mView.setLoading(true)
        // The body runs on the IO scheduler because of subscribeOn, and any exception thrown by
        // addFile or save is turned by Single.create into an error that reaches onSaveError.
        saveTask = Single.create<File> {
            val pdf = mPdfMaker.createWriter()
            pages.forEach {
                pdf.addFile(it)
            }

            // Append a counter to the name until no file with that name exists
            var file = mFileManager.createPdfFile(title)
            // createPdfFile is tried with the title, then with title(1), title(2) and so on, until
            // the returned file does not exist; for example, if My-Scan already exists, the next
            // try is My-Scan(1).
            var versionCnt = 1
            while (file.exists()) {
                file = mFileManager.createPdfFile("${title}(${versionCnt})")
                versionCnt++
            }

            pdf.save(file)

            it.onSuccess(file)
        }
            .subscribeOn(mIOScheduler)
            .observeOn(mUIScheduler)
            .subscribe(::onPdfReady, ::onSaveError)
    }

    private fun onSaveError(error: Throwable) {
        mView.setLoading(false)
        mView.showErrorDialog(mResources.getSaveErrorTitle(), mResources.getSaveErrorMessage(), mResources.getOkButtonText())
    }

    private fun onPdfReady(file: File) {
        mView.setLoading(false)
        when {
            // With maxFileSizeMb 5 the limit is 5 * 1024 * 1024 = 5,242,880 bytes, so a PDF of
            // 6,000,000 bytes shows the size error and is deleted.
            file.length() > getMaxFileSize() -> {
                mView.showErrorDialog(mResources.getErrorTitle(), mResources.getErrorMessage(maxFileSizeMb), mResources.getOkButtonText())
                file.delete()
            }
            else -> mView.openFile(file)
        }
    }

    private fun setTitle(title: String) {
        // Trimming makes a title of only spaces count as blank, which disables saving, and keeps
        // surrounding spaces out of the file name.
        this.title = title.trim()
        mView.setSaveEnabled(this.title.isNotBlank())
    }

    private fun canAddPage(): Boolean {
        return pages.size < maxPages
    }

    private fun getPageLabel(): String {
        // Shows the index 1-based, so currentPage 0 with 3 pages reads "Page 1 of 3".
        return "Page ${currentPage + 1} of ${pages.size}"
    }

    /**
     * Showing the discard dialog is a side effect of this check; it returns true only when there
     * are pages to lose.
     */
    override fun isReady(): Boolean {
        return when {
            pages.isNotEmpty() -> {
                mView.showDiscardDialog()
                true
            }
            else -> false
        }
    }

    private fun getMaxFileSize() = maxFileSizeMb * 1024 * 1024

    /**
     * The presenter calls these methods only after attach, and save results reach them on the UI
     * scheduler.
     */
    interface ScanView {
        fun showPages(pages: List<File>)
        fun notifyDataChanged()
        fun clearDraft()
        fun setPageLabel(label: String)
        fun setCurrentPage(page: Int)
        fun setAddPageEnabled(enabled: Boolean)
        fun setTitleText(title: String)
        fun setSaveEnabled(enabled: Boolean)
        fun setLoading(loading: Boolean)
        fun showDiscardDialog()
        fun openFile(file: File)
        fun finish()
        fun showErrorDialog(title: String, message: String, buttonText: String)
        fun showProgress()
        fun showPermissionDenied()
        fun showPermissionRationale()
        fun share(paths: List<File>, title: String)
    }

    /**
     * Supplies the user-facing text for dialogs; getErrorMessage receives the size limit in
     * megabytes.
     */
    interface ScanResources {
        fun getErrorTitle(): String
        fun getOkButtonText(): String
        fun getErrorMessage(maxFileSizeMb: Int): String
        fun getSavingTitle(): String
        fun getNextLabel(): String
        fun getCancelLabel(): String
        fun getShareTitle(): String
        fun getSaveFailedTitle(): String
        fun getSaveErrorTitle(): String
        fun getSaveErrorMessage(): String
        fun getSavedTitle(): String
        fun getDeleteTitle(): String
    }

    /**
     * save gets a new writer for each run, adds every page in list order, then writes the output
     * file; the declared IO exceptions end up in onSaveError.
     */
    interface PdfMaker {
        fun createWriter() : PdfWriter

        interface PdfWriter {
            @Throws(IOException::class)
            fun save(outputFile: File)

            @Throws(FileNotFoundException::class)
            fun addFile(imageFile: File)
        }
    }
}
