/*
 * Routes incoming push messages by their PushType to a single handler chosen from a fixed map.
 * loadEntries asks that handler to turn a message into entries, and storeEntry asks it to dispatch
 * the message. The two differ on unmapped types: loading falls back to one unsupported-feature
 * entry, while storing does nothing. The router is also an EndpointProvider, so code holding it
 * reaches the same topic instances that its handlers were built with.
 */
package app.notification

import android.content.Context
import app.auth.support.ScrubbingLogger
import json.JsonConverter
import app.notifications.handlers.AnnouncementCreatedNotificationHandler
import app.notifications.handlers.ChargePostedNotificationHandler
import app.notifications.handlers.CommunityCalendarDetailNotificationHandler
import app.notifications.handlers.CommunityCalendarEventNotificationHandler
import app.notifications.handlers.CommunityCalendarNotificationHandler
import app.notifications.handlers.CommunityCalendarSummaryHandler
import app.notifications.handlers.NotificationHandler
import app.notifications.handlers.PaymentFailureNotificationHandler
import app.notifications.handlers.PaymentSuccessNotificationHandler
import app.notifications.handlers.RemainingBalanceNotificationHandler
import app.notifications.handlers.RentReportingNotificationHandler
import app.notifications.handlers.ScheduledPaymentReminderNotificationHandler
import app.notifications.handlers.TaskCreatedHandler
import app.notifications.handlers.TaskUpdatedHandler
import app.notifications.handlers.ViolationCreatedHandler
import app.notifications.handlers.ViolationUpdatedHandler
import app.util4.PushType
import app.util4.PushType.*
import com.almedor.resident.activity.UnsupportedFeatureActivity
import publishers.ResidentTopicsPublisher

/**
 * The topic getters are delegated to mTopics, so the getter calls in the handler map return
 * mTopics' topics.
 */
class NotificationRouter(
    jsonConverter: JsonConverter,
    logger: ScrubbingLogger,
    private val mContext: Context,
    private val mTopics: EndpointProvider,
    residentServicesTopicsPublisher: ResidentTopicsPublisher,
) : EntryStore, EndpointProvider by mTopics {

    /**
     * Built once at construction with one handler per push type. PAYMENT_SUCCESS and
     * PAYMENT_FAILURE share the payment topic. The three rent reporting types each get their
     * own handler instance but share one publisher. Remaining balance and community calendar
     * handlers take no endpoint. Types missing from this map fall back in loadEntries and are
     * ignored by storeEntry.
     */
    private val handlers: Map<PushType, NotificationHandler> = mapOf(
        ANNOUNCEMENT_CREATED to AnnouncementCreatedNotificationHandler(
            jsonConverter,
            logger,
            mContext,
            getAnnouncementTopic()
        ),
        REQUEST_UPDATED to TaskUpdatedHandler(
            jsonConverter,
            logger,
            mContext,
            getRequestUpdatedTopic()
        ),
        REQUEST_CREATED to TaskCreatedHandler(
            jsonConverter,
            logger,
            mContext,
            getRequestCreatedTopic()
        ),
        SCHEDULED_PAYMENT_REMINDER to ScheduledPaymentReminderNotificationHandler(
            jsonConverter,
            logger,
            mContext,
            getScheduledPaymentReminderTopic()
        ),
        PAYMENT_SUCCESS to PaymentSuccessNotificationHandler(
            jsonConverter,
            logger,
            mContext,
            getPaymentTopic()
        ),
        PAYMENT_FAILURE to PaymentFailureNotificationHandler(
            jsonConverter,
            logger,
            mContext,
            getPaymentTopic()
        ),
        NEW_CHARGE_POSTED to ChargePostedNotificationHandler(
            jsonConverter,
            logger,
            mContext,
            getNewChargeTopic()
        ),
        VIOLATION_CREATED to ViolationCreatedHandler(
            jsonConverter,
            logger,
            mContext,
            getViolationCreatedTopic()
        ),
        VIOLATION_UPDATED to ViolationUpdatedHandler(
            jsonConverter,
            logger,
            mContext,
            getViolationUpdatedTopic()
        ),
        RENT_REPORTING_PAYMENT_FAILURE to RentReportingNotificationHandler(
            jsonConverter,
            logger,
            mContext,
            residentServicesTopicsPublisher
        ),
        RENT_REPORTING_SUBSCRIPTION_CANCELED_FOR_INELIGIBILITY to RentReportingNotificationHandler(
            jsonConverter,
            logger,
            mContext,
            residentServicesTopicsPublisher
        ),
        RENT_REPORTING_SUBSCRIPTION_CANCELED_FOR_PAYMENT to RentReportingNotificationHandler(
            jsonConverter,
            logger,
            mContext,
            residentServicesTopicsPublisher
        ),
        REMAINING_BALANCE to RemainingBalanceNotificationHandler(
            jsonConverter,
            logger,
            mContext,
        ),
        COMMUNITY_EVENT_ADDED to CommunityCalendarNotificationHandler(
            jsonConverter,
            logger,
            mContext
        ),
        COMMUNITY_EVENT_UPDATED to CommunityCalendarDetailNotificationHandler(
            jsonConverter,
            logger,
            mContext
        ),
        COMMUNITY_EVENT_CANCELLED to CommunityCalendarSummaryHandler(
            jsonConverter,
            logger,
            mContext
        ),
        COMMUNITY_EVENT_REMINDER to CommunityCalendarEventNotificationHandler(
            jsonConverter,
            logger,
            mContext
        )
    )

    // Fallback used when no handler exists for the type or the handler yields nothing
    private fun unsupportedFeatureEntries(): List<*> =
        listOf(UnsupportedFeatureActivity.createIntent(mContext))

    /**
     * The fallback applies when the type has no handler or when route returns null. An empty list
     * from route is not null, so it is returned as is and is not replaced by the
     * unsupported-feature entry.
     */
    override fun loadEntries(type: PushType, message: String): List<*> =
        handlers[type]?.route(message) ?: unsupportedFeatureEntries()

    /**
     * Unlike loadEntries there is no fallback here, so a message of an unmapped type is dropped
     * without any sign.
     */
    override fun storeEntry(type: PushType, message: String) {
        // The ?. call skips dispatch entirely when handlers has no entry for this type.
        handlers[type]?.dispatch(message)
    }
}
