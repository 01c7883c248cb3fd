/*
 * Checks FileListPresenter's attachment limits. Each setFiles call replaces the list. The first
 * broken rule shows up as one message on the upload task's subject, and observeLoading emits
 * whether the step may go on. Wizard is a small BaseListener whose saved state lives in a
 * BehaviorSubject, so the test can read what transformItem wrote after each change.
 */
package app.address

import android.app.Application
import app.store.BaseListener
import com.almedor.resident.R
import com.almedor.resident.data.LocalFileDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The attachment list of a wizard step (task updates): at most five files, none of 12 MB or more,
 * no executable types; the wizard's state is rebuilt from the list on every change.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileListRulesTest {

    /**
     * Gives real files on disk for each test and deletes them afterwards, because the presenter
     * checks actual file sizes.
     */
    @get:Rule val folder = TemporaryFolder()

    /**
     * savedState reads the subject's current value; updateSavedState applies the change and emits
     * the result.
     */
    private class Wizard : BaseListener<String> {
        override val stateEvents = BehaviorSubject.createDefault("")
        override val savedState: String get() = stateEvents.value!!
        override fun updateSavedState(update: (String) -> String) = stateEvents.onNext(update(savedState))
        override fun handleExit() = Unit
        override fun emitClose() = Unit
    }

    /**
     * The first lambda builds the type message from a string resource id, and the second builds
     * the limit message from its first argument ("limit 5", "limit 12"). transformItem turns the
     * list into "<n> files", and that becomes the wizard's saved state.
     */
    private val list = object : FileListPresenter<String>({ "type $it" }, { _, args -> "limit ${args[0]}" }) {
        override fun transformItem(item: Any?, files: List<LocalFileDTO>) = "${files.size} files"
    }.apply { setWizardHost(Wizard()) }

    /**
     * Creates each named file holding `bytes` bytes (10 by default) and wraps it in a
     * LocalFileDTO.
     */
    private fun files(vararg names: String, bytes: Int = 10): MutableList<Any?> =
        names.map { LocalFileDTO(folder.newFile(it).apply { writeBytes(ByteArray(bytes)) }) }.toMutableList()

    @Test
    fun fileCountSizeAndTypeLimitsReportTheFirstBrokenRule() {
        // Both subscriptions start before any files are set, so every message and flag gets
        // recorded.
        val messages = list.getUploadTask().subject.test()
        val canGoOn = list.observeLoading().test()

        // Two small files of allowed types pass every rule.
        list.setFiles(files("a.jpg", "b.pdf"))
        assertEquals(true, canGoOn.values().last())
        assertEquals("2 files", (list.getWizardHost() as Wizard).savedState)

        list.setFiles(files("1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg"))
        // 12 * 1024 * 1024 = 12,582,912 bytes, exactly 12 MB, and this size already counts as too
        // large.
        list.setFiles(files("big.mp4", bytes = 12 * 1024 * 1024))
        list.setFiles(files("run.exe"))
        assertEquals(listOf("limit 5", "limit 12", "type ${R.string.error_invalid_file_type}"), messages.values())
        // After the last refused list, the step may not go on. The saved state is still rebuilt,
        // from the one-file list.
        assertEquals(false, canGoOn.values().last())
        assertEquals("1 files", (list.getWizardHost() as Wizard).savedState)
    }
}
