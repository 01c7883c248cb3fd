package com.almedor.resident.fragment.documents

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.core.FileDataSource
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.file.FileActivity
import com.almedor.resident.activity.file.PreviewPDFActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The Documents tab (MainTabsController's documents item, opened as the More overflow
 * opens it) lists the lease's documents (v1/documents), newest first; a document opens the file
 * viewer; the list's Sort orders it by title.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentsTabScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @After fun tearDown() = stopKoin()

    /** The documents list as the More overflow opens it, for the resident's first lease, once loaded. */
    private fun openDocumentsList(): FragmentActivity {
        SignedInApp.signIn()
        SignedInApp.pickLease()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, FragmentActivity.createIntent(
            RuntimeEnvironment.getApplication(), ViewDocumentListFragment::class.java.name)).setup().get()
        SignedInApp.idleUntil { "Parking map" in SignedInApp.texts(activity.window.decorView) }
        return activity
    }

    /** Taps the document's row; the intent it starts. */
    private fun tapDocument(activity: FragmentActivity, title: String): Intent {
        var row = SignedInApp.find(activity.window.decorView, title)!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        SignedInApp.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun listsTheLeaseDocumentsNewestFirstAndOpensOne() {
        val activity = openDocumentsList()
        assertEquals(listOf("Pool rules", "Parking map", "Lease agreement"), SignedInApp.texts(activity.window.decorView)
            .filter { it in setOf("Pool rules", "Parking map", "Lease agreement") })

        val viewer = tapDocument(activity, "Pool rules")
        assertEquals(FileActivity::class.java.name, viewer.component!!.className)

        // the device downloads the document and the viewer shows it
        val file = SignedInApp.open(viewer)
        SignedInApp.idleUntil { shadowOf(file).peekNextStartedActivity() != null }
        val pdf = shadowOf(file).nextStartedActivity
        assertEquals(PreviewPDFActivity::class.java.name, pdf.component!!.className)
        // the preview opens the PDF and shows its one page (no fallback to the open-with flow)
        val preview = SignedInApp.open(pdf)
        SignedInApp.idleUntil { "1 / 1" in SignedInApp.texts(preview.window.decorView) }
        // nothing else is opened (the finished viewer, never destroyed here, may hear the download's end once more)
        assertTrue(generateSequence { shadowOf(preview).nextStartedActivity }.all { it.component?.className == PreviewPDFActivity::class.java.name })
        // the viewer's word "Open or share" is its button: a tap on it opens the file screen's choices
        SignedInApp.tap(preview.window.decorView, "Open or share")
        assertEquals(FileActivity::class.java.name, shadowOf(preview).nextStartedActivity.component!!.className)
        // its Refresh fetches the document again and the file screen closes once it is there
        SignedInApp.tap(preview.window.decorView, "Refresh")
        val refreshed = SignedInApp.open(shadowOf(preview).nextStartedActivity)
        SignedInApp.idleUntil { refreshed.isFinishing }
    }

    /** The list's Sort, by title in its sheet and applied, lists the documents by title. */
    @Test
    fun sortingByTitleListsTheDocumentsByTitle() {
        val activity = openDocumentsList()
        shadowOf(activity).clickMenuItem(R.id.Sort)
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        SignedInApp.tap(sheet, activity.getString(R.string.layout_sort_title))
        SignedInApp.tap(sheet, activity.getString(R.string.sort_apply))
        val titles = setOf("Pool rules", "Parking map", "Lease agreement")
        SignedInApp.idleUntil { SignedInApp.texts(activity.window.decorView).filter { it in titles } == listOf("Lease agreement", "Parking map", "Pool rules") }
    }

    /** The list's search item opens the search (no empty header before a query), and a query that matches nothing says so in the empty header. */
    @Test
    fun aSearchWithNoMatchShowsTheEmptyHeadersTitleAndHint() {
        val list = openDocumentsList()
        shadowOf(list).clickMenuItem(R.id.Search)
        val search = SignedInApp.open(shadowOf(list).nextStartedActivity)
        assertFalse("nothing searched yet", search.findViewById<View>(R.id.frame_card_primary_text)!!.isShown)
        search.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)!!.setText("zzzzzz")
        SignedInApp.idleUntil { search.findViewById<View>(R.id.frame_card_primary_text)!!.isShown }
        assertEquals(listOf(search.getString(R.string.empty_search_title), search.getString(R.string.empty_search_instructions)),
            listOf(R.id.frame_card_primary_text, R.id.frame_card_secondary_text).map { search.findViewById<TextView>(it)!!.text.toString() })
    }

    /**
     * Rule: the app's downloader (App's FileDataSource) finds a past download among the
     * successful ones only: a download still under way is none, so the file viewer's refresh waits
     * for its end, which opens the preview once.
     */
    @Test
    fun aDownloadUnderWayIsNoPastDownloadUntilItEnds() {
        SignedInApp.signIn()
        val downloads = GlobalContext.get().get<FileDataSource>()
        val stored = SignedInApp.backend.files.seed("house-rules.pdf", "PDF").get("PhysicalFileName").asString
        val id = downloads.enqueueDownload(SignedInApp.backend.url + "storage/" + stored, "house-rules.pdf", true, false)
        assertNull(downloads.findPastDownload("house-rules.pdf"))
        SignedInApp.idleUntil { downloads.getDownloadResult(id) != null }
        assertEquals(downloads.getDownloadResult(id), downloads.findPastDownload("house-rules.pdf"))
    }

    /**
     * Rule: the file viewer's status (a download under way) gives way to the next status
     * without closing the viewer, so the download's end still reaches it; cancelling the status
     * closes the viewer.
     */
    @Test
    fun aReplacedStatusKeepsTheFileViewerOpenAndCancellingItClosesIt() {
        val file = SignedInApp.open(tapDocument(openDocumentsList(), "Quiet hours")) as FileActivity
        // as the presenter does: a status while the URL is looked up, another once the download is queued
        file.showStatus("Downloading")
        file.showStatus("Downloading")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(file.isFinishing)
        ShadowDialog.getLatestDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(file.isFinishing)
    }
}
