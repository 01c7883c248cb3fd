package com.almedor.resident.fragment.community

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.FileAdapter
import app.viewmodels.ViewModelFactories
import backend.BackendServer
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.activity.violations.ViolationActivity
import com.almedor.resident.fragment.announcements.ViewAnnouncementFragment
import com.almedor.resident.fragment.announcements.ViewAnnouncementsFragment
import com.almedor.resident.fragment.violations.ViewViolationsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
 * The announcements and violations tab screens, opened as the More overflow opens
 * them (createIntent), page their first filter's list (unread announcements, unresolved
 * violations) from the backend replacement through the app's models and App's own view-model
 * module; a row opens the announcement or the violation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h2000dp")
class CommunityListsScreenTest {
    private val backend = BackendServer.start()

    @After
    fun tearDown() {
        stopKoin()
        backend.close()
    }

    private fun open(intent: android.content.Intent): Activity {
        startKoin { modules(baseActivityModule(), ViewModelFactories.viewModelModule, communityModels(signedInRetrofit(backend))) }
        return Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
    }

    /** The shown list page: the first list of rows (a FileAdapter) under [view]. */
    private fun page(view: View): RecyclerView? = when {
        view is RecyclerView && view.adapter is FileAdapter<*> && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { page(view.getChildAt(it)) }
        else -> null
    }

    private fun rows(activity: Activity): List<View> {
        val list = page(activity.window.decorView) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun theUnreadAnnouncementsShowAndOneOpens() {
        val activity = open(ViewAnnouncementsFragment.createIntent(RuntimeEnvironment.getApplication()))
        idleUntil { rows(activity).size == 2 }

        val titles = rows(activity).map { textsUnder(it) }
        assertEquals(titles.toString(), 2, titles.size)
        assertTrue(titles.toString(), titles[0].contains("Water shut-off on Friday"))
        assertTrue(titles.toString(), titles[1].contains("Holiday party in the clubhouse"))
        // Each unread row shows its mark: a dot with a size and a shape to draw.
        assertTrue(rows(activity).map { it.findViewById<View>(R.id.unreadBadge)!! }
            .all { it.isShown && it.width > 0 && it.height > 0 && it.background != null })

        rows(activity)[1].performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ViewAnnouncementFragment::class.java.name, next.getStringExtra(FragmentActivity.FRAGMENT_NAME))
    }

    @Test
    fun theUnresolvedViolationsShowAndOneOpens() {
        val activity = open(ViewViolationsFragment.createIntent(RuntimeEnvironment.getApplication()))
        idleUntil { rows(activity).isNotEmpty() }

        // Only the unresolved one of the lease's two: the trash bags were resolved.
        val texts = rows(activity).map { textsUnder(it) }
        assertEquals(texts.toString(), 1, texts.size)
        assertTrue(texts.toString(), texts[0].containsAll(listOf("First notice", "Storage")))

        rows(activity)[0].performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ViolationActivity::class.java.name, next.component!!.className)
        assertEquals(401L, next.getLongExtra("id", 0))
    }
}
