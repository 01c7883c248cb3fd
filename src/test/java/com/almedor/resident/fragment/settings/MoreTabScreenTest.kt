/*
 * Hosts MoreFragment in FragmentActivity under Robolectric and reads its list rows by title, with
 * Koin started first so MoreMenuPresenter gets stubbed flags, session and history plus a launcher
 * that records event names. The test checks the row order and header with payments on, then taps
 * rows and checks each result: a started fragment, a recorded event or a toast. It then flips the
 * captured payments variable, emits the flag key on the subject, and reads the rows again. Koin
 * must be running before the activity is built, and tearDown stops it so each test can start its
 * own.
 */
package com.almedor.resident.fragment.settings

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.FeeQuery
import app.api.HistoryQuery
import app.core.ActionLauncher
import app.core.FeatureFlagManager2
import app.di3.MainTabsController
import app.lease.FeatureFlag
import app.presenter.base.StoppableResult
import app.session2.SessionStorage
import app.settings.MoreMenuPresenter
import app.settings.PairLabelFormatter
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.activity.recordingLauncher
import com.almedor.resident.activity.quiet
import com.almedor.resident.data.PaymentSettingsDTO
import com.almedor.resident.data.UserDTO
import com.almedor.resident.fragment.announcements.ViewAnnouncementsFragment
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The More tab (MainTabsController's More item -> MoreFragment over MoreMenuPresenter): payment
 * methods first while the payments flag is on and the settings allow paying, then the tabs that
 * do not fit, then settings and help; a tab row opens its screen, the calendar row is tracked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MoreTabScreenTest {

    /**
     * Koin keeps one global context, and startKoin fails while one is already running, so it is
     * stopped after every test.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun listsGatedRowsAndOpensTheirScreens() {
        val app = RuntimeEnvironment.getApplication()
        // The branding lambda throws on purpose, so any branding lookup during this test fails
        // loudly instead of returning a value.
        val tabs = MainTabsController(quiet(), quiet(), quiet(), quiet(), quiet(), quiet(), { error("no branding") }, quiet())

        // The flagManager lambda captures this var, so the assignment further down changes what
        // the next getFlagValue call returns without rebuilding the stub.
        var payments = true
        // Emitting a key on this PublishSubject is how the test announces a flag change; it
        // replays nothing, so only emissions after the presenter subscribes reach it.
        val flags = PublishSubject.create<String>()
        val flagManager = answering<FeatureFlagManager2> { name, _ ->
            when (name) { "getFlagValue" -> payments; "getFlagSubject" -> flags; else -> null }
        }
        // Bank payments are allowed so the payment row qualifies, and the current user supplies
        // the name shown in the header.
        val session = answering<SessionStorage> { name, _ ->
            when (name) {
                "getPaymentSettings" -> PaymentSettingsDTO(canMakeBankPayments = true)
                "getCurrentUser" -> UserDTO(displayName = "Dana Reyes")
                else -> null
            }
        }
        // The history result's observable never emits or completes, so no history data reaches the
        // screen during the test.
        val history = answering<HistoryQuery> { name, _ -> if (name == "getHistory") quiet<StoppableResult>("result" to Observable.never<Any>()) else null }
        // Filled by the recording launcher; the calendar tap must add exactly one entry.
        val events = mutableListOf<String>()
        startKoin {
            modules(baseActivityModule(), module {
                single<Application> { app }
                single<ActionLauncher> { recordingLauncher(events) }
                viewModel { MoreMenuPresenter(answering<FeeQuery>(), history, session, tabs, flagManager) }
            })
        }
        // The More tab target must resolve to MoreFragment, the same fragment the activity below
        // hosts by class name.
        assertTrue(tabs.getFragment(R.id.tab_target_more) is MoreFragment)
        val intent = FragmentActivity.createIntent(app, MoreFragment::class.java.name)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.swipe_list_recycler)!!
        // Idling runs posted list updates, and the explicit 1080x1920 layout makes the
        // RecyclerView create child views; only laid-out children are read, so every row must fit
        // that height.
        fun rows(): List<String> {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.settings_row_title)!!.text.toString() }
        }
        val c = PairLabelFormatter.constants
        val overflow = listOf(R.string.nav_announcements, R.string.nav_violations, R.string.nav_documents, R.string.nav_community_calendar)
        // Expected order with payments on is seven rows: 0 the first pair (payment), 1–4 the four
        // overflow tabs, 5 the second pair and 6 the third, which the child indices tapped below
        // rely on.
        assertEquals(listOf(c.firstPair.first).plus(overflow).plus(listOf(c.secondPair.first, c.thirdPair.first)).map { app.getString(it) }, rows())
        assertEquals("Dana Reyes", activity.findViewById<TextView>(R.id.subtitle_text)!!.text.toString())

        // Index 1 is announcements, because the payment row holds index 0.
        list.getChildAt(1).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ViewAnnouncementsFragment::class.java.name, opened.getStringExtra(FragmentActivity.FRAGMENT_NAME))
        // Index 4 is the calendar row, which only records an event; no started activity is
        // checked.
        list.getChildAt(4).performClick()
        assertEquals(listOf("Tapped Community Calendar from More Menu"), events)
        list.getChildAt(5).performClick()
        assertEquals(SettingsMenuFragment::class.java.name, shadowOf(activity).nextStartedActivity.getStringExtra(FragmentActivity.FRAGMENT_NAME))
        // Help: on a device with no browser no app takes its web page (the start throws), and the app says so
        shadowOf(app).checkActivities(true)
        // checkActivities(true) makes a start with no matching activity throw, so the help row
        // goes down its no-app path.
        list.getChildAt(6).performClick()
        assertEquals("No apps for this action", ShadowToast.getTextOfLatestToast())

        // Only the captured value changes here; the screen does not see it until the flag key is
        // emitted on the next line.
        payments = false
        flags.onNext(FeatureFlag.PAYMENTS_SERVICE_FLAG.key)
        // With payments off the payment row disappears, leaving six rows that now begin with the
        // overflow tabs.
        assertEquals(overflow.plus(listOf(c.secondPair.first, c.thirdPair.first)).map { app.getString(it) }, rows())
    }
}
