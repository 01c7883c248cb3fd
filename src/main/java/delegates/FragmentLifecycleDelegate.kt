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
}
