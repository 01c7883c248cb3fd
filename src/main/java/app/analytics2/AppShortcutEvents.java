/*
 * Holds a fixed set of analytics event objects for app shortcut actions. The single INSTANCE is
 * constructed with the string app_shortcut, then each event field is built from it once during
 * class loading, and every getter returns that same stored object on each call.
 */
package app.analytics2;

import analytics.AnalyticsEvent2;
import app.core.EventFactory;

public final class AppShortcutEvents extends EventFactory {
    /**
     * Must stay the first static field: the event initializers below call INSTANCE.createEvent,
     * and Java runs static initializers in source order, so moving this below them would leave
     * INSTANCE null and make class initialization fail.
     */
    public static final AppShortcutEvents INSTANCE = new AppShortcutEvents();

    private static final AnalyticsEvent2 TAPPED_SHORTCUT = INSTANCE.createEvent("Tapped Shortcut");
    /**
     * Has the same label as a field in CreateAccountEvents but is a separate object, created by a
     * factory constructed with a different string.
     */
    private static final AnalyticsEvent2 TENANT = INSTANCE.createEvent("Tenant");
    private static final AnalyticsEvent2 ASSOCIATION_OWNER = INSTANCE.createEvent("Association owner");
    private static final AnalyticsEvent2 MAKE_PAYMENT = INSTANCE.createEvent("Make a Payment");
    private static final AnalyticsEvent2 CREATE_REQUEST = INSTANCE.createEvent("Create Request");
    private static final AnalyticsEvent2 VIEW_ANNOUNCEMENTS = INSTANCE.createEvent("View Announcements");
    private static final AnalyticsEvent2 VIEW_VIOLATIONS = INSTANCE.createEvent("View Violations");
    private static final AnalyticsEvent2 MADE_PAYMENT = INSTANCE.createEvent("Made Payment");
    private static final AnalyticsEvent2 CREATED_REQUEST = INSTANCE.createEvent("Created Request");

    private AppShortcutEvents() {
        super("app_shortcut");
    }

    public final AnalyticsEvent2 getCreatedRequest() {
        return CREATED_REQUEST;
    }

    public final AnalyticsEvent2 getCreateRequest() {
        return CREATE_REQUEST;
    }

    public final AnalyticsEvent2 getMadePayment() {
        return MADE_PAYMENT;
    }

    public final AnalyticsEvent2 getMakePayment() {
        return MAKE_PAYMENT;
    }

    public final AnalyticsEvent2 getTappedShortcut() {
        return TAPPED_SHORTCUT;
    }

    public final AnalyticsEvent2 getAssociationOwner() {
        return ASSOCIATION_OWNER;
    }

    public final AnalyticsEvent2 getTenant() {
        return TENANT;
    }

    public final AnalyticsEvent2 getViewAnnouncements() {
        return VIEW_ANNOUNCEMENTS;
    }

    public final AnalyticsEvent2 getViewViolations() {
        return VIEW_VIOLATIONS;
    }
}
