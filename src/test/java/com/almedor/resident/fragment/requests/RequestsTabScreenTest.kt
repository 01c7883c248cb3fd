package com.almedor.resident.fragment.requests

import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.core.ActionLauncher
import app.di3.MainTabsController
import app.lease.RequestStatusFilter
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.baseActivityModule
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
 * J36: the main screen's Requests tab opens the requests screen, which shows one page per open
 * status filter (open, closed), turns its pager on a tab tap and reports the picked tab; its
 * button starts the new-request wizard.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RequestsTabScreenTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun requestsTabShowsStatusPagesAndStartsANewRequest() {
        val events = mutableListOf<String>()
        startKoin {
            modules(baseActivityModule(), module {
                single<ActionLauncher> { recordingLauncher(events) }
            })
        }
        val tab = MainTabsController(quiet(), quiet(), quiet(), quiet(), quiet(), quiet(), { quiet() }, quiet())
            .getFragment(R.id.tab_target_requests)
        val intent = FragmentActivity.createIntent(RuntimeEnvironment.getApplication(), fragmentName = tab.javaClass.name)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = activity.findViewById<TabLayout>(R.id.tabs)!!
        val pager = activity.findViewById<ViewPager2>(R.id.pager)!!
        assertEquals(listOf(RequestStatusFilter.OPEN, RequestStatusFilter.CLOSED).map { activity.getString(it.countRes) },
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(2, pager.adapter!!.itemCount)
        tabs.getTabAt(1)!!.select()
        assertEquals(1, pager.currentItem)
        assertEquals(listOf("Viewed Closed Requests"), events)

        activity.findViewById<View>(R.id.fab)!!.performClick()
        assertEquals(NewRequestActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
