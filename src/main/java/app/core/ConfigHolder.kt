package app.core

/**
 * Capture settings of the UI-tracking code: whether interactions are captured at all, whether a
 * fragment needs its window focused to count as visible, and the source the events come from.
 */
object ConfigHolder {
    data class SourceInfo(val name: String)

    @Volatile
    private var captureEnabled = true

    @Volatile
    private var windowFocusRequired = false

    private val source = SourceInfo("app")

    fun isCaptureEnabled(): Boolean = captureEnabled

    fun setCaptureEnabled(enabled: Boolean) {
        captureEnabled = enabled
    }

    fun requiresWindowFocus(): Boolean = windowFocusRequired

    fun setRequiresWindowFocus(required: Boolean) {
        windowFocusRequired = required
    }

    fun sourceInfo(): SourceInfo = source
}
