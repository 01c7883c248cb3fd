/*
 * Builds the Violations tab screen inside FragmentActivity over a fresh Koin graph and a local
 * backend, then checks its tab titles, pager position and recorded analytics events. Koin has to
 * be started before the activity is built, because the screen's pages resolve their presenters
 * from it while the activity is being set up. tearDown stops Koin and closes the backend, so the
 * next test can start both again.
 */
package com.almedor.resident.fragment.violations

import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import app.core.ActionLauncher
import app.lease.ViolationStageFilter
import app.viewmodels.ViewModelFactories
import backend.BackendServer
import com.almedor.resident.fragment.community.communityModels
import com.almedor.resident.fragment.community.signedInRetrofit
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.activity.recordingLauncher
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
 * The Violations tab screen shows one tab per stage (unresolved first); picking a tab turns
 * the pager and reports which stage was picked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ViolationsTabScreenTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own server, which
     * tearDown closes.
     */
    private val backend = BackendServer.start()

    @After
    fun tearDown() {
        stopKoin()
        backend.close()
    }

    @Test
    fun stageTabsTurnThePagerAndReportTheStage() {
        val events = mutableListOf<String>()
        startKoin {
            // The pages' presenters come from App's view-model module over the app's models.
            modules(baseActivityModule(), ViewModelFactories.viewModelModule, communityModels(signedInRetrofit(backend)), module {
                // Any action the screen launches is appended to events by name; the last assertion
                // reads that list.
                single<ActionLauncher> { recordingLauncher(events) }
            })
        }
        val intent = ViewViolationsFragment.createIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        // Runs the posted work, such as fragment transactions and pager setup, so the tabs exist
        // before they are queried.
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = activity.findViewById<TabLayout>(R.id.tab_pager_tabs)!!
        // The expected titles follow the enum's declaration order, so tab n must be the nth stage.
        assertEquals(ViolationStageFilter.values().map { activity.getString(it.titleRes) },
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Selecting tab 1 and then tab 0 gives two events in that order (Resolved, then
        // Unresolved) and leaves the pager back on item 0.
        tabs.getTabAt(1)!!.select()
        tabs.getTabAt(0)!!.select()
        assertEquals(0, activity.findViewById<ViewPager2>(R.id.tab_pager_pager)!!.currentItem)
        assertEquals(listOf("Violations - Selected Resolved Tab", "Violations - Selected Unresolved Tab"), events)
    }
}
