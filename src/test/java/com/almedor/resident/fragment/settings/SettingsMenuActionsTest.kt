package com.almedor.resident.fragment.settings

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import app.api.ResidentMarker
import app.session2.ICurrentUserUnitAgreementStorage
import app.settings.ItemIds
import app.settings.MenuIds
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.shape.MaterialShapeDrawable
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.SignedInApp.idleUntil
import com.almedor.resident.SignedInApp.open
import com.almedor.resident.SignedInApp.started
import com.almedor.resident.SignedInApp.tap
import com.almedor.resident.SignedInApp.texts
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.activity.compliance.DataConsentActivity
import com.almedor.resident.activity.moreMenu.AboutThirdPartyLibrariesActivity
import com.almedor.resident.activity.signIn.LaunchActivity
import com.almedor.resident.activity.signIn.LoadSessionActivity
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The settings menu's actions as the signed-in resident reaches them through App's own modules and
 * the backend replacement: sign out, switching lease ("Not now" on the biometric offer
 * kept), change password and auto-lock, dark mode, About, and the rows and header of the
 * settings and More menus.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsMenuActionsTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @After
    fun tearDown() {
        SignedInApp.closeAll()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO) // as the other screen tests leave it
        stopKoin()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val Activity.screen: View get() = window.decorView

    /** The settings menu of the signed-in resident, opened as the More tab's row opens it. */
    private fun menu(): Activity {
        SignedInApp.signIn()
        return open(SettingsMenuFragment.createIntent(app))
    }

    private fun row(screen: Activity, title: Int): Activity {
        tap(screen.screen, app.getString(title))
        return open(started())
    }

    private fun dialog() = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView

    @Test
    fun signOutLandsOnTheLandingWithTheSessionCleared() {
        val menu = menu()
        assertTrue(GlobalContext.get().get<ResidentMarker>().uploadTime > 0)
        // nothing is drawn over the menu's first row
        assertTrue(SignedInApp.views(menu.screen).none { it.id == R.id.fab })
        tap(menu.screen, app.getString(ItemIds.seventhRes))
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        val landing = started()
        assertEquals(LaunchActivity::class.java.name, landing.component!!.className)
        assertTrue(landing.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(0L, GlobalContext.get().get<ResidentMarker>().uploadTime)
    }

    @Test
    fun switchingLeaseEndsInMainActivityOnTheLeasePicked() {
        val menu = menu()
        // the data-use consent that the first session load asks for, given on its own screen
        val consent = open(DataConsentActivity.createIntent(app, MainActivity.createIntent(app)))
        tap(consent.screen, app.getString(R.string.data_consent_switch))
        tap(consent.screen, app.getString(R.string.continue_action))
        assertEquals(MainActivity::class.java.name, started().component!!.className)

        val picker = row(menu, ItemIds.sixthRes)
        idleUntil { "Riverside Lofts - 210" in texts(picker.screen) }
        tap(picker.screen, "Riverside Lofts - 210")
        val load = started()
        assertEquals(LoadSessionActivity::class.java.name, load.component!!.className)
        open(load)
        // The session load offers biometric unlock (this host has a biometric sensor): not now.
        idleUntil { ShadowDialog.getShownDialogs().any { it.isShowing } }
        tap(dialog(), "Not now")
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        // "Not now" is remembered, so the next session load goes straight on
        open(LoadSessionActivity.createIntent(app, MainActivity.createIntent(app)))
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        val lease = GlobalContext.get().get<ICurrentUserUnitAgreementStorage>().getAgreement()!!.userUnitAgreement!!
        assertEquals("Riverside Lofts" to "210", lease.propertyName to lease.unitNumber)

        // the More tab's header: the initials on the avatar, the name beside it
        val main = open(MainActivity.createIntent(app, R.id.tab_target_more))
        idleUntil { texts(main.screen).contains("Dana Reyes") }
        fun rect(id: Int) = Rect().also { main.findViewById<View>(id)!!.getGlobalVisibleRect(it) }
        assertFalse(Rect.intersects(rect(R.id.title_text), rect(R.id.subtitle_text)))
    }

    /** Changes the password on the change-password screen (the security settings' first row). */
    private fun changePassword(security: Activity, from: String, to: String) {
        val form = row(security, MenuIds.constants.dividerRes)
        assertTrue(texts(form.screen).contains(app.getString(R.string.password_requirement_length)))
        form.findViewById<TextView>(R.id.second_input)!!.text = from
        form.findViewById<TextView>(R.id.third_input)!!.text = to
        form.findViewById<TextView>(R.id.first_input)!!.text = to
        form.findViewById<View>(R.id.submit_button)!!.performClick()
        idleUntil { form.isFinishing }
    }

    private fun signsInWith(password: String) = OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder()
        .url(SignedInApp.backend.url.toHttpUrl().newBuilder().addPathSegments("connect/authorize")
            .addQueryParameter("client_id", "resident-android").addQueryParameter("response_type", "code")
            .addQueryParameter("redirect_uri", "https://resident.example/signin-callback")
            .addQueryParameter("code_challenge", "c").addQueryParameter("code_challenge_method", "S256").build())
        .post(FormBody.Builder().add("email", "dana.reyes@example.com").add("password", password).build()).build())
        .execute().code == 302

    @Test
    fun aPasswordIsChangedAndTheAutoLockSwitchHasItsTitle() {
        val security = row(menu(), ItemIds.fifthRes)
        changePassword(security, "Harbor-2026", "Harbor-2027!")
        assertTrue(signsInWith("Harbor-2027!"))
        assertFalse(signsInWith("Harbor-2026"))
        changePassword(security, "Harbor-2027!", "Harbor-2026") // as the other tests sign in

        val autoLock = row(security, MenuIds.constants.headerRes)
        val toggle = autoLock.findViewById<CompoundButton>(R.id.toggle_switch)!!
        assertEquals("Lock Resident when I leave it", toggle.text.toString())
        val explanation = Rect().also { autoLock.findViewById<View>(R.id.list_title)!!.getGlobalVisibleRect(it) }
        assertFalse(Rect.intersects(explanation, Rect().also { toggle.getGlobalVisibleRect(it) }))
    }

    @Test
    fun darkModeShowsItsTwoSwitchesAndSwitches() {
        val theme = row(menu(), ItemIds.thirdRes)
        val switches = SignedInApp.views(theme.screen).filterIsInstance<CompoundButton>()
        assertEquals(listOf(app.getString(R.string.dark_mode), app.getString(R.string.auto_dark_mode)), switches.map { it.text.toString() })
        assertTrue(switches.all { it.height > 0 })
        if (switches[1].isChecked) switches[1].performClick() // the app's own setting, not the device's
        switches[0].performClick()
        idleUntil { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES }
        // a screen in night mode is dark, its text light (the app's theme under the night configuration AppCompat applies)
        val night = Configuration(app.resources.configuration).apply { uiMode = uiMode and Configuration.UI_MODE_NIGHT_MASK.inv() or Configuration.UI_MODE_NIGHT_YES }
        val dark = ContextThemeWrapper(app.createConfigurationContext(night), R.style.Theme_Resident)
        val background = TypedValue().also { dark.theme.resolveAttribute(android.R.attr.colorBackground, it, true) }.data
        assertTrue(Color.luminance(background) < 0.2f)
        assertTrue(Color.luminance(dark.getColor(R.color.resident_text_primary)) > 0.8f)
        // the calendar month's week-day letters stand light on a dark app bar, not white on white
        val weekDays = LayoutInflater.from(dark).inflate(R.layout.binding_calendar_screen, null).findViewById<ViewGroup>(R.id.calendar_empty_state)!!
        val bar = (weekDays.parent as View).background
        assertTrue(Color.luminance((bar as? ColorDrawable)?.color ?: (bar as MaterialShapeDrawable).fillColor!!.defaultColor) < 0.2f)
        assertTrue(Color.luminance((weekDays.getChildAt(0) as TextView).currentTextColor) > 0.6f)
    }

    @Test
    fun aboutListsItsLinksAndEachOpensItsPage() {
        val about = row(menu(), ItemIds.fourthRes)
        for (label in listOf(R.string.about_website, R.string.about_privacy, R.string.about_terms)) {
            tap(about.screen, app.getString(label))
            assertTrue(started().toUri(0).contains("https://"))
        }
        tap(about.screen, app.getString(R.string.about_libraries))
        val libraries = open(started()) as AppCompatActivity
        assertEquals(AboutThirdPartyLibrariesActivity::class.java.name, libraries.componentName.className)
        // the up button every other screen has
        assertTrue(libraries.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        // drawn as AppCompat's up arrow, not a bare square (a toolbar's icon takes no word)
        val up = SignedInApp.views(libraries.window.decorView).single { it.contentDescription == "Navigate up" } as android.widget.ImageButton
        assertTrue((up.drawable as android.graphics.drawable.InsetDrawable).drawable is android.graphics.drawable.VectorDrawable)
    }
}
