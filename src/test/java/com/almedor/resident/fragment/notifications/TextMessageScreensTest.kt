package com.almedor.resident.fragment.notifications

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.emailsettings.CommunicationSettingsContract
import backend.BackendServer.Companion.long
import backend.BackendServer.Companion.obj
import backend.BackendServer.Companion.str
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.SignedInApp.idleUntil
import com.almedor.resident.SignedInApp.open
import com.almedor.resident.SignedInApp.started
import com.almedor.resident.SignedInApp.tap
import com.almedor.resident.SignedInApp.texts
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.MainActivity
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * For a resident without a mobile number, the notifications menu's text-message row asks for
 * one; once it is saved the text-message screen offers the opt-in, whose invite is sent to that
 * number (invite-sent screen). Then the number's rules.
 */
@RunWith(RobolectricTestRunner::class)
class TextMessageScreensTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @After fun tearDown() = SignedInApp.closeApp()

    private val app = RuntimeEnvironment.getApplication()
    private val Activity.screen: View get() = window.decorView
    private fun user() = SignedInApp.backend.users.first { it.obj("User").long("Id") == 7001L }.obj("User")

    /** The phone number form, as the text-message row opens it for a resident without a mobile number. */
    private fun phoneNumberForm(): Activity {
        user().add("MobilePhoneNumber", JsonNull.INSTANCE)
        SignedInApp.signIn()
        SignedInApp.loadSession(MainActivity.createIntent(app))
        // the settings menu's notifications row (ItemIds.secondRes) shows once the dashboard (still
        // out of the build) has stored the communication settings: the screen that row opens
        val notifications = open(NotificationsFragment.createIntent(app))
        val row = app.getString(CommunicationSettingsContract.textMessageRow)
        idleUntil { texts(notifications.screen).contains(row) }
        tap(notifications.screen, row)
        val form = open(started())
        assertEquals(SavePhoneNumberFragment::class.java.name, form.intent.getStringExtra(FragmentActivity.FRAGMENT_NAME))
        return form
    }

    @Test
    fun aSavedNumberIsOptedInAndTheInviteIsSentToIt() {
        val form = phoneNumberForm()
        form.findViewById<TextView>(R.id.formInput)!!.text = "5035550199"
        form.findViewById<View>(R.id.submitButton)!!.performClick()
        val textMessages = open(started())
        assertEquals("(503) 555-0199", user().str("MobilePhoneNumber"))
        assertEquals(TextMessageFragment::class.java.name, textMessages.intent.getStringExtra(FragmentActivity.FRAGMENT_NAME))
        // Learn more: the help article says what the messages are and how to stop them
        tap(textMessages.screen, app.getString(R.string.text_message_learn_more))
        assertTrue(texts(open(started()).screen).any { it.contains("reply STOP") })

        tap(textMessages.screen, app.getString(R.string.text_message_opt_in_button))
        val sent = open(started())
        assertEquals(TextMessageInviteSentFragment::class.java.name, sent.intent.getStringExtra(FragmentActivity.FRAGMENT_NAME))
        assertTrue(texts(sent.screen).any { it.contains("(503) 555-0199") })
        assertEquals(1L, user().long("SMSOptinStatus"))
    }

    @Test
    fun aMissingOrShortNumberIsRefusedOnTheForm() {
        val form = phoneNumberForm()
        val layout = form.findViewById<TextInputLayout>(R.id.formInputLayout)!!
        form.findViewById<View>(R.id.submitButton)!!.performClick()
        assertEquals(app.getString(R.string.phoneNumberRequired), layout.error.toString())
        form.findViewById<TextView>(R.id.formInput)!!.text = "555-01"
        form.findViewById<View>(R.id.submitButton)!!.performClick()
        assertEquals(app.getString(R.string.phoneNumberInvalid), layout.error.toString())
        assertFalse(user().has("MobilePhoneNumber") && !user().get("MobilePhoneNumber").isJsonNull)
    }
}
