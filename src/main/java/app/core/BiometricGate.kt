/*
 * Passes an activity only when it is not skipped and the session state reports enabled; a disabled
 * state is also reset during the check.
 */
package app.core

import android.app.Activity

abstract class BiometricGate(
    private val mAppBiometricsManager: SessionState
) : ActivityChecker {

    /**
     * Returning true makes the check fail without reading or resetting the session state.
     */
    abstract fun shouldSkipCheck(activity: Activity): Boolean

    override fun isActivityValid(activity: Activity): Boolean {
        if (shouldSkipCheck(activity)) return false

        val isEnabled = mAppBiometricsManager.isEnabled()

        // A disabled state is reset before the check fails.
        if (!isEnabled) {
            mAppBiometricsManager.reset()
        }

        return isEnabled
    }
}
