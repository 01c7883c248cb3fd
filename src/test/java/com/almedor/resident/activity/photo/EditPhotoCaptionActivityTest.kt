/*
 * Checks that a caption passed in through CaptionEditActivity.createIntent fills the input, and
 * that an edited caption comes back as the result. The activity is built straight from its start
 * intent, so no preview screen runs: the test reads the finished activity's result code and intent
 * with Robolectric's shadow.
 */
package com.almedor.resident.activity.photo

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import app.preview.CaptionEditActivity
import app.resources2.IdRes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Captioning an attached photo (EditPhotoCaptionActivity from the photo preview). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EditPhotoCaptionActivityTest {

    @Test
    fun theCaptionAsEditedGoesBackToThePreview() {
        // The base intent names EditPhotoCaptionActivity as its target, and createIntent adds the
        // starting caption "Sink" and the value 0.
        val start = CaptionEditActivity.createIntent(
            Intent(RuntimeEnvironment.getApplication(), EditPhotoCaptionActivity::class.java), "Sink", 0)
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be looked up and clicked.
        val activity = Robolectric.buildActivity(EditPhotoCaptionActivity::class.java, start).setup().get()

        val input = activity.requireViewById<EditText>(IdRes.searchInput)
        assertEquals("Sink", input.text.toString())
        input.setText("Leaking sink")
        // Tapping the menu button must finish the activity with the edited caption as its result,
        // which the next lines check.
        activity.requireViewById<android.view.View>(IdRes.menuButton).performClick()

        assertTrue(activity.isFinishing)
        val result = shadowOf(activity)
        assertEquals("Leaking sink", CaptionEditActivity.parseResult(result.resultCode, result.resultIntent))
        // The same result intent gives null when paired with RESULT_CANCELED, so parseResult
        // decides by the result code and not only by the intent's contents.
        assertEquals(null, CaptionEditActivity.parseResult(Activity.RESULT_CANCELED, result.resultIntent))
    }
}
