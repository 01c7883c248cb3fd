/*
 * Shows DayNightThemeFragment in a plain AppCompatActivity under a Koin graph whose InstallStorage
 * and ActionLauncher are reflective proxies. These proxies collect the modes passed to
 * setAppDefaultNightMode and the names of launched events. ThemeSettingsPresenter is bound as the
 * SettingsViewBase view model that the fragment uses. The night mode is set to NO before the
 * screen is built; the test reads both toggles through ContainerBinding, taps them, and compares
 * the stored modes in tap order. Teardown stops Koin and sets MODE_NIGHT_NO again, since the
 * default night mode is shared by the whole process.
 */
package com.almedor.resident.fragment.settings

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import analytics.AnalyticsEvent
import app.core.ActionLauncher
import app.session2.InstallStorage
import app.settings.SettingsView
import app.settings.ThemeSettingsPresenter
import app.branding.ThemeBase
import app.ui.binding.ContainerBinding
import com.almedor.resident.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.lang.reflect.Proxy

/**
 * Appearance: the dark-mode screen shows the stored choice and writes the user's choice back
 * as the app's night mode (dark on/off, or follow the device).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DayNightThemeFragmentTest {

    /**
     * storedModes receives every mode the screen stores, and reported receives every event name it
     * sends, both in call order.
     */
    private val storedModes = mutableListOf<Int>()
    private val reported = mutableListOf<String>()

    @After
    fun tearDown() {
        stopKoin()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * Makes a java.lang.reflect.Proxy that implements interface T. Every call goes to onCall with
     * the method name and its arguments (null when there are none). A method that returns a
     * primitive int gets 0; every other method gets null.
     */
    private inline fun <reified T> recorder(crossinline onCall: (String, Array<out Any?>?) -> Unit): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            onCall(method.name, args); if (method.returnType == Int::class.javaPrimitiveType) 0 else null
        } as T

    @Test
    fun theTogglesShowTheCurrentModeAndStoreTheChosenOne() {
        // Set before the activity exists, because the toggles read the current mode when the
        // screen is created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        val app = RuntimeEnvironment.getApplication()
        val install = recorder<InstallStorage> { name, args -> if (name == "setAppDefaultNightMode") storedModes += args!![0] as Int }
        val launcher = recorder<ActionLauncher> { name, args -> if (name == "launchAction") reported += (args!![0] as AnalyticsEvent).getName() }
        startKoin {
            modules(module {
                single<Application> { app }
                single<Context> { app }
                single { install }
                single { launcher }
                viewModel<SettingsView.SettingsViewBase> { ThemeSettingsPresenter({ ThemeBase() }) }
            })
        }
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set on the activity before setup, so it is already in place when onCreate
        // runs and the fragment inflates.
        controller.get().setTheme(R.style.Theme_Resident)
        val activity = controller.setup().get()
        val fragment = DayNightThemeFragment()
        // commitNow adds the fragment at once, so requireView works as soon as the looper has been
        // idled.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val binding = ContainerBinding.bind(fragment.requireView())

        // Light mode chosen in the app: dark off, "use device setting" off.
        assertFalse(binding.firstItem.toggle.isChecked)
        assertFalse(binding.secondItem.toggle.isChecked)
        // Showing the screen sends these two events, in this order, before any tap.
        assertEquals(listOf("Dark Mode - Disabled", "Dark Mode - Use App Setting"), reported)

        // The second toggle is tapped before the first, so storedModes must list the follow-device
        // mode before dark on.
        binding.secondItem.toggle.performClick()
        binding.firstItem.toggle.performClick()
        // Following the device is mode -1; switching dark mode on is mode 2 (MODE_NIGHT_YES).
        assertEquals(listOf(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_YES), storedModes)
    }
}
