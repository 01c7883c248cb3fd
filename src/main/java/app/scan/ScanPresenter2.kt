/*
 * Holds an ordered list of page files and a title for a scan, marking it modified whenever pages
 * are reordered or the title changes. attach supplies the view and any saved state, and isReady
 * shows a save dialog only when something changed.
 */
package app.scan

import app.core.FileManager as FileStore
import app.ui.Checkable
import java.io.File

class ScanPresenter2(
    private val mFileManager: FileStore,
    private val mResources: ScanResources
) : Checkable {
    private lateinit var view: ScanView
    private var modified = false
    var files: MutableList<File> = mutableListOf()
        private set
    var title = "My-Scan"
        private set

    fun attach(view: ScanView, files: List<File>?, title: String?) {
        this.view = view
        // A null files or title keeps the current value, an empty list or My-Scan.
        files?.let { this.files = it.toMutableList() }
        title?.let { this.title = it }
    }

    override fun isReady(): Boolean {
        // Returns true after showing the dialog when modified, and false with nothing shown
        // otherwise.
        return if (isModified()) {
            view.showSaveDialog(
                mResources.saveTitle,
                mResources.savingMessage,
                mResources.documentName,
                mResources.errorMessage
            )
            true
        } else false
    }

    fun isModified() = modified

    fun moveFile(position: Int, newPosition: Int) {
        modified = true
        // newPosition counts after removal: [a, b, c] with moveFile(0, 2) gives [b, c, a];
        // out-of-range indices throw.
        files.removeAt(position).let { files.add(newPosition, it) }
        view.notifyFilesMoved()
    }

    fun saveDocument() = view.showFiles(files, title)

    fun changeTitle(title: String) {
        modified = true
        this.title = title
    }

    interface ScanResources {
        val saveTitle: String
        val savingMessage: String
        val documentName: String
        val errorMessage: String
    }

    interface ScanView {
        fun showFiles(files: List<File>, title: String)
        fun notifyFilesMoved()
        fun showSaveDialog(title: String, saveMsg: String, docName: String, errorMsg: String)
    }
}
