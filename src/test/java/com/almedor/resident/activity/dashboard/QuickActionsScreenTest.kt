package com.almedor.resident.activity.dashboard

import android.app.Activity
import android.os.Looper
import android.view.View
import app.api2.CommunicationSettingsApi
import app.api2.UnitAgreementApi
import app.session2.LoginSettingsStorage
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.SignedInApp.idleUntil
import com.almedor.resident.SignedInApp.tap
import com.almedor.resident.SignedInApp.texts
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.activity.requests.NewRequestActivity
import dashboard.DashboardViewModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The dashboard's quick actions for the seeded resident, opened by the dashboard's FAB; a tapped
 * action goes back to the dashboard, which opens its screen. Then the list follows the settings
 * stored since the dashboard read them, and the FAB closes it without an action.
 */
@RunWith(RobolectricTestRunner::class)
class QuickActionsScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @After fun tearDown() = SignedInApp.closeApp()

    private val app = RuntimeEnvironment.getApplication()
    private val Activity.screen: View get() = window.decorView

    private lateinit var dashboard: DashboardViewModel

    /** Signed in on the first lease; the quick actions opened with what the dashboard has loaded. */
    private fun quickActions(): Activity {
        SignedInApp.signIn()
        val koin = GlobalContext.get()
        dashboard = DashboardViewModel(
            communicationSettings = koin.get<CommunicationSettingsApi>().getCommunicationSettings().blockingGet().body(),
            unitAgreement = koin.get<UnitAgreementApi>().getCurrentUnitAgreement().blockingGet().body(),
        )
        return SignedInApp.loadSession(QuickActionsActivity.createIntent(app, dashboard))
    }

    @Test
    fun theDashboardsFabOpensTheActionsAndATappedActionOpensItsScreen() {
        SignedInApp.signIn()
        val main = SignedInApp.loadSession(MainActivity.createIntent(app))
        val fab = main.findViewById<View>(R.id.addButton)!!
        idleUntil { fab.isShown }
        fab.performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val screen = SignedInApp.open(request.intent)
        val newRequest = app.getString(R.string.fourthEntryLabel)
        idleUntil { texts(screen.screen).containsAll(listOf(app.getString(R.string.quick_actions_title), newRequest,
            app.getString(R.string.fifthEntryLabel), app.getString(R.string.sixthEntryLabel))) }

        tap(screen.screen, newRequest)
        assertTrue(screen.isFinishing)
        // the dashboard gets the action back (as the system hands a result on) and opens its screen
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertEquals(NewRequestActivity::class.java.name, SignedInApp.started().component!!.className)
    }

    @Test
    fun theListFollowsTheStoredSettingsAndTheFabDismissesIt() {
        val screen = quickActions()
        idleUntil { texts(screen.screen).contains(app.getString(R.string.fourthEntryLabel)) }
        val stored = GlobalContext.get().get<LoginSettingsStorage>()
        stored.setLoginSettings(stored.getLoginSettings()!!.copy(canViewRequests = false, contactInfoCardPhone = " "))

        // opened again, no request or call action is offered
        val again = SignedInApp.open(QuickActionsActivity.createIntent(app, dashboard))
        idleUntil { texts(again.screen).contains(app.getString(R.string.fifthEntryLabel)) }
        assertTrue(listOf(R.string.fourthEntryLabel, R.string.sixthEntryLabel).none { app.getString(it) in texts(again.screen) })

        // the FAB closes the list without an action once its animation ends
        again.findViewById<View>(R.id.fab)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(again.isFinishing)
        val result = shadowOf(again)
        assertEquals(Activity.RESULT_CANCELED, result.resultCode)
        assertNull(QuickActionsActivity.getSelectedAction(result.resultCode, result.resultIntent))
    }
}
