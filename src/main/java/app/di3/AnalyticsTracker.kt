package app.di3

import android.app.Activity
import androidx.fragment.app.Fragment
import analytics.AnalyticsEvent
import app.core.ActionLauncher
import app.core.FeatureFlagManager2
import publishers.ServiceFlagTopics
import app.lease.FeatureFlag
import app.resources2.AppConfig
import io.shipbook.shipbooksdk.Log

/**
 * Wraps the analytics provider behind an enable switch and a service feature flag
 */
class AnalyticsTracker(
    private val mAnalyticsProvider: AnalyticsProvider,
    private val mFeatureFlagManager: FeatureFlagManager2,
    private val mServiceFlagTopicsPublisher: ServiceFlagTopics,
    private val analyticsEnabled: Boolean = AppConfig.isHttpLoggingOn,
) : ActionLauncher {

    /**
     * User properties kept on the client and sent along when the user is identified
     */
    private val userProperties = linkedMapOf<String, String>()


    /**
     * Analytics provider abstraction
     */
    interface AnalyticsProvider {

        fun trackScreen(screen: String)

        fun identifyUser(userId: String, additionalInfo: Map<String, String>)

    }

    /**
     * Both the constructor switch and the service flag must be on. Events are only written to the
     * log line; the provider receives nothing here.
     */
    override fun launchAction(event: AnalyticsEvent) {
        if (analyticsEnabled && isAnalyticsEnabled()) {

            Log.i("AnalyticsEvent", "${event.getName()} - ${event.getDetails()}")
        }
    }

    /**
     * Feature flag can control state of analytics
     */
    private fun isAnalyticsEnabled() = mServiceFlagTopicsPublisher.isFlagEnabled(
        mFeatureFlagManager,
        FeatureFlag.SHIP_BOOK_SERVICE_FLAG.key
    )

    /**
     * A null screen name is dropped without tracking.
     */
    override fun launchFragment(fragment: Fragment, screenName: String?) {
        if (analyticsEnabled && isAnalyticsEnabled() && screenName != null) {
            mAnalyticsProvider.trackScreen(screenName)
        }
    }

    override fun launchActivity(activity: Activity, screenName: String?) {
        if (analyticsEnabled && isAnalyticsEnabled() && screenName != null) {
            mAnalyticsProvider.trackScreen(screenName)
        }
    }

    /**
     * Only the constructor switch gates this, so properties are stored even while the service flag
     * is off. A null value removes the property. Overwriting a key keeps its original insertion
     * position.
     */
    override fun reportEvent(name: String, value: String?) {
        if (!analyticsEnabled) {
            return
        }
        if (value == null) {
            userProperties.remove(name)
        } else {
            userProperties[name] = value
        }
    }

    /**
     * Nothing is sent until a "AlmedorUserId" property has been stored. UserGuid is added to a
     * new map, overriding any stored property of the same name; userProperties itself is left
     * unchanged.
     */
    override fun reportError(userGuidKey: String?) {
        if (!analyticsEnabled || !isAnalyticsEnabled() || userGuidKey == null) {
            return
        }

        val userId = userProperties["AlmedorUserId"]
        if (userId != null) {
            mAnalyticsProvider.identifyUser(
                userId,
                userProperties + ("UserGuid" to userGuidKey)
            )
        }
    }


}
