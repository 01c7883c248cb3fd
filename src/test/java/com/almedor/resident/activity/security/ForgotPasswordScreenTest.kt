package com.almedor.resident.activity.security

import android.content.Intent
import android.widget.Button
import com.almedor.resident.BackendRule
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.signIn.InviteEmailSentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The forgot-password screen (nothing in the app opens it; it is opened as its intent names
 * it) sends the e-mail through App's modules to v1/resetPassword, which mails a set-password link,
 * and goes on to "check your e-mail".
 */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @After fun tearDown() = SignedInApp.closeApp()

    @Test
    fun theEmailIsMailedALinkAndTheScreenSaysToCheckIt() {
        val email = "dana.reyes@example.com"
        val screen = SignedInApp.open(Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity::class.java).putExtra("email", email))
        val submit = screen.findViewById<Button>(resources.Ids.submit_button)!!
        SignedInApp.idleUntil { submit.isEnabled }
        submit.performClick()

        val sent = SignedInApp.started()
        assertEquals(InviteEmailSentActivity::class.java.name, sent.component?.className)
        assertTrue(backendRule.server.mailTo(email)!!.startsWith("https://harborview/set-password?token="))
        val check = SignedInApp.open(sent)
        assertTrue(email in SignedInApp.texts(check.window.decorView))
    }
}
