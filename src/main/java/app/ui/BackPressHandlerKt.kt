/*
 * Adds a back-press callback that finishes this activity while the given adapter is a Checkable
 * that is not ready. The callback is added only when no other enabled callback is registered, and
 * it is removed when the activity is destroyed.
 */
package app.ui

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

internal fun ComponentActivity.installBackHandler(targetAdapter: Any?) {
    if (targetAdapter is Checkable &&
            !onBackPressedDispatcher.hasEnabledCallbacks()) {

        // Because the callback is enabled from the start, it takes every back press. When the
        // adapter is ready, the press is consumed and nothing happens.
        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!targetAdapter.isReady()) {
                    this@installBackHandler.finish()
                }
            }
        }

        onBackPressedDispatcher.addCallback(backCallback)
        // Remove the callback once the activity is destroyed
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {

                Lifecycle.Event.ON_DESTROY -> backCallback.remove()
                else -> {
                    // Other lifecycle events are ignored
                }
            }
        })
    }
}
