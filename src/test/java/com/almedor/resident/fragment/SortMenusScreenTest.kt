package com.almedor.resident.fragment

import android.app.Activity
import android.view.View
import app.api2.TaskApi
import app.lease.ActivitySortOption
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.SignedInApp.idleUntil
import com.almedor.resident.SignedInApp.tap
import com.almedor.resident.SignedInApp.texts
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.fragment.violations.ViewViolationListFragment
import com.almedor.resident.fragment.violations.ViewViolationsFragment
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * Sorting requests and violations: the Sort item of the requests tab's menu (viewRequests) and of the violations
 * list's (menu4) opens the sort sheet; another order, applied, reloads the list in that order.
 */
@RunWith(RobolectricTestRunner::class)
class SortMenusScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @After fun tearDown() = SignedInApp.closeApp()

    private val app = RuntimeEnvironment.getApplication()
    private val Activity.screen: View get() = window.decorView
    private fun sheet(): View = ShadowDialog.getLatestDialog().also { assert(it.isShowing) }.window!!.decorView

    @Test
    fun theRequestsSortReordersTheOpenRequestsByStatus() {
        SignedInApp.signIn()
        // two open requests on the first lease (Maple Court), made through the app's own API
        SignedInApp.pickLease()
        val koin = GlobalContext.get()
        listOf("Leaking shower", "Squeaky door").forEach {
            koin.get<TaskApi>().createTask(ModifyTaskDTO(1684, it, "Since Monday", subCategoryId = 8)).blockingGet()
        }
        val main = SignedInApp.loadSession(MainActivity.createIntent(app))
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)!!
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.id == R.id.tab_target_requests }.select()
        fun order() = texts(main.screen).filter { it == "Leaking shower" || it == "Squeaky door" }
        // by date, the newest first
        idleUntil { order() == listOf("Squeaky door", "Leaking shower") && app.getString(R.string.sort) in texts(main.screen) }

        tap(main.screen, app.getString(R.string.sort))
        tap(sheet(), app.getString(R.string.sort_status))
        tap(sheet(), app.getString(R.string.sort_apply))
        // by status (both new), in the order they were made
        idleUntil { order() == listOf("Leaking shower", "Squeaky door") }

        // the closed requests sort by date alone: their sheet offers no other order
        tap(main.screen, "Closed")
        idleUntil { "Dripping kitchen tap" in texts(main.screen) }
        tap(main.screen, app.getString(R.string.sort))
        assertFalse(app.getString(R.string.sort_status) in texts(sheet()))
    }

    @Test
    fun theViolationsSortReloadsThePageOldestFirst() {
        SignedInApp.signIn()
        val violations = SignedInApp.loadSession(ViewViolationsFragment.createIntent(app))
        idleUntil { "First notice" in texts(violations.screen) }

        tap(violations.screen, app.getString(R.string.sort))
        tap(sheet(), app.getString(R.string.sort_oldest))
        tap(sheet(), app.getString(R.string.sort_apply))
        // the pager makes its page again, in the chosen order, and it loads the violation again
        fun page() = (violations as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<ViewViolationListFragment>().single { it.isResumed }
        idleUntil { page().requireArguments().getString("VIOLATION_SORT_ORDER") == ActivitySortOption.OLDEST.name && "First notice" in texts(violations.screen) }
    }
}
