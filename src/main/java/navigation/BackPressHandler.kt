package navigation

/**
 * A screen fragment that handles back itself (FragmentActivity asks it when the screen was opened
 * with back-press handling): [isReady] true keeps the screen, false lets back go on.
 */
interface BackPressHandler {
    val isReady: Boolean
}
