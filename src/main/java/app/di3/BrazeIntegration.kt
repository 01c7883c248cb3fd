/*
 * Implements ReportingService, imported under the alias CountryDropdownAdapter, on top of Braze.
 * initialize must run first. It sets debug logging, builds a config from the API key and endpoint
 * string resources, configures Braze, and registers a Braze lifecycle listener on the application,
 * then returns itself. reportError switches the Braze user and launchAction logs a custom event.
 * reportEvent, launchFragment and launchActivity do nothing.
 */
package app.di3

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.fragment.app.Fragment
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.configuration.BrazeConfig
import com.braze.support.BrazeLogger
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.LaunchActivity
import com.almedor.resident.activity.compliance.DataConsentActivity
import com.almedor.resident.activity.compliance.TermsOfServiceActivity
import com.almedor.resident.activity.security.BiometricsCheckActivity
import com.almedor.resident.activity.signIn.AuthServerAuthorizationActivity
import com.almedor.resident.activity.signIn.LoadSessionActivity
import com.almedor.resident.activity.signIn.ReceiveAuthServerAuthorizationCodeActivity
import com.almedor.resident.activity.signIn.StartSessionActivity
import app.resources2.ResourceIds
import analytics.AnalyticsEvent
import app.di3.ReportingService as CountryDropdownAdapter

/**
 * loadString resolves a string resource id. The three function parameters default to the real
 * Braze builder, configure and getInstance calls, so they can be replaced without touching the
 * methods.
 */
class BrazeIntegration constructor(
    private val application: Application,
    private val loadString: (Int) -> String,
    private val brazeConfigBuilderFactory: () -> BrazeConfig.Builder = { BrazeConfig.Builder() },
    private val brazeConfigurator: (Application, BrazeConfig) -> Unit = { app, config ->
        Braze.configure(app, config)
    },
    private val brazeInstanceProvider: (Application) -> Braze = { app ->
        Braze.getInstance(app)
    },
) : CountryDropdownAdapter {

    override fun reportError(userId: String?) {
        // The instance is looked up through brazeInstanceProvider on every call, and userId is
        // passed through even when null.
        brazeInstanceProvider(application).changeUser(userId)
    }

    override fun reportEvent(
        name: String,
        tag: String?,
    ) {
    }

    override fun launchFragment(
        fragment: Fragment,
        tag: String?,
    ) {
    }

    override fun launchActivity(
        activity: Activity,
        tag: String?,
    ) {
    }

    override fun launchAction(event: AnalyticsEvent) {
        // The custom event name joins details and name with " - ". For example, details "Login"
        // and name "Tap" give "Login - Tap".
        brazeInstanceProvider(application).logCustomEvent(event.getDetails() + " - " + event.getName())
    }

    fun initialize(): CountryDropdownAdapter {
        // The log level is set before configuring, so messages from configuration are already
        // logged at debug level.
        BrazeLogger.setLogLevel(Log.DEBUG)

        val apiKey = loadString(ResourceIds.braze_api_key)
        val customEndpoint = loadString(ResourceIds.braze_custom_endpoint)

        // The builder comes from the factory, so a replaced factory still gets a session timeout
        // of 60, automatic push deep-link handling, a great-network flush interval of 10, and the
        // loaded key and endpoint.
        val brazeConfig =
            brazeConfigBuilderFactory()
                .setSessionTimeout(60)
                .setHandlePushDeepLinksAutomatically(true)
                .setGreatNetworkDataFlushInterval(10)
                .setApiKey(apiKey)
                .setCustomEndpoint(customEndpoint)
                .build()

        brazeConfigurator(application, brazeConfig)

        // These activity classes are passed to the lifecycle listener's constructor. Both
        // LaunchActivity classes appear, each from its own package.
        val handledActivities =
            setOf(
                LaunchActivity::class.java,
                com.almedor.resident.activity.signIn.LaunchActivity::class.java,
                ReceiveAuthServerAuthorizationCodeActivity::class.java,
                AuthServerAuthorizationActivity::class.java,
                StartSessionActivity::class.java,
                LoadSessionActivity::class.java,
                TermsOfServiceActivity::class.java,
                DataConsentActivity::class.java,
                BiometricsCheckActivity::class.java,
                FragmentActivity::class.java,
            )

        val brazeActivityLifecycleCallbackListener = BrazeActivityLifecycleCallbackListener(handledActivities)
        // Once registered, the application reports lifecycle callbacks for every activity to the
        // Braze listener.
        application.registerActivityLifecycleCallbacks(brazeActivityLifecycleCallbackListener)
        return this
    }
}
