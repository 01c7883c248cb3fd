package app.settings

import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import app.branding.DayNightThemeInfo
import io.reactivex.rxjava3.subjects.PublishSubject

class ThemeSettingsPresenter(
        private val themeProvider: () -> DayNightThemeInfo,
) : SettingsView.SettingsViewBase() {

    override fun getAutoRefreshState() =
        followSystemObservable

    private val darkModeSubject = PublishSubject.create<Boolean>()
    private val themeModeSubject = PublishSubject.create<Int>()
    private val followSystemSubject = PublishSubject.create<Boolean>()

    private val darkModeObservable = asStream(darkModeSubject)
    private val themeModeObservable = asStream(themeModeSubject)
    private val followSystemObservable = asStream(followSystemSubject)

    override fun getPrivacyState() = darkModeObservable

    override fun getNotificationsState() = themeModeObservable

    override fun setAutoRefresh(enabled: Boolean) {
        // Enabling applies MODE_NIGHT_YES and disabling MODE_NIGHT_NO, the same dark and light values
        // setNotificationsEnabled uses.
        themeProvider().setNightMode(if (enabled) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }

    override fun setNotificationsEnabled(enabled: Boolean) {
        val info = themeProvider()

        // MODE_NIGHT_FOLLOW_SYSTEM follows the system setting; otherwise keep the current dark/light choice
        val mode: Int = if (enabled) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        } else if (info.isDarkMode) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        }

        info.setNightMode(mode)
    }

    override fun start() {
        val info = themeProvider()
        val darkMode = info.isDarkMode
        // Follow-system is reported only when the current mode is exactly MODE_NIGHT_FOLLOW_SYSTEM, the value
        // setNotificationsEnabled applies.
        val followSystem = info.getNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM

        darkModeSubject.onNext(darkMode)
        // The theme mode stream always starts VISIBLE, whatever the provider's current mode is.
        themeModeSubject.onNext(View.VISIBLE)
        followSystemSubject.onNext(followSystem)
    }
}
