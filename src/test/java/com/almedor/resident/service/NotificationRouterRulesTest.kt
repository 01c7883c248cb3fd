package com.almedor.resident.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.notification.EndpointProvider
import app.notification.EntryStore
import com.almedor.resident.R
import app.util4.PushType
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.UnsupportedFeatureActivity
import com.almedor.resident.activity.requests.RequestActivity
import com.almedor.resident.activity.violations.ViolationActivity
import com.almedor.resident.fragment.announcements.ViewAnnouncementFragment
import com.almedor.resident.fragment.payments.ViewPaymentDetailsFragment
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The rules push routing rests on, through App's own NotificationRouter: each type opens its
 * handler's stack, an unknown type the unsupported-feature screen, a payload that does not parse
 * nothing; a received message publishes its id to the type's topic; a Braze push is left to Braze
 * and a data-only push is stored but not shown.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationRouterRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val router get() = GlobalContext.get().get<EntryStore>()
    private val topics get() = GlobalContext.get().get<EndpointProvider>()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Suppress("UNCHECKED_CAST")
    private fun route(type: PushType, message: String) = router.loadEntries(type, message) as List<Intent>

    @Test
    fun eachTypeOpensItsStackAndBadInputFallsBack() {
        for (type in listOf(PushType.REMAINING_BALANCE, PushType.NEW_CHARGE_POSTED, PushType.SCHEDULED_PAYMENT_REMINDER)) {
            val stack = route(type, """{"AccountId":4100,"JournalId":12,"ScheduledPaymentId":501}""")
            assertEquals(type.name, listOf(MainActivity::class.java.name), stack.map { it.component!!.className })
            assertEquals(type.name, R.id.tab_target_payments, stack[0].getIntExtra("tab", 0))
        }
        val rentReporting = route(PushType.RENT_REPORTING_PAYMENT_FAILURE, """{"AccountId":4100}""")
        // the main screen opens on the tab MainTabsController lists for each (payments, services)
        assertEquals(R.id.tab_target_resident_services, rentReporting.single().getIntExtra("tab", 0))

        // The announcement, request, violation and payment screens open on top of the main screen.
        val screens = listOf(
            route(PushType.ANNOUNCEMENT_CREATED, """{"AnnouncementId":31}""").last().getStringExtra(FragmentActivity.FRAGMENT_NAME),
            route(PushType.PAYMENT_SUCCESS, """{"JournalId":77}""").last().getStringExtra(FragmentActivity.FRAGMENT_NAME),
            route(PushType.REQUEST_CREATED, """{"TaskId":8}""").last().component!!.className,
            route(PushType.VIOLATION_UPDATED, """{"ViolationId":5}""").last().component!!.className)
        assertEquals(listOf(ViewAnnouncementFragment::class.java.name, ViewPaymentDetailsFragment::class.java.name,
            RequestActivity::class.java.name, ViolationActivity::class.java.name), screens)
        assertEquals(0, route(PushType.REQUEST_CREATED, """{"TaskId":8}""").last().getIntExtra("startingTab", -1))
        assertEquals(1, route(PushType.REQUEST_UPDATED, """{"TaskId":8}""").last().getIntExtra("startingTab", -1))

        assertEquals(UnsupportedFeatureActivity::class.java.name, route(PushType.INVALID, "{}").single().component!!.className)
        // A payload missing its required id, or no JSON at all, routes nowhere (the trampoline then signs in).
        assertTrue(route(PushType.ANNOUNCEMENT_CREATED, """{"Other":1}""").isEmpty())
        assertTrue(route(PushType.REMAINING_BALANCE, "not json").isEmpty())
    }

    @Test
    fun receivedMessagesPublishTheirIdsAndOnlyTheAppsNotificationsShow() {
        val announcements = topics.getAnnouncementTopic().test()
        val requests = topics.getRequestCreatedTopic().test()
        val payments = topics.getPaymentTopic().test()
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        fun receive(vararg data: Pair<String, String>) =
            service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))

        receive("Type" to "ANNOUNCEMENT_CREATED", "Message" to """{"AnnouncementId":31}""")
        receive("Type" to "REQUEST_CREATED", "Message" to """{"TaskId":8}""")
        receive("Type" to "PAYMENT_SUCCESS", "Message" to """{"JournalId":77}""")
        receive("Type" to "PAYMENT_SUCCESS") // no Message: dropped
        receive("_ab" to "true", "gcm.n.e" to "1", "gcm.n.title" to "Braze", "Type" to "ANNOUNCEMENT_CREATED",
            "Message" to """{"AnnouncementId":32}""")

        announcements.assertValues(31L)
        requests.assertValues(8L)
        payments.assertValues(77L)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}
