/*
 * One end-to-end test, signed in through SignedInApp against the class-wide backend, follows a
 * document from a faked system picker, through the file source activity and into the file list,
 * then on to the batch uploader. Robolectric records started intents instead of launching them, so
 * each hop is done by hand. The started intent is read from the shadow, the next activity is built
 * from it, and its result is fed back with receiveResult. find and clickable locate a row by its
 * text and climb to the view that holds the click listener. The last step fetches the uploaded
 * file with OkHttp and compares its bytes to the ones handed to the picker.
 */
package com.almedor.resident.activity.file

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.api.PairQuery
import app.batchupload.BatchUploadHost
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.FileDTO
import io.reactivex.rxjava3.core.Observable
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
 * A violation message's file list (FileListFragment, as ViolationSendMessageFragment opens it
 * with ViolationsFileSourceActivity as its source) takes a document picked through the source's
 * sheet ("Browse": the system picker), returns it, and the batch uploader (App's PairQuery) uploads
 * it to the backend replacement, which then serves the same bytes.
 */
@RunWith(RobolectricTestRunner::class)
class AttachFilesScreenTest {
    /**
     * A class rule, so one backend serves the whole class.
     */
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    /**
     * Clears the global Koin context after the test.
     */
    @After fun tearDown() = stopKoin()

    /**
     * Depth-first search for the first TextView whose text equals text exactly. It checks each
     * view before its children, and children in index order. Returns null when nothing matches.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /**
     * Climbs parents from v until one has a click listener. v must sit under a clickable ancestor,
     * or the cast of a non-View parent fails.
     */
    private fun clickable(v: View): View { var row = v; while (!row.hasOnClickListeners()) row = row.parent as View; return row }

    @Test
    fun aPickedDocumentIsAttachedAndUploaded() {
        SignedInApp.signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The device's document picker, and the document it hands back.
        val content = "%PDF-1.4 signed notice".toByteArray()
        val uri = Uri.parse("content://com.android.providers.downloads.documents/document/77")
        // The same uri is later returned as the picker's result. notice.pdf and content are what
        // the list row and the uploaded file are checked against.
        SignedInApp.pickerHandsBack(uri, "notice.pdf", content)

        // Arguments go to createIntent in order: an empty starting list, 5L, true, the source
        // activity's intent, and 12582912. The 5L comes back as each file's entityTypeId in the
        // assertions below.
        val list = Robolectric.buildActivity(FragmentActivity::class.java, FileListFragment.createIntent(app, emptyList(), 5L,
            true, ViolationsFileSourceActivity.createIntent(app), 12582912)).setup().get()
        // firstButton starts the source activity, not the picker, as the next assertion checks.
        list.findViewById<View>(R.id.firstButton)!!.performClick()
        val sourceIntent = shadowOf(list).nextStartedActivity
        assertEquals(ViolationsFileSourceActivity::class.java.name, sourceIntent.component!!.className)

        val source = Robolectric.buildActivity(ViolationsFileSourceActivity::class.java, sourceIntent).setup().get()
        // The source shows its choices in a dialog once it is set up, so the latest dialog is that
        // sheet.
        val sheet = ShadowDialog.getLatestDialog()
        clickable(find(sheet.window!!.decorView, app.getString(R.string.browse))!!).performClick()
        // The picker intent appears asynchronously. peek leaves it in place so nextStartedActivity
        // can then take it.
        SignedInApp.idleUntil { shadowOf(source).peekNextStartedActivity() != null }
        val pick = shadowOf(source).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // The picker's result carries the uri registered at the start, and the source then
        // finishes with RESULT_OK.
        shadowOf(source).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals(Activity.RESULT_OK, shadowOf(source).resultCode)

        // Hands the source's result intent to the list for sourceIntent's request, as the system
        // would.
        shadowOf(list).receiveResult(sourceIntent, Activity.RESULT_OK, shadowOf(source).resultIntent)
        // The row appears only after the list has processed the file asynchronously.
        SignedInApp.idleUntil { find(list.window.decorView, "notice.pdf") != null }
        // The row's file-type badge, and its delete asking first (cancelled here).
        assertNotNull(list.findViewById<ImageView>(R.id.bannerImage)!!.drawable)
        list.findViewById<View>(R.id.itemActionButton)!!.performClick()
        val confirm = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(app.getString(R.string.deletePhoto), confirm.titleView.text.toString())
        // Cancelling keeps the file, so the list still returns exactly one entry.
        confirm.cancel()
        // secondButton finishes the list with its files, and parseResult reads them back from the
        // result code and intent.
        list.findViewById<View>(R.id.secondButton)!!.performClick()
        val attached = FileListFragment.parseResult(shadowOf(list).resultCode, shadowOf(list).resultIntent)!!
        assertEquals(listOf("notice.pdf" to 5L), attached.map { it.file!!.name to it.entityTypeId })

        @Suppress("UNCHECKED_CAST")
        val uploader = GlobalContext.get().get<PairQuery>().getPairById(0).second as BatchUploadHost
        // As the violation's presenter does: the files first, then the status and result streams.
        uploader.update(attached)
        // Subscribing to load and result only after update follows the presenter's order. The test
        // waits until load's Int values include 1.
        val status = (uploader.load(false) as Observable<Int>).test()
        val uploads = uploader.result().test()
        SignedInApp.idleUntil { status.values().contains(1) }
        // The last emission of result, which must be a list holding exactly one FileDTO.
        val file = (uploads.values().last() as List<*>).single() as FileDTO
        assertEquals("notice.pdf" to 5L, file.originalFileName to file.entityTypeId)
        // The stored file's URL is baseUrl followed by physicalFileName. A plain OkHttpClient
        // fetches it from the backend.
        val stored = OkHttpClient().newCall(Request.Builder().url(file.baseUrl + file.physicalFileName).build()).execute()
        assertArrayEquals(content, stored.body!!.bytes())
    }
}
