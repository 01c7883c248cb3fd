package com.almedor.resident.fragment.dashboard

import android.view.View
import app.api2.LoginSettingsApi
import app.api2.PaymentApi
import app.resources2.ResourceIds
import app.session2.CommunicationSettingsRepository
import app.session2.LoginSettingsStorage
import app.session2.SessionStorage
import com.almedor.resident.BackendRule
import com.almedor.resident.SignedInApp
import com.almedor.resident.data.ScheduledPaymentDTO
import com.almedor.resident.fragment.payments.signedInApp
import com.almedor.resident.fragment.payments.waitFor
import contract.ScreenContract
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * The rules the dashboard rests on (its presenter from App's modules, against the backend
 * replacement): the first load shows progress until the lease arrives, keeps three of each list,
 * only loads the sections the login settings allow, and stores the communication settings; pay
 * and autopay follow what is scheduled; a refused request reaches the screen and ends the loading.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardRulesTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @After
    fun tearDown() = stopKoin()

    /** The dashboard of the seeded resident's first lease, with the login settings the session load stores. */
    private fun dashboard(canViewRequests: Boolean = true): ScreenContract.BaseScreenContract {
        signedInApp(SignedInApp.backend)
        val koin = GlobalContext.get()
        val settings = koin.get<LoginSettingsApi>().getLoginSettings().blockingGet().body()!!
        koin.get<LoginSettingsStorage>().setLoginSettings(settings.copy(canViewRequests = canViewRequests))
        return koin.get()
    }

    private fun autopay(amount: Double) = GlobalContext.get().get<PaymentApi>().createScheduledPayment(
        ScheduledPaymentDTO(paymentMethodType = 2, paymentMethodId = 32, frequency = 1, paymentDate = Date(),
            amount = amount, paymentAmountType = 1)).blockingGet().body()!!

    @Test
    fun theFirstLoadShowsProgressUntilTheLeaseArrivesAndKeepsWhatTheSettingsAllow() {
        val dashboard = dashboard(canViewRequests = false)
        val state = dashboard.scheduler.test()
        val refreshing = dashboard.refreshing().test()
        val progress = dashboard.progressVisibility().test()
        dashboard.load()
        waitFor { state.values().last().let { it.unitAgreement != null && it.upcomingEvents != null && it.communicationSettings != null } && refreshing.values().last() == false }

        assertEquals(listOf(false, true), refreshing.values().take(2))
        assertEquals(View.VISIBLE, progress.values()[1])
        assertEquals(View.GONE, progress.values().last())
        val shown = state.values().last()
        assertEquals(ResourceIds.data_dashboard_greeting_named, shown.residentNameResource)
        assertEquals("Dana", shown.residentName)
        // the calendar's next three months, three at most
        assertEquals(listOf("Gutter cleaning", "Holiday party", "Board meeting"), shown.upcomingEvents!!.map { it.name })
        // requests are not asked for without the permission
        assertNull(shown.openRequests)
        // the communication settings are stored (the settings menu's Notifications row waits on them)
        val stored = GlobalContext.get().get<CommunicationSettingsRepository>().getCommunicationSettings()!!
        assertEquals(stored, shown.communicationSettings)
        assertEquals("", dashboard.subtitleText)
    }

    @Test
    fun payAndAutopayFollowWhatIsScheduled() {
        val dashboard = dashboard()
        val pay = dashboard.paymentRequests().test()
        val payWithOne = dashboard.autopayEvents().test()
        val payWithSeveral = dashboard.badgeCounts().test()
        val setUp = dashboard.autopaySetups().test()
        val setUpWithOne = dashboard.scheduledPaymentDetails().test()
        val setUpWithSeveral = dashboard.tabCounts().test()
        dashboard.load()

        dashboard.disableAutoPay()
        waitFor { pay.values().size == 1 }
        dashboard.enableAutoPay()
        waitFor { setUp.values().size == 1 }
        val scheduled = autopay(250.0)
        dashboard.disableAutoPay()
        waitFor { payWithOne.values().size == 1 }
        dashboard.enableAutoPay()
        waitFor { setUpWithOne.values().size == 1 }
        assertEquals(scheduled.id, payWithOne.values().single().id)
        assertEquals(scheduled.id, setUpWithOne.values().single().id)
        autopay(100.0)
        dashboard.disableAutoPay()
        dashboard.enableAutoPay()
        waitFor { payWithSeveral.values().size == 1 && setUpWithSeveral.values().size == 1 }
        assertEquals(listOf(2), payWithSeveral.values())
        assertEquals(listOf(2), setUpWithSeveral.values())
        assertEquals(1, pay.values().size)
        assertEquals(1, setUp.values().size)
    }

    @Test
    fun aRefusedLoadReachesTheScreenAndEndsTheLoading() {
        val dashboard = dashboard()
        // a lease that is not the resident's: the backend refuses each of its requests
        val session = GlobalContext.get().get<SessionStorage>()
        val current = session.getCurrentAgreement()!!
        session.setCurrentAgreement(current.copy(userUnitAgreement = current.userUnitAgreement!!.copy(unitAgreementId = 1)))
        val errors = dashboard.errors().test()
        val refreshing = dashboard.refreshing().test()
        dashboard.load()
        waitFor { errors.values().isNotEmpty() && refreshing.values().last() == false }
        // the refusal as the app types a 403
        assertEquals(2, errors.values().first().peekContent().type)
    }
}
