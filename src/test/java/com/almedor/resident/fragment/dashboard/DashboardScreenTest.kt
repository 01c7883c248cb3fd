package com.almedor.resident.fragment.dashboard

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import app.api2.TaskApi
import app.lease.FeatureFlag
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.activity.dashboard.QuickActionsActivity
import com.almedor.resident.activity.payments.NewPaymentActivity
import com.almedor.resident.data.ModifyTaskDTO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The signed-in resident's session lands on the My Rental tab, which greets them and shows the
 * lease's balance, their open requests and the events coming up, read from the backend replacement
 * through App's own modules, and the More tab's dot tells of unread announcements; an event opens its details, its pay action (a quick action) the
 * payment form, and its rent-reporting card the Services tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class DashboardScreenTest {
    companion object {
        // the payments service on (the LaunchDarkly stand-in serves it), under which the dashboard offers to pay
        @ClassRule @JvmField val backendRule = BackendRule(FeatureFlag.PAYMENTS_SERVICE_FLAG)
    }

    @After fun tearDown() = SignedInApp.closeApp()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theSessionLandsOnTheDashboardWithTheBalanceOpenRequestsAndEvents() {
        SignedInApp.signIn()
        val koin = GlobalContext.get()
        // an open request on the first lease (Maple Court), made through the app's own API
        SignedInApp.pickLease()
        koin.get<TaskApi>().createTask(ModifyTaskDTO(1684, "Leaking shower", "Water under the tub", subCategoryId = 8)).blockingGet()

        val main = SignedInApp.loadSession(MainActivity.createIntent(app))
        val screen = main.window.decorView
        val shown = listOf("Welcome, Dana", "$1,450.00", "Leaking shower", "Gutter cleaning", "Holiday party")
        SignedInApp.idleUntil { SignedInApp.texts(screen).containsAll(shown) }
        // the unread announcements and the unresolved violation (rows of More) light the More tab's dot
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)!!
        val more = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.id == R.id.tab_target_more }
        SignedInApp.idleUntil { more.customView!!.findViewById<View>(R.id.icon_pair_badge)!!.let { it.isShown && it.height > 0 } }

        // an event opens its details
        SignedInApp.tap(screen, "Holiday party")
        val event = SignedInApp.open(SignedInApp.started())
        SignedInApp.idleUntil { "Cocoa and cookies in the clubhouse." in SignedInApp.texts(event.window.decorView) }

        // pay: the quick actions' first entry, with nothing scheduled, opens the payment form
        main.findViewById<View>(R.id.addButton)!!.performClick()
        val quickActions = SignedInApp.started()
        assertEquals(QuickActionsActivity::class.java.name, quickActions.component!!.className)
        val actions = SignedInApp.open(quickActions)
        SignedInApp.idleUntil { app.getString(R.string.firstEntryLabel) in SignedInApp.texts(actions.window.decorView) }
        SignedInApp.tap(actions.window.decorView, app.getString(R.string.firstEntryLabel))
        shadowOf(main).receiveResult(quickActions, shadowOf(actions).resultCode, shadowOf(actions).resultIntent)
        assertEquals(NewPaymentActivity::class.java.name, SignedInApp.started().component!!.className)
    }

    @Test
    fun theRentReportingCardTakesTheResidentToTheServicesTab() {
        SignedInApp.signIn()
        val main = SignedInApp.loadSession(MainActivity.createIntent(app))
        val card = app.getString(R.string.important_information)
        SignedInApp.idleUntil { card in SignedInApp.texts(main.window.decorView) }
        SignedInApp.tap(main.window.decorView, card)
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)!!
        val pager = main.findViewById<ViewPager2>(R.id.view_pager)!!
        SignedInApp.idleUntil { tabs.getTabAt(pager.currentItem)!!.text.toString() == app.getString(R.string.nav_resident_services) }
    }
}
