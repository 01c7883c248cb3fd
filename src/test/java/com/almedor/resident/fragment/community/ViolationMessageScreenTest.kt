package com.almedor.resident.fragment.community

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.file.ViolationsFileSourceActivity
import com.almedor.resident.activity.violations.ViolationActivity
import com.almedor.resident.fragment.generic.EditTextFragment
import com.almedor.resident.fragment.violations.ViolationSendMessageFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * From a violation's details (ViolationActivity, App's own Koin modules, signed in at the
 * backend replacement), its button opens the message screen; a message written in the text editor
 * and a photo picked through ViolationsFileSourceActivity (then the files list, whose add and done
 * buttons read as such, one above the other) are sent (the photo uploaded by App's
 * batch uploader, then `PUT v2/violations/{id}`), the screen closes, and the violation's details
 * show the sent photo among its files. A message on a resolved violation is refused: the
 * screen shows an error dialog and stays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ViolationMessageScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @get:Rule
    val folder = TemporaryFolder()

    @After fun tearDown() = SignedInApp.closeApp()

    @Test
    fun aMessageWithAPhotoIsSentAndShows() {
        signInOnFirstLease()
        val app = RuntimeEnvironment.getApplication()

        val details = SignedInApp.open(ViolationActivity.createIntent(app, 401))
        SignedInApp.idleUntil { "Storage" in SignedInApp.texts(details.window.decorView) }
        assertFalse("fence.jpg" in SignedInApp.texts(details.window.decorView))
        details.findViewById<View>(R.id.actionButton)!!.performClick()
        val intent = shadowOf(details).nextStartedActivity
        assertEquals(ViolationSendMessageFragment::class.java.name, intent.getStringExtra(FragmentActivity.FRAGMENT_NAME))

        val screen = SignedInApp.open(intent)
        val submit = screen.findViewById<View>(R.id.actionButton)!!
        assertFalse(submit.isEnabled)

        // The message field opens the text editor; what it returns is the message.
        screen.findViewById<View>(R.id.autoCompleteInput)!!.performClick()
        val editor = shadowOf(screen).nextStartedActivity
        assertEquals(EditTextFragment::class.java.name, editor.getStringExtra(FragmentActivity.FRAGMENT_NAME))
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, Intent().putExtra("content", "The bicycles are in the bike room now."))

        // With no file yet, the photos field opens the violation's file source; its photo is attached.
        screen.findViewById<View>(R.id.labelView)!!.performClick()
        val source = shadowOf(screen).nextStartedActivity
        assertEquals(ViolationsFileSourceActivity::class.java.name, source.component!!.className)
        val photo = folder.newFile("fence.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        shadowOf(screen).receiveResult(source, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("newFiles", arrayListOf(photo.path)))
        SignedInApp.idleUntil { submit.isEnabled }

        // With a file attached, the field opens the files list: its add and done buttons show
        // their words one above the other, and done hands the files back.
        screen.findViewById<View>(R.id.labelView)!!.performClick()
        val fileList = shadowOf(screen).nextStartedActivity
        val files = SignedInApp.open(fileList)
        assertTrue(files.findViewById<View>(R.id.firstButton)!!.bottom <= files.findViewById<View>(R.id.secondButton)!!.top)
        assertTrue(SignedInApp.find(files.window.decorView, files.getString(R.string.layout_add_file)) != null)
        SignedInApp.tap(files.window.decorView, files.getString(R.string.done))
        shadowOf(screen).receiveResult(fileList, Activity.RESULT_OK, shadowOf(files).resultIntent)

        submit.performClick()
        SignedInApp.idleUntil { screen.isFinishing }

        // Leaving refreshed the violation: the sent photo is among its files (the list laid out
        // tall enough to hold every row).
        val list = details.findViewById<RecyclerView>(R.id.recyclerView)!!
        SignedInApp.idleUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 20000)
            "fence.jpg" in SignedInApp.texts(list)
        }
        assertTrue("balcony.jpg" in SignedInApp.texts(list))
    }

    @Test
    fun aMessageOnAResolvedViolationIsRefused() {
        signInOnFirstLease()
        val details = SignedInApp.open(ViolationActivity.createIntent(RuntimeEnvironment.getApplication(), 402))
        SignedInApp.idleUntil { "Resolved" in SignedInApp.texts(details.window.decorView) }
        details.findViewById<View>(R.id.actionButton)!!.performClick()
        val screen = SignedInApp.open(shadowOf(details).nextStartedActivity)
        screen.findViewById<View>(R.id.autoCompleteInput)!!.performClick()
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivity, Activity.RESULT_OK,
            Intent().putExtra("content", "The bags are gone."))
        screen.findViewById<View>(R.id.actionButton)!!.performClick()

        // The progress dialog ("Sending…") goes; the refusal's error dialog shows.
        val shown = { ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { SignedInApp.texts(it.window!!.decorView) } }
        SignedInApp.idleUntil { "Please check your entry" in shown() }
        assertFalse(shown().toString(), "Sending…" in shown())
        assertFalse(screen.isFinishing)
    }

    private fun signInOnFirstLease() {
        SignedInApp.signIn()
        SignedInApp.pickLease()
    }
}
