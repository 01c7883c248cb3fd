package com.almedor.resident.activity.signIn

import android.app.Activity
import com.almedor.resident.BackendRule
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.security.SecurityProviderResolutionActivity
import com.almedor.resident.fragment.signIn.PickUnitAgreementFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The blocking notices, reached as the app reaches them through App's own modules: the lease
 * picker's call meeting an outage (503) opens the outage page; a security provider that Play
 * services must repair sends the landing to the repair screen, whose OK result restarts the landing.
 */
@RunWith(RobolectricTestRunner::class)
class BlockingNoticesTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        System.clearProperty("backend.outage")
        System.clearProperty("device.securityProviderError")
        SignedInApp.closeApp()
    }

    @Test
    fun anOutageAnswerOpensTheOutagePage() {
        SignedInApp.signIn()
        System.setProperty("backend.outage", "503")
        SignedInApp.open(PickUnitAgreementFragment.newIntent(app))

        val outage = SignedInApp.open(SignedInApp.started())
        assertEquals(OutageActivity::class.java, outage.javaClass)
        assertTrue("Service unavailable" in SignedInApp.texts(outage.window.decorView))
    }

    @Test
    fun aProviderToRepairOpensTheRepairScreenWhoseOkRestartsTheLanding() {
        System.setProperty("device.securityProviderError", "2") // Play services out of date
        val landing = SignedInApp.open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        SignedInApp.idleUntil { shadowOf(landing).peekNextStartedActivityForResult() != null }
        val repair = shadowOf(landing).nextStartedActivityForResult
        assertEquals(SecurityProviderResolutionActivity::class.java.name, repair.intent.component?.className)

        // the repair screen shows Play services' own dialog for the code
        SignedInApp.open(repair.intent)
        assertTrue(ShadowDialog.getShownDialogs().any { it.isShowing && "Update" in SignedInApp.texts(it.window!!.decorView) })

        shadowOf(landing).receiveResult(repair.intent, Activity.RESULT_OK, null)
        assertEquals(LaunchActivity::class.java.name, shadowOf(landing).nextStartedActivity.component?.className)
        assertTrue(landing.isFinishing)
    }
}
