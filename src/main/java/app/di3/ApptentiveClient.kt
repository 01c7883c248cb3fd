/*
 * Adapts the Apptentive SDK to the SurveyAnalyticsReporter.AnalyticsProvider contract.
 * registerUser builds a configuration from the key and signature and registers the SDK with the
 * application. trackActivity and clear register and unregister the activity-info callback, and
 * setData and clearData add or remove custom person data. setListener turns SDK event
 * notifications into a submitted/not-submitted result for survey interactions.
 */
package app.di3

import android.app.Activity
import android.app.Application
import app.core.SurveyAnalyticsReporter
import apptentive.com.android.feedback.Apptentive
import apptentive.com.android.feedback.ApptentiveActivityInfo
import apptentive.com.android.feedback.ApptentiveConfiguration
import apptentive.com.android.feedback.model.EventNotification

class ApptentiveClient constructor(private val application: Application) : SurveyAnalyticsReporter.AnalyticsProvider {
    /**
     * A null notification, or one whose interaction is not "Survey", is ignored. For survey
     * events, the listener gets true only when the event name is "submit" and false for any other
     * name. The safe-call check also lets notification be smart-cast to non-null in the next line.
     */
    private fun onSurveyNotification(listener: SurveyAnalyticsReporter.AnalyticsProvider.Listener, notification: EventNotification?) {
        if (notification?.interaction == "Survey") {
            listener.onResult(notification.name == "submit")
        }
    }

    override fun trackActivity(activity: Activity) {
        // Only activities implementing ApptentiveActivityInfo can be handed to the SDK; any other
        // activity is skipped silently.
        if (activity is ApptentiveActivityInfo) {
            Apptentive.registerApptentiveActivityInfoCallback(activity)
        }
    }

    override fun clear() {
        Apptentive.unregisterApptentiveActivityInfoCallback()
    }

    override fun setData(key: String, value: String) {
        Apptentive.addCustomPersonData(key, value)
    }

    override fun registerUser(
        apptentiveKey: String,
        apptentiveSignature: String,
    ) {
        val configuration =
            ApptentiveConfiguration(
                apptentiveKey,
                apptentiveSignature,
            )
        // This is set on the configuration object before it is passed to register, so the
        // registered configuration carries it.
        configuration.shouldSanitizeLogMessages = true
        Apptentive.register(
            application,
            configuration,
        )
    }

    override fun setListener(listener: SurveyAnalyticsReporter.AnalyticsProvider.Listener) {
        // Each call adds an observer, and every emitted notification is routed through
        // onSurveyNotification.
        Apptentive.eventNotificationObservable.observe {
                notification ->
            onSurveyNotification(
                listener,
                notification,
            )
        }
    }

    override fun clearData(key: String) {
        Apptentive.removeCustomPersonData(key)
    }

    override fun logSurveyName(event: String) {
        Apptentive.engage(event)
    }
}
