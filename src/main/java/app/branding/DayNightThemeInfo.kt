package app.branding

/**
 * Day/night values a theme exposes: the secondary text colour, whether dark mode is on, and the
 * night mode that AppCompat applies.
 */
interface DayNightThemeInfo {
    val secondaryTextColor: Int
    val isDarkMode: Boolean

    fun getNightMode(): Int

    fun setNightMode(nightMode: Int)
}
