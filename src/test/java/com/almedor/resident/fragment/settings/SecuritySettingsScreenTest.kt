/*
 * Opens SecuritySettingsFragment in FragmentActivity twice with different stubs and compares the
 * row titles it lays out. Each open starts Koin with a SessionState whose isActive returns the
 * biometrics argument and login settings carrying the consent argument, binds
 * LoginOptionsPresenter under MenuIds.MenuBase, builds the activity and idles the main looper.
 * Because open starts Koin, the test stops it before the second call and tearDown stops it after.
 */
package com.almedor.resident.fragment.settings

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.SessionState
import app.session2.LoginSettingsStorage
import app.settings.LoginOptionsPresenter
import app.settings.MenuIds
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.activity.compliance.EditDataConsentActivity
import com.almedor.resident.data.LoginSettingsDTO
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * The security settings menu (LoginOptionsPresenter through BaseSettingsMenuFragment) shows
 * the biometrics row only while a biometrics check is active and the data-consent row only when
 * the login settings ask for consent; a row opens its screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SecuritySettingsScreenTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Must not run while Koin is still started, since startKoin would then fail.
     */
    private fun open(biometrics: Boolean, consent: Boolean): FragmentActivity {
        val lock = answering<SessionState> { name, _ -> if (name == "isActive") biometrics else null }
        val settings = answering<LoginSettingsStorage> { name, _ ->
            if (name == "getLoginSettings") LoginSettingsDTO(requiresDataUseConsent = consent) else null
        }
        startKoin {
            modules(baseActivityModule(), module {
                viewModel<MenuIds.MenuBase> { LoginOptionsPresenter(settings, lock) }
            })
        }
        val app = RuntimeEnvironment.getApplication()
        val intent = SecuritySettingsFragment.createIntent(app)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        // Idling lets posted presenter results reach the list before rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Measuring and laying out at 1080x1920 makes the RecyclerView create its child views, which
     * are then read by title.
     */
    private fun FragmentActivity.rows(): List<String> {
        val list = findRecycler(window.decorView)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(com.almedor.resident.R.id.settings_row_title)!!.text.toString()
        }
    }

    /**
     * Depth-first search: a leaf view that is not a RecyclerView fails the ViewGroup cast, and so
     * does a group with no list inside, since firstNotNullOf then throws; runCatching turns both
     * into null so the search moves on, and only the top-level call fails when no list exists
     * anywhere.
     */
    private fun findRecycler(view: android.view.View): RecyclerView =
        view as? RecyclerView ?: (view as android.view.ViewGroup).let { group ->
            (0 until group.childCount).firstNotNullOf { runCatching { findRecycler(group.getChildAt(it)) }.getOrNull() }
        }

    @Test
    fun rowsFollowBiometricsAndConsentAndOpenTheirScreens() {
        // With both options on, three rows are expected, with the consent row at index 2.
        val all = open(biometrics = true, consent = true)
        assertEquals("Security", all.supportActionBar!!.title)
        assertEquals(listOf("Change password", "Auto-lock", "Data use consent"), all.rows())

        val list = findRecycler(all.window.decorView)
        // Index 2 is the consent row, which starts EditDataConsentActivity directly rather than a
        // fragment by name.
        list.getChildAt(2).performClick()
        assertEquals(EditDataConsentActivity::class.java.name, shadowOf(all).nextStartedActivity.component?.className)
        // Stopped here so the second open can start Koin again.
        stopKoin()

        // With both options off, the auto-lock and consent rows both drop out, leaving one row.
        assertEquals(listOf("Change password"), open(biometrics = false, consent = false).rows())
    }
}
