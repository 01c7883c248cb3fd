/*
 * Defines the analytics events for the community calendar: opening it from the more menu,
 * dashboard taps, day and month views, the collapsible mini month and event detail actions.
 * INSTANCE is built first with the string community_calendar, the fourteen event fields are then
 * created from it in source order during class loading, and each getter hands back its stored
 * object. Two events are also exposed through static track methods, so callers can reach them
 * without going through INSTANCE.
 */
package app.analytics2;

import analytics.AnalyticsEvent2;
import app.core.EventFactory;

public final class CommunityCalendarEvents extends EventFactory {
    /**
     * Declared ahead of the event fields because their initializers dereference it; static
     * initializers run top to bottom, so any event field placed above this line would see null.
     */
    public static final CommunityCalendarEvents INSTANCE = new CommunityCalendarEvents();

    private static final AnalyticsEvent2 TAPPED_COMMUNITY_CALENDAR_FROM_MORE_MENU = INSTANCE.createEvent("Tapped Community Calendar from More Menu");
    private static final AnalyticsEvent2 TAPPED_CALENDAR_EVENT_DASHBOARD = INSTANCE.createEvent("Tapped Calendar Event - Dashboard");
    private static final AnalyticsEvent2 TAPPED_CALENDAR_VIEW_ALL_EVENTS_DASHBOARD = INSTANCE.createEvent("Tapped Calendar View All Events - Dashboard");
    private static final AnalyticsEvent2 TAPPED_CALENDAR_EVENT_DAY_VIEW = INSTANCE.createEvent("Tapped Calendar Event - Day View");
    private static final AnalyticsEvent2 TAPPED_CALENDAR_EVENT_MONTH_VIEW = INSTANCE.createEvent("Tapped Calendar Event - Month View");
    private static final AnalyticsEvent2 TAPPED_CALENDAR_TAB_DAY_VIEW = INSTANCE.createEvent("Tapped Calendar Tab - Day View");
    private static final AnalyticsEvent2 TAPPED_CALENDAR_TAB_MONTH_VIEW = INSTANCE.createEvent("Tapped Calendar Tab - Month View");
    private static final AnalyticsEvent2 TAPPED_CALENDAR_DAY_FROM_MONTH_VIEW = INSTANCE.createEvent("Tapped Calendar Day From Month View");
    private static final AnalyticsEvent2 EXPAND_CALENDAR_MINI_MONTH = INSTANCE.createEvent("Expand Calendar Mini Month");
    private static final AnalyticsEvent2 COLLAPSE_CALENDAR_MINI_MONTH = INSTANCE.createEvent("Collapse Calendar Mini Month");
    private static final AnalyticsEvent2 TAPPED_CALENDAR_MINI_MONTH_DAY = INSTANCE.createEvent("Tapped Calendar Mini Month - Day");
    private static final AnalyticsEvent2 TAPPED_CALENDAR_MINI_MONTH_MONTH = INSTANCE.createEvent("Tapped Calendar Mini Month - Month");
    private static final AnalyticsEvent2 TAPPED_EVENT_DETAILS_ATTACHMENT = INSTANCE.createEvent("Tapped Event Details - Attachment");
    private static final AnalyticsEvent2 TAPPED_EVENT_DETAILS_ADD_TO_CALENDAR = INSTANCE.createEvent("Tapped Event Details - Add to Calendar");

    /**
     * Private so INSTANCE is the only instance; the category string reaches EventFactory before
     * any createEvent call can run.
     */
    private CommunityCalendarEvents() {
        super("community_calendar");
    }

    public final AnalyticsEvent2 getCollapseCalendarMiniMonth() {
        return COLLAPSE_CALENDAR_MINI_MONTH;
    }

    public final AnalyticsEvent2 getExpandCalendarMiniMonth() {
        return EXPAND_CALENDAR_MINI_MONTH;
    }

    public final AnalyticsEvent2 getTappedCalendarDayFromMonthView() {
        return TAPPED_CALENDAR_DAY_FROM_MONTH_VIEW;
    }

    public final AnalyticsEvent2 getTappedCalendarTabDayView() {
        return TAPPED_CALENDAR_TAB_DAY_VIEW;
    }

    public final AnalyticsEvent2 getTappedCalendarEventDashboard() {
        return TAPPED_CALENDAR_EVENT_DASHBOARD;
    }

    public final AnalyticsEvent2 getTappedCalendarEventDayView() {
        return TAPPED_CALENDAR_EVENT_DAY_VIEW;
    }

    public final AnalyticsEvent2 getTappedCalendarEventMonthView() {
        return TAPPED_CALENDAR_EVENT_MONTH_VIEW;
    }

    public final AnalyticsEvent2 getTappedCalendarTabMonthView() {
        return TAPPED_CALENDAR_TAB_MONTH_VIEW;
    }

    public final AnalyticsEvent2 getTappedCommunityCalendarFromMoreMenu() {
        return TAPPED_COMMUNITY_CALENDAR_FROM_MORE_MENU;
    }

    public final AnalyticsEvent2 getTappedCalendarViewAllEventsDashboard() {
        return TAPPED_CALENDAR_VIEW_ALL_EVENTS_DASHBOARD;
    }

    public final AnalyticsEvent2 getTappedEventDetailsAddToCalendar() {
        return TAPPED_EVENT_DETAILS_ADD_TO_CALENDAR;
    }

    public final AnalyticsEvent2 getTappedEventDetailsAttachment() {
        return TAPPED_EVENT_DETAILS_ATTACHMENT;
    }

    public final AnalyticsEvent2 getTappedCalendarMiniMonthDay() {
        return TAPPED_CALENDAR_MINI_MONTH_DAY;
    }

    public final AnalyticsEvent2 getTappedCalendarMiniMonthMonth() {
        return TAPPED_CALENDAR_MINI_MONTH_MONTH;
    }

    /**
     * Returns the very object that getTappedCalendarEventDashboard returns, so a caller with no
     * reference to INSTANCE gets the identical event; both accessors read one static field.
     */
    public static AnalyticsEvent2 trackTappedCalendarEventDashboard() {
        return TAPPED_CALENDAR_EVENT_DASHBOARD;
    }

    /**
     * Static twin of getTappedCalendarViewAllEventsDashboard backed by the same field, so changing
     * that field's initializer changes what both accessors return.
     */
    public static AnalyticsEvent2 trackTappedCalendarViewAllEventsDashboard() {
        return TAPPED_CALENDAR_VIEW_ALL_EVENTS_DASHBOARD;
    }
}
