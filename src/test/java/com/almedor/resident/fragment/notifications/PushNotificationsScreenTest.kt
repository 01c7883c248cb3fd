/*
 * Runs the push notification settings flow in Robolectric against a live backend replacement
 * server, with opt-out calls going through a signed-in Retrofit PushNotificationApi. Stubs stand
 * in for the current lease agreement, parsed from JSON with the app's Moshi. Another stub is the
 * device-token registry, reporting the device as registered. startNotificationsMenu starts Koin
 * with the menu's graph plus the push presenter built over these pieces. The test opens the menu,
 * follows its only row into the push screen, lays out the list to read its rows and toggles, flips
 * one toggle and checks the opt-outs stored on the server.
 */
package com.almedor.resident.fragment.notifications

import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.NotificationSettingsPresenter
import app.api.TasksModule
import app.api2.PushNotificationApi
import app.core.DeviceTokenRegistry
import app.core.FeatureFlagManager2
import app.emailsettings.PushNotificationSettingsPresenter
import app.emailsettings.PushNotificationsContract
import app.network.di.MoshiProvider
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.SessionStorage
import backend.BackendServer
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.requests.signedInRetrofit
import com.almedor.resident.activity.quiet
import com.almedor.resident.data.CommunicationSettingsDTO
import com.almedor.resident.data.PushNotificationOptOutDTO
import com.almedor.resident.data.UserUnitAgreementAddressDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The notifications menu's push row opens the push notification settings, which list the
 * resident's opt-outs from the backend replacement by category; turning a subcategory off saves
 * the opt-out there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PushNotificationsScreenTest {
    /**
     * A new server is started for each test instance and closed in tearDown after Koin stops.
     */
    private val backend = BackendServer.start()
    private val app = RuntimeEnvironment.getApplication()
    private val moshi = MoshiProvider.createMoshi()

    @After
    fun tearDown() {
        stopKoin()
        backend.close()
    }

    /**
     * A measure spec of 0 is unspecified. Laying the list out at 1080 by 1920 makes it create its
     * row views before they are read.
     */
    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    @Test
    fun pushRowListsTheOptOutsAndATurnedOffSubcategoryIsSaved() {
        // This is the agreement the stub returns for getAgreement. Parsing with the app's own
        // Moshi maps the JSON names as the app maps them.
        val agreement = moshi.adapter(UserUnitAgreementAddressDTO::class.java).fromJson(
            """{"UserUnitAgreement":{"UserId":7001,"UserUnitAgreementId":88001,"UnitAgreementId":66001,"PropertyId":501,"UnitId":3101}}""")
        val agreements = answering<ICurrentUserUnitAgreementStorage> { name, _ -> if (name == "getAgreement") agreement else null }
        // It is created holding true, so each subscriber gets true at once, agreeing with
        // isRegistered below.
        val registered = BehaviorSubject.createDefault(true)
        val deviceTokens = answering<DeviceTokenRegistry> { name, _ ->
            when (name) { "getRegistrationObservable" -> registered; "isRegistered" -> true; else -> null }
        }
        val api = signedInRetrofit(backend).create(PushNotificationApi::class.java)
        // An empty CommunicationSettingsDTO leaves the menu with the push row alone, which the
        // count of 1 below checks.
        startNotificationsMenu(quiet<SessionStorage>(), CommunicationSettingsDTO()) {
            viewModel<PushNotificationsContract.PushNotificationsViewModel> {
                PushNotificationSettingsPresenter(deviceTokens, NotificationSettingsPresenter(TasksModule(), api, agreements),
                    quiet<FeatureFlagManager2>(), 32)
            }
        }

        // The notifications menu (texting off: the push row alone) and its push row.
        val menu = Robolectric.buildActivity(FragmentActivity::class.java, NotificationsFragment.createIntent(app)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = listUnder(menu.window.decorView)!!
        assertEquals(1, rows.childCount)
        rows.getChildAt(0).performClick()
        val opened = shadowOf(menu).nextStartedActivity
        assertEquals(PushNotificationsFragment::class.java.name, opened.getStringExtra(FragmentActivity.FRAGMENT_NAME))

        val screen = Robolectric.buildActivity(FragmentActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.findViewById<CompoundButton>(R.id.push_notifications_switch)!!.isChecked)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.push_notifications_list)!!.visibility)
        val list = screen.findViewById<RecyclerView>(R.id.push_notifications_list)!!.laidOut()
        // This takes the text of each row's direct TextView children, one level deep, or of the
        // row itself when it is a TextView. The whole list goes into the assertion message, so a
        // failure shows what was found.
        val texts = (0 until list.childCount).flatMap { i ->
            val row = list.getChildAt(i)
            (row as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { (g.getChildAt(it) as? TextView)?.text?.toString() } }
                ?: listOfNotNull((row as? TextView)?.text?.toString())
        }
        // Three categories (announcements, requests, payments) with six subcategories.
        assertTrue(texts.toString(), texts.contains("Request updated"))
        // Each row gives at most one toggle, the first one found depth-first, and rows without one
        // drop out.
        val toggles = (0 until list.childCount).mapNotNull { findToggle(list.getChildAt(it)) }
        assertEquals(6, toggles.size)
        assertTrue(toggles.all { it.isChecked })

        // Turning "New announcements" off opts the resident out at the backend.
        toggles[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Both values are read back from the server. Item 201 staying opted in shows the click
        // saved only the toggled subcategory.
        val saved = api.get().blockingGet().body()!!.first { it.id == 101L }
        assertTrue(saved.isOptedOut)
        assertFalse(api.get().blockingGet().body()!!.first { it.id == 201L }.isOptedOut)
    }

    /**
     * The search is depth-first. It returns the view itself if it is a toggle, otherwise the first
     * toggle among its children in order, otherwise null.
     */
    private fun findToggle(view: View): CompoundButton? =
        view as? CompoundButton ?: (view as? android.view.ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { findToggle(group.getChildAt(it)) }
        }
}
