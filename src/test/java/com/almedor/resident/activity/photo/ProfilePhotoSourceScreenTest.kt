package com.almedor.resident.activity.photo

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.ListView
import app.resources2.ResourceIds
import com.almedor.resident.BackendRule
import com.almedor.resident.SignedInApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The profile photo source (EditUserProfileFragment opens ProfilePhotoSourceActivity) offers
 * camera, library and files; the camera opens the capture screen, whose capture button takes a
 * picture through the device camera (Robolectric's camera shadow) into the app's cache, and the
 * confirmed photo comes back to the profile as the source's result.
 */
@RunWith(RobolectricTestRunner::class)
class ProfilePhotoSourceScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @After fun tearDown() { stopKoin(); ShadowCamera.clearCameraInfo() }

    @Test
    fun theCameraTakesAPhotoThatBecomesTheProfilePhoto() {
        SignedInApp.signInWithCamera()
        val app = RuntimeEnvironment.getApplication()

        val source = Robolectric.buildActivity(ProfilePhotoSourceActivity::class.java,
            ProfilePhotoSourceActivity.createIntent(app)).setup().get()
        val item = SignedInApp.find(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(ResourceIds.global_use_camera))!!
        val choices = generateSequence(item.parent) { it.parent }.first { it is ListView } as ListView
        choices.performItemClick(item, choices.getPositionForView(item), 0)
        SignedInApp.idleUntil { shadowOf(source).peekNextStartedActivity() != null }
        val captureIntent = shadowOf(source).nextStartedActivity
        // the choice closes the sheet, not the source: it waits for the capture's answer
        assertFalse(source.isFinishing)
        assertEquals(PhotoCaptureActivity::class.java.name, captureIntent.component!!.className)

        val capture = Robolectric.buildActivity(PhotoCaptureActivity::class.java, captureIntent).setup().get()
        // Flash is drawn in another colour while the flash is on (selected)
        val flash = SignedInApp.views(capture.window.decorView).single { it.contentDescription == "Flash" } as ImageView
        val off = flash.imageTintList!!.getColorForState(flash.drawableState, 0)
        SignedInApp.tap(capture.window.decorView, "Flash")
        assertTrue(flash.isSelected)
        assertNotEquals(off, flash.imageTintList!!.getColorForState(flash.drawableState, 0))
        SignedInApp.tap(capture.window.decorView, "Take photo")
        SignedInApp.idleUntil { shadowOf(capture).peekNextStartedActivity() != null }
        val confirm = shadowOf(capture).nextStartedActivity
        val photo = confirm.getSerializableExtra("imageFile") as File
        assertTrue(photo.exists())
        // The confirm screen's answer (ImageCaptionActivity.confirmFile): the photo, no caption.
        shadowOf(capture).receiveResult(confirm, Activity.RESULT_OK, Intent().putExtra("imageFile", photo).putExtra("caption", ""))
        shadowOf(source).receiveResult(captureIntent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
        assertEquals(photo, ProfilePhotoSourceActivity.parseResult(shadowOf(source).resultCode, shadowOf(source).resultIntent)!!.first)
    }
}
