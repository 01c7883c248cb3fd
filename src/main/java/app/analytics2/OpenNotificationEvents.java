/*
 * Builds the analytics events for opening a notification: one general open event and eleven
 * per-kind variants covering announcements, requests, payments, charges, violations, balance and
 * calendar events. INSTANCE is created with open_notification before these fields, and each getter
 * returns its stored object.
 */
package app.analytics2;

import analytics.AnalyticsEvent2;
import app.core.EventFactory;

public final class OpenNotificationEvents extends EventFactory {
    /**
     * Static fields initialize in source order and each event below calls createEvent on this
     * reference, so it must stay first or the class would fail to initialize.
     */
    public static final OpenNotificationEvents INSTANCE = new OpenNotificationEvents();

    /**
     * Each label below is this label followed by ' - ' and a kind, e.g. 'Notification - Open -
     * Payment success'.
     */
    private static final AnalyticsEvent2 NOTIFICATION_OPEN = INSTANCE.createEvent("Notification - Open");
    private static final AnalyticsEvent2 ANNOUNCEMENT_CREATED = INSTANCE.createEvent("Notification - Open - Announcement created");
    private static final AnalyticsEvent2 REQUEST_UPDATED = INSTANCE.createEvent("Notification - Open - Request updated");
    private static final AnalyticsEvent2 REQUEST_CREATED = INSTANCE.createEvent("Notification - Open - Request created");
    private static final AnalyticsEvent2 SCHEDULED_PAYMENT_REMINDER = INSTANCE.createEvent("Notification - Open - Scheduled payment reminder");
    private static final AnalyticsEvent2 PAYMENT_SUCCESS = INSTANCE.createEvent("Notification - Open - Payment success");
    private static final AnalyticsEvent2 PAYMENT_FAILURE = INSTANCE.createEvent("Notification - Open - Payment failure");
    private static final AnalyticsEvent2 NEW_CHARGES_POSTED = INSTANCE.createEvent("Notification - Open - New charges posted");
    private static final AnalyticsEvent2 VIOLATION_CREATED = INSTANCE.createEvent("Notification - Open - Violation created");
    private static final AnalyticsEvent2 VIOLATION_UPDATED = INSTANCE.createEvent("Notification - Open - Violation updated");
    private static final AnalyticsEvent2 REMAINING_BALANCE = INSTANCE.createEvent("Notification - Open - Remaining balance");
    private static final AnalyticsEvent2 CALENDAR_EVENT = INSTANCE.createEvent("Notification - Open - Calendar Event");

    /**
     * Private so INSTANCE is the only instance; it passes open_notification to EventFactory before
     * the field initializers use it.
     */
    private OpenNotificationEvents() {
        super("open_notification");
    }

    public final AnalyticsEvent2 getAnnouncementCreated() {
        return ANNOUNCEMENT_CREATED;
    }

    public final AnalyticsEvent2 getCalendarEvent() {
        return CALENDAR_EVENT;
    }

    public final AnalyticsEvent2 getNewChargesPosted() {
        return NEW_CHARGES_POSTED;
    }

    public final AnalyticsEvent2 getNotificationOpen() {
        return NOTIFICATION_OPEN;
    }

    public final AnalyticsEvent2 getPaymentFailure() {
        return PAYMENT_FAILURE;
    }

    public final AnalyticsEvent2 getPaymentSuccess() {
        return PAYMENT_SUCCESS;
    }

    public final AnalyticsEvent2 getRemainingBalance() {
        return REMAINING_BALANCE;
    }

    public final AnalyticsEvent2 getRequestCreated() {
        return REQUEST_CREATED;
    }

    public final AnalyticsEvent2 getRequestUpdated() {
        return REQUEST_UPDATED;
    }

    public final AnalyticsEvent2 getScheduledPaymentReminder() {
        return SCHEDULED_PAYMENT_REMINDER;
    }

    public final AnalyticsEvent2 getViolationCreated() {
        return VIOLATION_CREATED;
    }

    public final AnalyticsEvent2 getViolationUpdated() {
        return VIOLATION_UPDATED;
    }
}
