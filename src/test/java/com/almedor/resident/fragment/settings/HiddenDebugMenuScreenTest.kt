package com.almedor.resident.fragment.settings

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lease.BadgeType
import app.session2.InstallStorage
import app.settings.ToolbarIds
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J57: the hidden debug menu (App's own modules) lists its nine actions; "mock biometrics" flips
 * the install-storage flag the biometrics check reads, and "clear" resets the stored badges.
 */
@RunWith(RobolectricTestRunner::class)
class HiddenDebugMenuScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun findRecycler(view: View): RecyclerView? =
        view as? RecyclerView ?: (view as? android.view.ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { findRecycler(group.getChildAt(it)) }
        }

    @Test
    fun debugActionsChangeTheInstallStorage() {
        val storage = GlobalContext.get().get<InstallStorage>()
        storage.putBooleanForKey(true, BadgeType.HAS_CLEARED_BADGE_FOR_RENT_REPORTING.name)

        val screen = Robolectric.buildActivity(FragmentActivity::class.java, HiddenDebugMenuFragment.createIntent(app)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = findRecycler(screen.window.decorView)!!.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val titles = rows.map { it.findViewById<TextView>(R.id.settings_row_title)!!.text.toString() }
        val c = ToolbarIds.constants
        assertEquals(listOf(c.errorResId, c.actionResId, c.iconResId, c.hintResId, c.badgeResId, c.footerResId,
            c.titleResId, c.subtitleResId, c.descriptionResId).map { app.getString(it) }, titles)

        rows[titles.indexOf(app.getString(c.descriptionResId))].performClick()
        assertTrue(storage.getFlag("HiddenDebugMenuFragment:mockBiometricsIsEnabled"))
        rows[titles.indexOf(app.getString(c.descriptionResId))].performClick()
        assertFalse(storage.getFlag("HiddenDebugMenuFragment:mockBiometricsIsEnabled"))

        rows[titles.indexOf(app.getString(c.titleResId))].performClick()
        assertFalse(storage.getFlag(BadgeType.HAS_CLEARED_BADGE_FOR_RENT_REPORTING.name))
    }
}
