/*
 * Turns screen and action names into survey-name logs on an analytics provider and keeps its
 * key/value data in sync, clearing a key whenever its value is null. initialize registers with the
 * key and signature and installs a listener whose boolean result can fire a survey event. The
 * toggle handler holds a flag that stops that event from being sent more than once.
 */
package app.core

import analytics.AnalyticsEvent
import android.app.Activity
import androidx.fragment.app.Fragment
import events.ErrorEvent
import app.events.Event

class SurveyAnalyticsReporter(
    private val mApptentiveKey: String,
    private val mApptentiveSignature: String,
    private val mSurveyStateStorage: ToggleHandler,
    private val mSurveyTopics: FlowProvider,
    private val mAnalyticsProvider: AnalyticsProvider,
    private val prefixScreenNames: Boolean = true
) : ActionLauncher {

    private fun sendLog(name: String?) {
        if (name == null) return

        mAnalyticsProvider.logSurveyName(name)
    }

    override fun launchAction(event: AnalyticsEvent) {
        // An event with details "Login" and name "Tap" is logged as "Login - Tap".
        sendLog("${event.getDetails()} - ${event.getName()}")
    }

    override fun launchFragment(fragment: Fragment, name: String?) {
        // A fragment that is not attached to an activity is ignored.
        val activity = fragment.activity ?: return
        launchActivity(activity, name)
    }

    override fun launchActivity(activity: Activity, name: String?) {
        if (name == null) return

        // With the default prefix, the name "Home" is logged as "screen - Home".
        sendLog(if (prefixScreenNames) "screen - $name" else name)
    }

    override fun reportEvent(name: String, value: String?) {
        if (value == null) {
            mAnalyticsProvider.clearData(name)
            return
        }

        mAnalyticsProvider.setData(name, value)
    }

    /**
     * Errors reuse the UserGuid key, so a null value clears that key.
     */
    override fun reportError(value: String?) = reportEvent("UserGuid", value)

    // The survey is sent only once; the storage remembers that it was sent.
    fun sendSurveyIfNeeded(shouldSend: Boolean) {
        // Nothing is sent when the listener reports false or the flag is already set.
        if (!shouldSend || mSurveyStateStorage.isEnabled()) return

        ErrorEvent(Event.INSTANCE, mSurveyTopics.getObservable()).send()
        // The flag is set only after send returns.
        mSurveyStateStorage.setEnabled(true)
    }

    /**
     * Returns this reporter, so the call can be chained after construction.
     */
    fun initialize() = apply {
        mAnalyticsProvider.registerUser(mApptentiveKey, mApptentiveSignature)
        mAnalyticsProvider.setListener { sendSurveyIfNeeded(shouldSend = it) }
    }

    interface AnalyticsProvider {

        fun interface Listener {
            fun onResult(value: Boolean)
        }

        fun trackActivity(activity: Activity)

        fun clear()

        fun setData(key: String, value: String)

        fun registerUser(key: String, signature: String)

        fun setListener(listener: Listener)

        fun clearData(key: String)

        fun logSurveyName(name: String)
    }
}
