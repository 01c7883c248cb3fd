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
        // Enabling applies mode 2 and disabling applies mode 1, the same dark and light values
        // setNotificationsEnabled uses.
        themeProvider().setNightMode(if (enabled) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }

    override fun setNotificationsEnabled(enabled: Boolean) {
        val info = themeProvider()

        // -1 follows the system setting; otherwise keep the current dark/light choice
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
        // Follow-system is reported only when the current mode is exactly -1, the value
        // setNotificationsEnabled applies.
        val followSystem = info.getNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM

        darkModeSubject.onNext(darkMode)
        // The theme mode stream always starts at 0, whatever the provider's current mode is.
        themeModeSubject.onNext(View.VISIBLE)
        followSystemSubject.onNext(followSystem)
    }
}
