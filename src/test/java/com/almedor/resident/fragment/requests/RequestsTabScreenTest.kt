/*
 * Builds the requests screen that MainTabsController gives for the Requests tab and hosts it in a
 * plain FragmentActivity, under a Koin graph from requestsModules against a BackendServer owned by
 * the test. The test first creates an open request through the signed-in TaskApi. It then starts
 * Koin with an ActionLauncher that records event names, so the analytics sent by a tab change can
 * be compared as strings. Each page lookup idles the main looper and forces a layout before rows
 * are read. After each test, Koin is stopped and the server is closed.
 */
package com.almedor.resident.fragment.requests

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api2.TaskApi
import backend.BackendServer
import com.almedor.resident.activity.requests.RequestActivity
import com.almedor.resident.activity.requests.requestsModules
import com.almedor.resident.activity.requests.signedInRetrofit
import com.almedor.resident.activity.requests.viewsOf
import com.almedor.resident.data.ModifyTaskDTO
import androidx.viewpager2.widget.ViewPager2
import app.core.ActionLauncher
import app.di3.MainTabsController
import app.lease.RequestStatusFilter
import app.lease.WorkOrderStatus
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.recordingLauncher
import com.almedor.resident.activity.quiet
import com.almedor.resident.activity.requests.NewRequestActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The main screen's Requests tab opens the requests screen, which shows one page per open
 * status filter (open, closed) with the resident's requests from the backend replacement, turns
 * its pager on a tab tap and reports the picked tab; a request opens its details and the button
 * starts the new-request wizard.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RequestsTabScreenTest {

    /**
     * JUnit 4 makes a new instance for each test method, so every test gets its own server;
     * tearDown closes it.
     */
    private val backend = BackendServer.start()

    @After
    fun tearDown() {
        // Koin is started inside the test, so it has to be stopped here; otherwise the next test's
        // startKoin would find a running Koin.
        stopKoin()
        backend.close()
    }

    /**
     * Returns the list on the page being shown. The main looper is idled first so the pager's page
     * fragments attach. Among the RecyclerViews under the pager, it takes the first one that has a
     * FileAdapter and is shown, which skips pages that are built but hidden. The list is then
     * measured and laid out at exactly 1080x1920 so that getChildAt returns rows.
     */
    private fun ViewPager2.page(): RecyclerView {
        shadowOf(Looper.getMainLooper()).idle()
        return viewsOf<RecyclerView>(this).first { it.adapter is app.ui.FileAdapter<*> && it.isShown }.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
    }

    @Test
    fun requestsTabShowsStatusPagesAndStartsANewRequest() {
        val events = mutableListOf<String>()
        // This runs before Koin starts and goes straight through Retrofit to the same server, so
        // the open page finds the request already stored.
        signedInRetrofit(backend).create(TaskApi::class.java)
            .createTask(ModifyTaskDTO(1684, "Leaking shower", "Water under the tub", subCategoryId = 8)).blockingGet()
        startKoin {
            // The extra module binds ActionLauncher to recordingLauncher, which appends the name
            // of each launched event to events.
            modules(requestsModules(backend) + module {
                single<ActionLauncher> { recordingLauncher(events) }
            })
        }
        // Only the Requests tab is used here; getFragment returns the fragment whose class name is
        // passed to FragmentActivity.
        val tab = MainTabsController(quiet(), quiet(), quiet(), quiet(), quiet(), quiet(), { quiet() }, quiet())
            .getFragment(R.id.tab_target_requests)
        val intent = FragmentActivity.createIntent(RuntimeEnvironment.getApplication(), fragmentName = tab.javaClass.name)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = activity.findViewById<TabLayout>(R.id.tabs)!!
        val pager = activity.findViewById<ViewPager2>(R.id.pager)!!
        // There is one tab per filter, open then closed, and each is titled by its filter's
        // countRes string.
        assertEquals(listOf(RequestStatusFilter.OPEN, RequestStatusFilter.CLOSED).map { activity.getString(it.countRes) },
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(2, pager.adapter!!.itemCount)
        val open = pager.page()
        // The first row of the open page shows the NEW status label, then the description given to
        // createTask above.
        assertEquals(listOf(activity.getString(WorkOrderStatus.NEW.labelRes), "Leaking shower"), viewsOf<TextView>(open.getChildAt(0)).take(2).map { it.text.toString() })
        tabs.getTabAt(1)!!.select()
        assertEquals(1, pager.currentItem)
        // Selecting the closed tab turns the pager and sends exactly one event.
        assertEquals(listOf("Viewed Closed Requests"), events)
        val closed = pager.page()
        assertEquals("Dripping kitchen tap", viewsOf<TextView>(closed.getChildAt(0))[1].text.toString())

        // Tapping a closed request opens RequestActivity with that request's id as the "id" extra.
        closed.getChildAt(0).performClick()
        // The page's fragment starts it through its own (application-wrapped) context.
        val details = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RequestActivity::class.java.name, details.component!!.className)
        assertEquals(4001L, details.getLongExtra("id", 0))

        // The screen's own button, beside its pager, read and tapped by its word.
        SignedInApp.tap(pager.parent as View, activity.getString(R.string.layout_new_request))
        // The button starts NewRequestActivity through the application context as well, so it is
        // the application's next started activity.
        assertEquals(NewRequestActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }
}
