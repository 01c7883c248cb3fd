/*
 * Two tests share openScanner. It signs in with a camera, opens the request file source, and taps
 * the "Scan a document" row in its dialog. It then follows the started intents from source to
 * editor to scanner, checking each component along the way. The first test checks only that chain.
 * The second drives the scanner through a stop and restart and counts the camera preview's layout
 * passes: it fails at the fiftieth and needs at least one. tearDown clears Koin and ShadowCamera's
 * camera info so the next test starts empty.
 */
package com.almedor.resident.activity.file

import android.os.Looper
import android.view.View
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Scan: a request's file source offers the app's own scanner; choosing it opens the document
 * editor (CreateDocumentActivity), which opens the page scanner (ScanPagesActivity) on the camera.
 */
@RunWith(RobolectricTestRunner::class)
class ScanDocumentScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    /**
     * ShadowCamera's camera info is static, so it is cleared along with Koin after each test.
     */
    @After fun tearDown() { stopKoin(); ShadowCamera.clearCameraInfo() }

    @Test
    fun theScanChoiceOpensTheEditorAndThePageScanner() {
        // openScanner's own assertions are the whole test.
        openScanner()
    }

    @Test
    fun thePageScannerSettlesWhenItComesBackFromAPage() {
        val scanner = openScanner()
        // Counts preview layout changes from here on. The check throws when the count reaches 50,
        // so a preview that keeps re-laying itself out fails the test instead of hanging it.
        var layouts = 0
        scanner.get().findViewById<View>(R.id.scan_pages_camera_preview)!!.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            check(++layouts < 50) { "the camera preview lays itself out without end" }
        }
        // back from the page review ("Use this page"): the camera restarts in a new preview
        scanner.pause().stop().restart().resume()
        // Two seconds of main-looper time let the restarted preview settle. layouts > 0 shows it
        // laid out at least once after the listener was added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(layouts > 0)
    }

    private fun openScanner(): ActivityController<ScanPagesActivity> {
        SignedInApp.signInWithCamera()
        val app = RuntimeEnvironment.getApplication()

        val source = Robolectric.buildActivity(RequestFileSourceActivity::class.java,
            RequestFileSourceActivity.createIntent(app)).setup().get()
        // Finds the row by its exact text, then climbs to its first ancestor with a click
        // listener.
        var row = SignedInApp.find(ShadowDialog.getLatestDialog().window!!.decorView, "Scan a document")!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        // The editor is started asynchronously, so the test idles until an intent is queued.
        SignedInApp.idleUntil { shadowOf(source).peekNextStartedActivity() != null }
        val editorIntent = shadowOf(source).nextStartedActivity
        assertEquals(CreateDocumentActivity::class.java.name, editorIntent.component!!.className)

        val editor = Robolectric.buildActivity(CreateDocumentActivity::class.java, editorIntent).setup().get()
        // The editor starts the scanner on its own once set up; nothing is clicked here.
        SignedInApp.idleUntil { shadowOf(editor).peekNextStartedActivity() != null }
        val scanIntent = shadowOf(editor).nextStartedActivity
        assertEquals(ScanPagesActivity::class.java.name, scanIntent.component!!.className)
        // Returns the controller rather than the activity so the caller can drive its lifecycle.
        return Robolectric.buildActivity(ScanPagesActivity::class.java, scanIntent).setup()
    }
}
