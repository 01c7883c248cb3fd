package com.almedor.resident.activity.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import app.preview.AnnotationBaseActivity
import app.preview.BasePreviewActivity
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.file.ViolationsFileSourceActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Annotating an attached photo: a photo picked from the library in a violation message's file
 * source (ViolationsFileSourceActivity) opens the preview, whose annotation button opens the
 * annotation screen (undo, redo and save shown under the photo); a text placed there and saved
 * comes back to the preview, which keeps it when a later annotation is closed unsaved and returns it.
 */
@RunWith(RobolectricTestRunner::class)
class AnnotatePhotoScreenTest {

    @After fun tearDown() = SignedInApp.closeApp()

    @Test
    fun aPickedPhotoIsAnnotatedSavedAndAttached() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The device's photo picker, and the photo it hands back.
        val uri = Uri.parse("content://com.android.providers.media.documents/document/image:7")
        SignedInApp.pickerHandsBack(uri, "sink.jpg", ByteArray(64))

        val source = SignedInApp.open(ViolationsFileSourceActivity.createIntent(app))
        SignedInApp.tap(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.photo_library))
        val pick = SignedInApp.started()
        shadowOf(source).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        val preview = SignedInApp.open(SignedInApp.started())
        preview.requireViewById<View>(R.id.next_button).performClick()
        val annotationIntent = SignedInApp.started()
        val annotation = SignedInApp.open(annotationIntent)
        for (id in listOf(R.id.undo, R.id.redo, R.id.save)) {
            val control = annotation.requireViewById<View>(id)
            assertTrue(control.isShown && control.width > 0 && control.height > 0)
        }

        SignedInApp.tap(annotation.window.decorView, app.getString(R.string.textLabel))
        val editor = ShadowDialog.getLatestDialog().window!!.decorView
        editor.requireViewById<EditText>(R.id.annotationText).setText("Leak here")
        editor.requireViewById<View>(R.id.textDone).performClick()
        assertNotNull(SignedInApp.find(annotation.window.decorView, "Leak here"))
        annotation.requireViewById<View>(R.id.save).performClick()
        SignedInApp.idleUntil { annotation.isFinishing }
        val saved = AnnotationBaseActivity.getResultFile(shadowOf(annotation).resultCode, shadowOf(annotation).resultIntent)!!
        assertTrue(saved.exists())
        shadowOf(preview).receiveResult(annotationIntent, shadowOf(annotation).resultCode, shadowOf(annotation).resultIntent)

        // Annotating again, closed without saving, keeps the annotated photo.
        preview.requireViewById<View>(R.id.next_button).performClick()
        shadowOf(preview).receiveResult(SignedInApp.started(), Activity.RESULT_CANCELED, null)
        preview.requireViewById<View>(R.id.close_button).performClick()
        assertEquals(saved, BasePreviewActivity.parseResult(shadowOf(preview).resultCode, shadowOf(preview).resultIntent)!!.first)
    }
}
