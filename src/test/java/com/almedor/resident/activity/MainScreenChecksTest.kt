package com.almedor.resident.activity

import app.session2.IInMemoryStorage
import com.almedor.resident.BackendRule
import com.almedor.resident.SignedInApp
import com.almedor.resident.SignedInApp.idleUntil
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Each time the main screen resumes, its presenter runs the next of its one-time settings checks (the
 * notification prompt comes after the last); the portal's rent-reporting page opens only from the trial hint.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenChecksTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @After fun tearDown() = SignedInApp.closeApp()

    @Test
    fun eachResumeRunsTheNextCheckAndOpensNoWebPage() {
        val app = RuntimeEnvironment.getApplication()
        SignedInApp.signIn()
        SignedInApp.loadSession(MainActivity.createIntent(app))
        val checks = GlobalContext.get().get<IInMemoryStorage>()
        idleUntil { checks.rentReportingChecked }
        assertFalse(checks.rentReportingTrialChecked)

        // back on the main screen: the check after it
        SignedInApp.open(MainActivity.createIntent(app))
        idleUntil { checks.rentReportingTrialChecked }
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
