/*
 * Runs the e-mail preference flow in Robolectric against a live backend replacement server. A
 * signed-in Retrofit EmailPreferenceApi talks to that server, and a stubbed SessionStorage
 * supplies the communication settings. startNotificationsMenu starts Koin with the menu's graph
 * plus an e-mail preferences presenter built over that same API instance. The test builds the
 * menu, follows the intent its third row starts into a second activity, then picks a choice and
 * saves. After each step it idles the main looper so posted UI work lands before the asserts.
 */
package com.almedor.resident.fragment.notifications

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import app.api.TasksModule
import app.api2.EmailPreferenceApi
import app.emailsettings.EmailPreferencesContract
import app.session2.SessionStorage
import backend.BackendServer
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.requests.signedInRetrofit
import com.almedor.resident.data.CommunicationSettingsDTO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import app.api.EmailPreferencesPresenter as EmailPreferencesModel
import app.emailsettings.EmailPreferencesPresenter

/**
 * E-mail preferences: the notifications menu's communication-preferences row (shown when the community
 * asks for it) opens the e-mail preference, loaded from the backend replacement; choosing "no"
 * enables saving, and saving stores the choice there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommunicationPreferencesScreenTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server, closed
     * in tearDown.
     */
    private val backend = BackendServer.start()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Koin is stopped before the server closes, so the next test can start its own graph.
        stopKoin()
        backend.close()
    }

    @Test
    fun preferenceRowLoadsTheChoiceAndSavingNoStoresIt() {
        val communication = CommunicationSettingsDTO(showCommunicationPreference = true)
        // The lambda returns the settings above for getCommunicationSettings and null for every
        // other name; their showCommunicationPreference flag is what adds the third row.
        val session = answering<SessionStorage> { name, _ -> if (name == "getCommunicationSettings") communication else null }
        val api = signedInRetrofit(backend).create(EmailPreferenceApi::class.java)
        startNotificationsMenu(session, communication) {
            viewModel<EmailPreferencesContract.EmailPreferencesBase> {
                EmailPreferencesPresenter(EmailPreferencesModel(api, session, TasksModule()))
            }
        }

        // The menu: push notifications, text messages (texting is on), communication preferences.
        val menu = Robolectric.buildActivity(FragmentActivity::class.java, NotificationsFragment.createIntent(app)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = listUnder(menu.window.decorView)!!
        assertEquals(3, rows.childCount)
        // Index 2 is the communication-preferences row. The click only records the intent it
        // starts, which the next lines build into its own activity.
        rows.getChildAt(2).performClick()
        val opened = shadowOf(menu).nextStartedActivity
        assertEquals(CommunicationPreferencesFragment::class.java.name, opened.getStringExtra(FragmentActivity.FRAGMENT_NAME))

        val screen = Robolectric.buildActivity(FragmentActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // E-mails are on until the resident turns them off; nothing to save yet.
        assertTrue(screen.findViewById<RadioButton>(R.id.first_radio)!!.isChecked)
        val save = screen.findViewById<View>(R.id.action_button)!!
        assertFalse(save.isEnabled)

        screen.findViewById<View>(R.id.second_card)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.findViewById<RadioButton>(R.id.second_radio)!!.isChecked)
        assertTrue(save.isEnabled)
        save.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The value is read back through the API from the server, not from the screen, so this
        // checks that the save reached the backend.
        assertFalse(api.get().blockingGet().body()!!.enabled)
        // Once the choice matches what is stored, there is nothing left to save.
        assertFalse(save.isEnabled)
    }
}
