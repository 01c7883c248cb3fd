/*
 * Opens the hidden debug menu from HiddenDebugMenuFragment's intent in a FragmentActivity, using
 * the app's own Koin graph and a backend shared by the whole class. Rows are reached through the
 * first RecyclerView under the decor view, laid out so that its children exist. One test signs in,
 * expires the access token through the first row, then calls getSelfUser and waits for an answer
 * on the refreshed token. The other test picks rows by their titles and checks the InstallStorage
 * flags they change. Koin is stopped after each test.
 */
package com.almedor.resident.fragment.settings

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api2.UserApi
import app.lease.BadgeType
import app.session2.InstallStorage
import app.session2.SessionStorage
import app.settings.ToolbarIds
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The hidden debug menu (App's own modules) lists its nine actions; "mock biometrics" flips
 * the install-storage flag the biometrics check reads, and "clear" resets the stored badges; "expire access token"
 * in a signed-in session: the next call's 401 is refreshed through connect/token and answers.
 */
@RunWith(RobolectricTestRunner::class)
class HiddenDebugMenuScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Searches depth first. A RecyclerView is returned itself; for any other ViewGroup, the
     * children are tried in order and the first match is kept. A leaf or a branch without a list
     * gives null.
     */
    private fun findRecycler(view: View): RecyclerView? =
        view as? RecyclerView ?: (view as? android.view.ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { findRecycler(group.getChildAt(it)) }
        }

    private fun debugMenuRows(): List<View> {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java, HiddenDebugMenuFragment.createIntent(app)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // measure(0, 0) passes UNSPECIFIED in both directions; the layout then gives the list a
        // 1080x1920 frame so its rows are bound.
        val list = findRecycler(screen.window.decorView)!!.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun expiringTheAccessTokenEndsInARefreshedSession() {
        SignedInApp.signIn()
        val session = GlobalContext.get().get<SessionStorage>()
        // The token from sign-in, which the first row has to replace.
        val signedIn = session.getAuthServerTokenResponse()!!.accessToken

        debugMenuRows()[0].performClick() // Expire access token
        val expired = session.getAuthServerTokenResponse()!!.accessToken
        // The expire row writes a different access token into the session.
        assertNotEquals(signedIn, expired)

        val user = GlobalContext.get().get<UserApi>().getSelfUser().test() // the 401's refresh needs the main looper running
        SignedInApp.idleUntil { user.values().isNotEmpty() }
        // The call succeeds after the 401, and the stored token changes again, so the refresh
        // saved a new one.
        assertTrue(user.values().single().isSuccessful)
        assertNotEquals(expired, session.getAuthServerTokenResponse()!!.accessToken)
    }

    @Test
    fun debugActionsChangeTheInstallStorage() {
        val storage = GlobalContext.get().get<InstallStorage>()
        // The flag is set first, so the row that clears badges has something to reset.
        storage.putBooleanForKey(true, BadgeType.HAS_CLEARED_BADGE_FOR_RENT_REPORTING.name)

        val rows = debugMenuRows()
        val titles = rows.map { it.findViewById<TextView>(R.id.settings_row_title)!!.text.toString() }
        val c = ToolbarIds.constants
        // All nine row titles, in this order, come from the resource ids in ToolbarIds.constants.
        assertEquals(listOf(c.errorResId, c.actionResId, c.iconResId, c.hintResId, c.badgeResId, c.footerResId,
            c.titleResId, c.subtitleResId, c.descriptionResId).map { app.getString(it) }, titles)

        // This row flips the mock-biometrics flag on each tap: the first tap sets it and the
        // second clears it.
        rows[titles.indexOf(app.getString(c.descriptionResId))].performClick()
        assertTrue(storage.getFlag("HiddenDebugMenuFragment:mockBiometricsIsEnabled"))
        rows[titles.indexOf(app.getString(c.descriptionResId))].performClick()
        assertFalse(storage.getFlag("HiddenDebugMenuFragment:mockBiometricsIsEnabled"))

        // This row clears the stored badge flags, including the rent-reporting flag set above.
        rows[titles.indexOf(app.getString(c.titleResId))].performClick()
        assertFalse(storage.getFlag(BadgeType.HAS_CLEARED_BADGE_FOR_RENT_REPORTING.name))
    }
}
