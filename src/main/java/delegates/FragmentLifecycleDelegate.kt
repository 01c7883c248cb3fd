package delegates

import android.view.View

/**
 * A screen with a loading indicator: its streams hand View visibility values (VISIBLE/GONE) to
 * [updateLoadingIndicatorVisibility], which shows or hides [loadingView].
 */
interface FragmentLifecycleDelegate {
    /** The indicator; null while the screen has no view. */
    val loadingView: View?

    fun updateLoadingIndicatorVisibility(value: Int) {
        loadingView?.visibility = value
    }

    /** A screen this one started for a result has answered; nothing to do unless overridden. */
    fun onRequestResult(requestCode: Int) {}

    /** The indicator shown while [loading] (the card form's stream hands booleans). */
    fun showLoading(loading: Boolean) = updateLoadingIndicatorVisibility(if (loading) View.VISIBLE else View.GONE)

    /** The system asks the app to free memory; nothing to hold here unless overridden. */
    fun onTrimMemory(level: Int) {}
}
