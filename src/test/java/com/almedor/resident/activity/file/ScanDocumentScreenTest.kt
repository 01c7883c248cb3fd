package com.almedor.resident.activity.file

import android.Manifest
import android.hardware.Camera
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog

/**
 * J47 (scan): a request's file source offers the app's own scanner; choosing it opens the document
 * editor (CreateDocumentActivity), which opens the page scanner (ScanPagesActivity) on the camera.
 */
@RunWith(RobolectricTestRunner::class)
class ScanDocumentScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = SignedInApp.start()
        @AfterClass @JvmStatic fun stop() = SignedInApp.stop()
    }

    @After fun tearDown() { stopKoin(); ShadowCamera.clearCameraInfo() }

    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun theScanChoiceOpensTheEditorAndThePageScanner() {
        SignedInApp.signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })

        val source = Robolectric.buildActivity(RequestFileSourceActivity::class.java,
            RequestFileSourceActivity.createIntent(app)).setup().get()
        var row = find(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.app_name))!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        SignedInApp.idleUntil { shadowOf(source).peekNextStartedActivity() != null }
        val editorIntent = shadowOf(source).nextStartedActivity
        assertEquals(CreateDocumentActivity::class.java.name, editorIntent.component!!.className)

        val editor = Robolectric.buildActivity(CreateDocumentActivity::class.java, editorIntent).setup().get()
        SignedInApp.idleUntil { shadowOf(editor).peekNextStartedActivity() != null }
        val scanIntent = shadowOf(editor).nextStartedActivity
        assertEquals(ScanPagesActivity::class.java.name, scanIntent.component!!.className)
        Robolectric.buildActivity(ScanPagesActivity::class.java, scanIntent).setup().get()
    }
}
