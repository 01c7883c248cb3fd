package app.settings

import app.branding.DayNightThemeInfo
import xd.c_2

class ThemeSettingsPresenter(
        private val themeProvider: () -> DayNightThemeInfo,
) : SettingsView.SettingsViewBase() {

    override val autoRefreshState
        get() = followSystemObservable

    private val darkModeSubject = c_2.c0<Boolean>()
    private val themeModeSubject = c_2.c0<Int>()
    private val followSystemSubject = c_2.c0<Boolean>()

    private val darkModeObservable = observeSubject(darkModeSubject)
    private val themeModeObservable = observeSubject(themeModeSubject)
    private val followSystemObservable = observeSubject(followSystemSubject)

    override val privacyState get() = darkModeObservable

    override val notificationsState get() = themeModeObservable

    override fun setAutoRefresh(enabled: Boolean) {
        // Enabling applies mode 2 and disabling applies mode 1, the same dark and light values
        // setNotificationsEnabled uses.
        themeProvider().applyThemeMode(if (enabled) 2 else 1)
    }

    override fun setNotificationsEnabled(enabled: Boolean) {
        val info = themeProvider()

        // -1 follows the system setting; otherwise keep the current dark/light choice
        val mode: Int = if (enabled) {
            -1
        } else if (info.isDarkTheme()) {
            2
        } else {
            1
        }

        info.applyThemeMode(mode)
    }

    override fun start() {
        val info = themeProvider()
        val darkMode = info.isDarkTheme()
        // Follow-system is reported only when the current mode is exactly -1, the value
        // setNotificationsEnabled applies.
        val followSystem = info.currentThemeMode() == -1

        darkModeSubject.d(darkMode)
        // The theme mode stream always starts at 0, whatever the provider's current mode is.
        themeModeSubject.d(0)
        followSystemSubject.d(followSystem)
    }
}
