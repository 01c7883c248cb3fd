/*
 * Drives MyFirebaseMessagingService with hand-built RemoteMessage bundles, then follows the posted
 * notification's tap into LaunchActivity twice: once as an activity inside an already open task
 * and once as the root of its task. The session is seeded first with the same account, user and
 * lease ids that the push carries. Koin is the app's own graph, with only SessionStorage replaced
 * before each test, and it is stopped after each test so the next one starts clean. Assertions
 * read the NotificationManager shadow, the PendingIntent's saved intent and each trampoline's next
 * started activity.
 */
package com.almedor.resident.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.notification.EndpointProvider
import app.notification.EntryStore
import app.resources2.DrawableIds
import app.security.storage.PlainEncryptor
import app.session2.SessionStorage
import app.session2.SharedPreferencesSessionStorage
import app.util4.PushType
import com.almedor.resident.activity.LaunchActivity
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.activity.UnsupportedFeatureActivity
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.UserSubscriberDTO
import com.almedor.resident.data.UserUnitAgreementAddressDTO
import com.google.firebase.messaging.RemoteMessage
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A push message handed to the app's Firebase messaging service (App's own Koin modules) is
 * shown as a notification whose tap opens the push trampoline, which routes it by type through
 * NotificationRouter to the screen its handler names.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    /**
     * The real application, so the app's own Koin modules and services are in place.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so the replacement binding is in place before anything resolves
     * SessionStorage.
     */
    @Before
    fun plainSessionStorage() {
        // Robolectric has no AndroidKeyStore: the session is stored as it is (a device stand-in).
        loadKoinModules(module {
            single<SessionStorage> { SharedPreferencesSessionStorage(get(), PlainEncryptor(), get(named("uiScheduler")), get()) }
        })
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * With a non-null title, the gcm.n.* keys give the message a notification part that is shown
     * under that title; with null it carries data only. The default title "Balance" is the one
     * checked after posting.
     */
    private fun push(data: Map<String, String>, title: String? = "Balance") {
        val bundle = Bundle().apply {
            data.forEach { (k, v) -> putString(k, v) }
            if (title != null) {
                putString("gcm.n.e", "1")
                putString("gcm.n.title", title)
                putString("gcm.n.body", "You have a remaining balance")
            }
        }
        // A new service instance is set up for each message.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(bundle))
    }

    /**
     * The ids match the push: account 4100, user 7001 and unit agreement 66001, the same value the
     * push sends as LeaseId.
     */
    private fun signedIn() {
        val koin = GlobalContext.get()
        val moshi = koin.get<Moshi>()
        val session = koin.get<SessionStorage>()
        // Parsing JSON with the app's Moshi builds the DTOs from the same field names that the app
        // reads.
        session.setSessionContext(moshi.adapter(UserSubscriberDTO::class.java).fromJson("""{"Id":4100}""")!!)
        session.setLoginSettings(moshi.adapter(LoginSettingsDTO::class.java).fromJson(
            """{"HasAcceptedTerms":true}""")!!)
        session.setCurrentAgreement(moshi.adapter(UserUnitAgreementAddressDTO::class.java).fromJson(
            """{"UserUnitAgreement":{"UserId":7001,"UserUnitAgreementId":88001,"UnitAgreementId":66001,"PropertyId":501,"UnitId":3101}}""")!!)
    }

    @Test
    fun remainingBalancePushIsShownAndItsTapOpensTheAccountTab() {
        signedIn()
        push(mapOf("Type" to "REMAINING_BALANCE", "AccountId" to "4100", "UserId" to "7001", "LeaseId" to "66001",
            "Message" to """{"AccountId":4100}"""))

        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, posted.size)
        assertEquals("Balance", shadowOf(posted[0]).contentTitle)
        // savedIntent is the intent that tapping the notification would send.
        val tap = shadowOf(posted[0].contentIntent).savedIntent
        assertEquals(LaunchActivity::class.java.name, tap.component!!.className)

        // The app is open (the trampoline is not the task root) on the push's lease: the screen opens on top.
        val controller = Robolectric.buildActivity(LaunchActivity::class.java, tap)
        // Set before setup(), which runs onCreate, so the value is in place when the trampoline
        // reads it.
        shadowOf(controller.get()).setIsTaskRoot(false)
        val trampoline = controller.setup().get()
        // Lets the trampoline's posted routing run before its started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(trampoline).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        // The tab extra of the REMAINING_BALANCE route is the account tab id,
        // DrawableIds.my_account.
        assertEquals(DrawableIds.my_account, opened.getIntExtra("tab", 0))
        assertTrue(trampoline.isFinishing)

        // The app is closed (the trampoline is the task root): it starts the push's stack as a new task in its place.
        val closedAppTrampoline = Robolectric.buildActivity(LaunchActivity::class.java, tap)
        shadowOf(closedAppTrampoline.get()).setIsTaskRoot(true)
        // Here the started activity can be read right after setup(), with no idling.
        val rebuilt = shadowOf(closedAppTrampoline.setup().get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, rebuilt.component!!.className)
        assertEquals(DrawableIds.my_account, rebuilt.getIntExtra("tab", 0))
        // Masking keeps only the two task flags, so any other flags on the intent do not affect
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            rebuilt.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
