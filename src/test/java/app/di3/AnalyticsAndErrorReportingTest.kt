/*
 * Checks the analytics fan-out and the error manager by putting recording fakes behind each
 * backend. The first test builds a CompositeManagerList of three managers, each writing into an
 * object that appends one line per call to its own list. It then sends one user property, one user
 * id and two events through the composite and compares each list with what that backend should
 * have received. The second test runs SentryLogAdapter against a real Sentry Scope and a
 * BehaviorSubject that the test flips to turn the service flag off partway through.
 */
package app.di3

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import analytics.Analytics
import app.analytics.ParcelableAnalyticsEvent
import app.core.CompositeManagerList
import app.core.ConditionalAnalytics
import app.core.FeatureFlagManager2
import app.lease.FeatureFlag
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.SentryOptions
import io.sentry.protocol.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import publishers.ServiceFlagStore
import app.core.AnalyticsTracker as FirebaseAnalyticsManager

/**
 * The analytics composite as AppModule builds it hands user properties, the user id and events
 * to every backend, each by its own rule; the error manager (SentryLogAdapter) keeps tags and the
 * user on the Sentry scope and stops its log sink while the service flag is off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsAndErrorReportingTest {
    @Test
    fun propertiesUserAndEventsReachEveryBackend() {
        val app = RuntimeEnvironment.getApplication()
        val firebase = mutableListOf<String>()
        // Each Firebase call becomes one line of text. logEvent sorts the bundle keys so the
        // expected strings do not depend on the Bundle's iteration order.
        val firebaseBackend = object : FirebaseAnalyticsManager.BackendFactory.AnalyticsBackend {
            override fun setUserProperty(key: String, s: String?) { firebase += "property $key=$s" }
            override fun setUserId(idHint: String?) { firebase += "user $idHint" }
            override fun logEvent(type: String, bundle: Bundle?) {
                // The bundle is dereferenced with !!, so an event logged with a null bundle fails
                // the test with an exception instead of recording a line.
                firebase += "event $type " + bundle!!.keySet().sorted().joinToString { "$it=${bundle.get(it)}" }
            }
            override fun trackScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {}
        }
        val heap = mutableListOf<String>()
        // initBackend is recorded as well, which is why Heap's expected list starts with "init
        // heap-app" from the initialize() call below.
        val heapSink = object : ConditionalAnalytics.AnalyticsSink {
            override fun initBackend(context: android.content.Context, value: String) { heap += "init $value" }
            override fun setUserProperty(name: String, value: String) { heap += "property $name=$value" }
            override fun setUserId(value: String?) { heap += "user $value" }
            override fun clearUserId() { heap += "clear" }
        }
        val shipBook = mutableListOf<String>()
        // ShipBook records screens and identify calls. The expected list shows that it gets a
        // single identify call carrying both the id and the guid, rather than one call per report.
        val shipBookProvider = object : AnalyticsTracker.AnalyticsProvider {
            override fun trackScreen(screen: String) { shipBook += "screen $screen" }
            override fun identifyUser(userId: String, additionalInfo: Map<String, String>) { shipBook += "identify $userId $additionalInfo" }
        }
        // Only the ShipBook service flag key reads true, and every other key reads false whatever
        // default is passed. createSyncObservable throws, so the test fails if any manager asks
        // for a flag sync.
        val flags = object : FeatureFlagManager2 {
            override fun setUpdateListener(updater: (FeatureFlagManager2.FlagContextAttributes) -> Unit) {}
            override fun createSyncObservable() = throw UnsupportedOperationException()
            override fun getFlagSubject() = PublishSubject.create<String>()
            override fun getFlagValue(featureFlagKey: String, defaultValue: Boolean) = featureFlagKey == FeatureFlag.SHIP_BOOK_SERVICE_FLAG.key
        }
        // The Firebase and Heap managers are initialized before they go into the list, so their
        // backends exist before the first report reaches them.
        val composite = CompositeManagerList(
            FirebaseAnalyticsManager(app, object : FirebaseAnalyticsManager.BackendFactory {
                override fun createBackend(application: Application) = firebaseBackend
            }).initialize(),
            ConditionalAnalytics(app, "heap-app", true, heapSink).initialize(),
            AnalyticsTracker(shipBookProvider, flags, ServiceFlagStore(), true)
        )

        // Firebase and Heap each record this as a user property. ShipBook later identifies with
        // this value, 7, as its user id.
        composite.reportEvent("AlmedorUserId", "7")
        // This becomes setUserId on Firebase and Heap, and it also appears as UserGuid in
        // ShipBook's info map.
        composite.reportError("guid-1")
        // The destination event reaches Firebase named intent_file_picker_failed, with item_name
        // set to that same name and resultCode=3 in its bundle.
        composite.launchAction(Analytics.Destinations.filePicker().failed(3))
        // Firebase logs the added Duration property alongside item_name, which is filled with the
        // event's own name.
        composite.launchAction(ParcelableAnalyticsEvent("Download success", null).withProperty("Duration", "Under one second"))

        assertEquals(listOf(
            "property AlmedorUserId=7",
            "user guid-1",
            "event intent_file_picker_failed item_name=intent_file_picker_failed, resultCode=3",
            "event Download success Duration=Under one second, item_name=Download success"
        ), firebase)
        // Heap receives no events at all, only its init call, the property and the user id.
        assertEquals(listOf("init heap-app", "property AlmedorUserId=7", "user guid-1"), heap)
        assertEquals(listOf("identify 7 {AlmedorUserId=7, UserGuid=guid-1}"), shipBook)
    }

    @Test
    fun errorManagerKeepsTagsAndUserOnTheScopeAndFollowsTheServiceFlag() {
        // A real Scope is used so the assertions can read back the tags and user that the manager
        // set on it.
        val scope = Scope(SentryOptions())
        val breadcrumbs = mutableListOf<String>()
        val logged = mutableListOf<String>()
        val console = mutableListOf<String>()
        // The subject starts out true, and a BehaviorSubject replays that value on subscription,
        // so logging begins switched on.
        val hub = BehaviorSubject.createDefault(true)
        // configureScope runs the callback directly on the test's scope, and captureEvent sets the
        // user there. recordMessage stands in for Sentry breadcrumbs.
        val errorManager = SentryLogAdapter(object : SentryLogAdapter.SentrySink {
            override fun recordMessage(message: String) { breadcrumbs += message }
            override fun configureScope(consumer: ScopeCallback) = consumer.run(scope)
            override fun captureEvent(event: User) = scope.setUser(event)
            override fun captureException(throwable: Throwable) {}
        }, object : SentryLogAdapter.LogSink {
            override fun error(tag: String, msg: String) { logged += msg }
            override fun warn(tag: String, msg: String) { logged += msg }
            override fun info(tag: String, msg: String) { logged += msg }
            override fun debug(tag: String, msg: String) { logged += msg }
            override fun verbose(tag: String, msg: String) { logged += msg }
        }, { _, _, msg -> console += msg }, true, true, false, hub).observeEnabled()

        // A value sets the tag on the scope. The same key with a null value, a few lines down,
        // removes the tag again.
        errorManager.reportEvent("UnitAgreementId", "12")
        // The reported guid becomes the scope user's id.
        errorManager.reportError("guid-1")
        assertEquals("12", scope.tags["UnitAgreementId"])
        assertEquals("guid-1", scope.user?.id)
        errorManager.reportEvent("UnitAgreementId", null)
        assertNull(scope.tags["UnitAgreementId"])

        // Logged while the flag is on, the message reaches all three outputs: the log sink, the
        // console lambda and the breadcrumbs.
        errorManager.logMessage(Log.WARN, "T", "while on", false)
        // Once the flag is off, only the log sink stops receiving messages. The console and the
        // breadcrumbs keep getting every message.
        hub.onNext(false)
        errorManager.logMessage(Log.WARN, "T", "while off", false)
        assertEquals(listOf("while on"), logged)
        assertEquals(listOf("while on", "while off"), console)
        assertEquals(listOf("while on", "while off"), breadcrumbs)
    }
}
