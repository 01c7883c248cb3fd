package app.branding

import android.app.Application
import android.content.res.Configuration
import android.graphics.Color
import androidx.appcompat.app.AppCompatDelegate
import app.session2.InstallStorage

/**
 * Base theme holding the day/night mode values.
 */
open class ThemeBase : DayNightThemeInfo, org.koin.core.component.KoinComponent {

    final override val secondaryTextColor: Int
    val textColor: Int
    final override val isDarkMode: Boolean
        get() {
            // An explicit default night mode wins; otherwise the configuration's night mode bits decide.
            val mode = getNightMode()
            if (mode != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                return mode == AppCompatDelegate.MODE_NIGHT_YES
            }
            return nightModeBits == Configuration.UI_MODE_NIGHT_YES
        }

    private val application: Application by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(Application::class, null, null) as Application
    }

    // Night mode related values, read once when the theme is created
    private val uiMode: Int = application.resources.configuration.uiMode

    open val nightModeBits: Int = uiMode and Configuration.UI_MODE_NIGHT_MASK

    /**
     * These values are declared above isLightTheme and the init block, which read isDarkMode;
     * moved below them, they would still hold 0 when read.
     */
    private val defaultNightMode: Int = AppCompatDelegate.getDefaultNightMode()

    /**
     * Returns the mode captured at construction, so it does not reflect later setNightMode calls
     * on this instance.
     */
    override fun getNightMode(): Int = defaultNightMode

    override fun setNightMode(@AppCompatDelegate.NightMode nightMode: Int) {
        val installStorage = getKoin().get(InstallStorage::class, null, null) as InstallStorage
        installStorage.setAppDefaultNightMode(nightMode)
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }

    /**
     * Elevation of dialogs: a dark theme lifts them higher, where shadows show less.
     */
    fun elevationRes(): Int =
        if (isDarkMode) com.almedor.resident.R.dimen.dialog_elevation_dark else com.almedor.resident.R.dimen.dialog_elevation

    /**
     * Fixed at construction, unlike isDarkMode, which is recomputed on each read.
     */
    val isLightTheme = !isDarkMode

    init {
        // Initialize night mode related properties
        secondaryTextColor = if (isDarkMode) Color.WHITE else Color.GRAY

        textColor = if (isDarkMode) Color.WHITE else Color.BLACK
    }
}
