/*
 * Routes identity reports to an AnalyticsSink and ignores actions and screen launches.
 * initialize() has to be called explicitly, and reportEvent and reportError call the sink even if
 * it was never initialized.
 */
package app.core

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import analytics.AnalyticsEvent

/**
 * Tracker that only forwards user properties and the user id; the backend is
 * initialized only when enabled and a value is present.
 */
class ConditionalAnalytics(
    private val mApplication: Context,
    private val remoteConfigValue: String?,
    private val cachedPreference: Boolean,
    private val mAnalyticsProvider: AnalyticsSink
) : ActionLauncher {

    interface AnalyticsSink {
        fun initBackend(context: Context, value: String)
        fun setUserProperty(name: String, value: String)
        fun setUserId(value: String?)
        fun clearUserId()
    }

    fun initialize(): ConditionalAnalytics {
        // Example: cachedPreference true with remoteConfigValue null leaves the backend
        // uninitialized.
        if (cachedPreference && remoteConfigValue != null) {
            mAnalyticsProvider.initBackend(mApplication, remoteConfigValue)
        }
        return this
    }

    override fun launchAction(event: AnalyticsEvent) {
        // No-op
    }

    override fun launchFragment(fragment: Fragment, eventType: String?) {
        // No-op
    }

    override fun launchActivity(activity: Activity, eventType: String?) {
        // No-op
    }

    override fun reportEvent(name: String, eventPart: String?) {
        // A null eventPart leaves any existing property untouched, unlike reportError, where null
        // clears.
        eventPart?.let {
            mAnalyticsProvider.setUserProperty(name, it)
        }
    }

    override fun reportError(eventId: String?) {
        // setUserId only ever receives non-null values here; null goes to clearUserId instead.
        eventId?.let { mAnalyticsProvider.setUserId(it) } ?: mAnalyticsProvider.clearUserId()
    }
}
