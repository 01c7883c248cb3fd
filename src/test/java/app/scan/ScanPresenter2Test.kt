/*
 * Drives ScanPresenter2 with a recording view and fixed resource strings, then checks the page
 * order and the exact sequence of view calls; the third test drives ScanPresenter with reflective
 * fakes and immediate schedulers to follow its save failure path. Each view call appends a tagged
 * string to shown, so one assertEquals checks both which calls happened and in what order. The
 * file manager proxy answers every call with null and is shared by all three tests.
 */
package app.scan

import app.core.FileManager
import com.almedor.resident.activity.answering
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.lang.reflect.Proxy

/** Reordering the pages of a scanned document before it is saved (ReorderPagesActivity). */
class ScanPresenter2Test {

    /**
     * Log of view calls in call order; JUnit 4 builds a new instance of the class for each test
     * method, so every test starts with an empty list.
     */
    private val shown = mutableListOf<String>()
    /**
     * Each override records a tag, and showFiles also records the title and the file names, so the
     * checks compare plain strings.
     */
    private val view = object : ScanPresenter2.ScanView {
        override fun showFiles(files: List<File>, title: String) { shown += "files:$title:" + files.joinToString(",") { it.name } }
        override fun notifyFilesMoved() { shown += "moved" }
        override fun showSaveDialog(title: String, message: String, name: String, error: String) { shown += "save?" }
    }
    private val resources = object : ScanPresenter2.ScanResources {
        override val saveTitle = "Save"
        override val savingMessage = "Saving"
        override val documentName = "Name"
        override val errorMessage = "Error"
    }
    // The file store is not used while pages are reordered.
    private val fileManager = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FileManager::class.java)) { _, _, _ -> null } as FileManager

    @Test
    fun movingAPageReordersThePagesAndLeavingThenAsksToSave() {
        val presenter = ScanPresenter2(fileManager, resources)
        presenter.attach(view, listOf(File("1.jpg"), File("2.jpg"), File("3.jpg")), "Lease")
        // Moves index 2 to index 0, taking the last page to the front: 1,2,3 becomes 3,1,2, as
        // checked below.
        presenter.moveFile(2, 0)
        assertEquals(listOf("3.jpg", "1.jpg", "2.jpg"), presenter.files.map { it.name })
        assertTrue(presenter.isReady())
        presenter.saveDocument()
        // moveFile reports moved at once; saveDocument after a change first asks with the save
        // dialog, then shows the reordered files under the title given to attach.
        assertEquals(listOf("moved", "save?", "files:Lease:3.jpg,1.jpg,2.jpg"), shown)
    }

    @Test
    fun anUntouchedDocumentLeavesWithoutAskingAndKeepsTheDefaultTitle() {
        val presenter = ScanPresenter2(fileManager, resources)
        // Null pages and a null title: the title falls back to My-Scan, and with nothing moved the
        // presenter is not ready and makes no view call.
        presenter.attach(view, null, null)
        assertFalse(presenter.isReady())
        assertEquals("My-Scan", presenter.title)
        assertTrue(shown.isEmpty())
    }

    /** Saving a document whose page cannot be read ends the loading and shows an error instead of crashing. */
    @Test
    fun aFailedSaveEndsTheLoadingAndShowsAnError() {
        val calls = mutableListOf<String>()
        // The lambda gets each call's method name and arguments; only setLoading and
        // showErrorDialog are logged, each with its first argument.
        val scanView = answering<ScanPresenter.ScanView> { name, args ->
            if (name == "setLoading" || name == "showErrorDialog") calls += "$name:${args!![0]}"
            null
        }
        // Its writer throws FileNotFoundException on the first page added, so the save fails
        // before save(outputFile) is reached.
        val unreadablePages = object : ScanPresenter.PdfMaker {
            override fun createWriter() = object : ScanPresenter.PdfMaker.PdfWriter {
                override fun save(outputFile: File) {}
                override fun addFile(imageFile: File) { throw java.io.FileNotFoundException(imageFile.path) }
            }
        }
        // Each resource getter answers with its own method name, so the error title shows up as
        // getSaveErrorTitle; trampoline schedulers run the work on the calling thread, so save has
        // finished when the next line runs.
        val presenter = ScanPresenter(fileManager, answering<ScanPresenter.ScanResources> { name, _ -> name },
            Schedulers.trampoline(), Schedulers.trampoline(), unreadablePages)
        presenter.attach(scanView, answering(), listOf(File("1.jpg")), "Lease", 5)
        presenter.save()
        // Loading is switched on and then off before the error dialog appears, and the dialog
        // receives the save error title.
        assertEquals(listOf("setLoading:true", "setLoading:false", "showErrorDialog:getSaveErrorTitle"), calls)
    }
}
