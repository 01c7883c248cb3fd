package com.almedor.resident.fragment.announcements

import app.viewmodels.ViewModelFactories
import backend.BackendServer
import com.almedor.resident.fragment.community.communityModels
import com.almedor.resident.fragment.community.signedInRetrofit
import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.lease.ViolationReadFilter
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.view.CollapsingAppBar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Announcements tab screen shows one tab per read filter (unread first), a tab tap turns
 * the pager to its page, the screen's own toolbar is the action bar, and a page registered as an
 * app-bar listener follows the bar's offset.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AnnouncementsTabScreenTest {
    private val backend = BackendServer.start()

    @After
    fun tearDown() {
        stopKoin()
        backend.close()
    }

    @Test
    fun tabsFollowTheReadFiltersAndTurnThePager() {
        // The pages' presenters come from App's view-model module over the app's models.
        startKoin { modules(baseActivityModule(), ViewModelFactories.viewModelModule, communityModels(signedInRetrofit(backend))) }
        val intent = ViewAnnouncementsFragment.createIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = activity.findViewById<TabLayout>(R.id.tab_pager_tabs)!!
        val pager = activity.findViewById<ViewPager2>(R.id.tab_pager_pager)!!
        assertEquals(ViolationReadFilter.values().map { activity.getString(it.titleRes) },
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        assertEquals(1, pager.currentItem)

        val bar = activity.findViewById<CollapsingAppBar>(R.id.tab_pager_app_bar)!!
        val screen = activity.supportFragmentManager.fragments.filterIsInstance<ViewAnnouncementsFragment>().single()
        // FragmentActivity's own toolbar keeps the title; the screen's collapsing header gives way (no second, empty bar).
        assertEquals(intent.getStringExtra(FragmentActivity.FRAGMENT_TITLE), activity.supportActionBar!!.title)
        assertEquals(View.GONE, (bar.toolbar.parent as View).visibility)
        val offsets = mutableListOf<Int>()
        screen.addAppBarListener(AppBarLayout.OnOffsetChangedListener { _, offset -> offsets += offset })
        screen.collapseAppBar()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-bar.totalScrollRange, offsets.last())
    }
}
