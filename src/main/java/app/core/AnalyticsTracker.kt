/*
 * Turns ActionLauncher calls into analytics backend calls, with Firebase Analytics as the default
 * backend. initialize() must run before any other call, because every method reaches the backend
 * through a lateinit field. Actions become a Bundle holding the event name plus properties parsed
 * from the event's details, and the Bundle is logged under that name. Fragment and activity
 * launches become screen_view events, while reportEvent and reportError set a user property and
 * the user id.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import analytics.AnalyticsEvent
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTracker(
    private val application: Application,
    private val mAnalyticsProvider: BackendFactory = object : BackendFactory {
        override fun createBackend(application: Application): BackendFactory.AnalyticsBackend {
            return FirebaseSink(application)
        }
    }
) : ActionLauncher {
    // Reading it before initialize() throws UninitializedPropertyAccessException; calling
    // initialize() again swaps in a new backend from the factory.
    private lateinit var mFirebaseAnalytics: BackendFactory.AnalyticsBackend

    fun initialize(): AnalyticsTracker {
        mFirebaseAnalytics = mAnalyticsProvider.createBackend(application)
        return this
    }

    interface BackendFactory {
        fun createBackend(application: Application): AnalyticsBackend

        interface AnalyticsBackend {
            fun setUserProperty(key: String, s: String?)
            fun setUserId(idHint: String?)
            fun logEvent(type: String, bundle: Bundle?)
            fun trackScreen(
                activity: Activity,
                screenName: String?,
                screenClassOverride: String?
            )
        }
    }

    internal class FirebaseSink(application: Application) : BackendFactory.AnalyticsBackend {
        private val mAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(application)
        override fun setUserProperty(key: String, s: String?) {
            mAnalytics.setUserProperty(key, s)
        }

        override fun setUserId(idHint: String?) {
            mAnalytics.setUserId(idHint)
        }

        override fun logEvent(type: String, bundle: Bundle?) {
            mAnalytics.logEvent(type, bundle)
        }

        override fun trackScreen(
            activity: Activity,
            screenName: String?,
            screenClassOverride: String?
        ) {
            // A null screen name drops the screen view without logging anything.
            if (screenName == null) return
            val bundle = Bundle().apply {
                putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
                // Falls back to the activity's class name
                val screenClass = screenClassOverride ?: activity::class.java.simpleName
                putString("screen_class", screenClass)
            }
            // Example: a HomeFragment inside MainActivity reported with eventType home logs
            // screen_name home and screen_class HomeFragment; launchActivity passes no override,
            // so MainActivity is used.
            mAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        }
    }

    /**
     * Copies the event's properties into [params] and logs the event
     *
     * @param toLog An AnalyticsEvent
     */
    private fun sendEvent(toLog: AnalyticsEvent, params: Bundle) {
        // Example: details count=3, label=x give putInt(count, 3) and putString(label, x); a
        // property keyed like Param.ITEM_NAME overwrites the name set in launchAction.
        for ((key, value) in toLog.intProps()) {
            if (value != null) {
                params.putInt(key, value)
            } else {
                // Null values erase the key
                params.remove(key)
            }
        }
        for ((key, value) in toLog.stringProps()) {
            if (value != null) {
                params.putString(key, value)
            } else {
                // Null values erase the key
                params.remove(key)
            }
        }

        mFirebaseAnalytics.logEvent(toLog.getName(), params)
    }

    private fun sendScreen(activity: Activity, eventType: String, classOverride: String?) {
        // Track the Fragment or Activity
        mFirebaseAnalytics.trackScreen(activity, eventType, classOverride)
    }

    override fun launchAction(event: AnalyticsEvent) {
        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_NAME, event.getName())
        }
        sendEvent(event, params)
    }

    override fun launchFragment(fragment: Fragment, eventType: String?) {
        if (eventType != null) {
            // fragment.activity is null while the fragment is not attached, and then no screen
            // view is sent.
            val activity = fragment.activity
            if (activity != null) {
                sendScreen(
                    activity,
                    eventType,
                    fragment.javaClass.simpleName
                )
            }
        }
    }

    override fun launchActivity(activity: Activity, eventType: String?) {
        if (eventType != null) {
            sendScreen(activity, eventType, null)
        }
    }

    // Pass onto Firebase Analytics model
    override fun reportEvent(name: String, eventPart: String?) {
        mFirebaseAnalytics.setUserProperty(name, eventPart)
    }

    override fun reportError(eventId: String?) {
        // The value given as eventId becomes the backend's user id, null included.
        mFirebaseAnalytics.setUserId(eventId)
    }
}

/**
 * The event's properties: its details hold them as "key=value" pairs joined by ", " (as
 * ParcelableAnalyticsEvent.withProperty writes them). Whole-number values are the int properties.
 */
private fun AnalyticsEvent.properties(): Map<String, String> =
    getDetails().orEmpty().split(", ").filter { '=' in it }
        .associate { it.substringBefore('=') to it.substringAfter('=') }

/**
 * Parsing goes through properties(): pieces without '=' are dropped, and the first '=' splits key
 * from value, so a=b=c gives key a and value b=c. A repeated key keeps its last value. Values such
 * as 42 or -7 land here, while 3.5 or 9999999999 (beyond Int range) fall to stringProps.
 */
private fun AnalyticsEvent.intProps(): Map<String, Int?> =
    properties().filterValues { it.toIntOrNull() != null }.mapValues { it.value.toInt() }

/**
 * Exact complement of intProps, so each parsed property lands in exactly one of the two maps.
 */
private fun AnalyticsEvent.stringProps(): Map<String, String?> =
    properties().filterValues { it.toIntOrNull() == null }
