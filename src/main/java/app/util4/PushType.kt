package app.util4

import analytics.AnalyticsEvent2
import app.analytics2.OpenNotificationEvents

/**
 * The kinds of push message the backend sends (the message's "Type"), each with the notification
 * channel it is posted to and the event sent when the user opens it. INVALID stands for a missing
 * or unknown type.
 */
enum class PushType(val channelId: String, val analyticsEvent: AnalyticsEvent2) {
    ANNOUNCEMENT_CREATED("announcements", OpenNotificationEvents.INSTANCE.announcementCreated),
    REQUEST_CREATED("requests", OpenNotificationEvents.INSTANCE.requestCreated),
    REQUEST_UPDATED("requests", OpenNotificationEvents.INSTANCE.requestUpdated),
    SCHEDULED_PAYMENT_REMINDER("payments", OpenNotificationEvents.INSTANCE.scheduledPaymentReminder),
    PAYMENT_SUCCESS("payments", OpenNotificationEvents.INSTANCE.paymentSuccess),
    PAYMENT_FAILURE("payments", OpenNotificationEvents.INSTANCE.paymentFailure),
    NEW_CHARGE_POSTED("payments", OpenNotificationEvents.INSTANCE.newChargesPosted),
    REMAINING_BALANCE("payments", OpenNotificationEvents.INSTANCE.remainingBalance),
    VIOLATION_CREATED("violations", OpenNotificationEvents.INSTANCE.violationCreated),
    VIOLATION_UPDATED("violations", OpenNotificationEvents.INSTANCE.violationUpdated),
    RENT_REPORTING_PAYMENT_FAILURE("rent_reporting", OpenNotificationEvents.INSTANCE.notificationOpen),
    RENT_REPORTING_SUBSCRIPTION_CANCELED_FOR_INELIGIBILITY("rent_reporting", OpenNotificationEvents.INSTANCE.notificationOpen),
    RENT_REPORTING_SUBSCRIPTION_CANCELED_FOR_PAYMENT("rent_reporting", OpenNotificationEvents.INSTANCE.notificationOpen),
    COMMUNITY_EVENT_ADDED("community_calendar", OpenNotificationEvents.INSTANCE.calendarEvent),
    COMMUNITY_EVENT_UPDATED("community_calendar", OpenNotificationEvents.INSTANCE.calendarEvent),
    COMMUNITY_EVENT_CANCELLED("community_calendar", OpenNotificationEvents.INSTANCE.calendarEvent),
    COMMUNITY_EVENT_REMINDER("community_calendar", OpenNotificationEvents.INSTANCE.calendarEvent),
    INVALID("general", OpenNotificationEvents.INSTANCE.notificationOpen)
}

/** Reads a push message's "Type" (the type's name, as LaunchActivity stores it); anything else is INVALID. */
object PushTypeParser {
    @JvmStatic
    fun parse(rawType: String): PushType = PushType.entries.firstOrNull { it.name == rawType } ?: PushType.INVALID
}
