package app.analytics2;

import analytics.AnalyticsEvent2;
import app.core.EventFactory;

/**
 * Maintenance request events, created once during class initialization and shared by every caller
 * of the getters.
 */
public final class RequestRepository extends EventFactory {
    /**
     * Declared before the event fields, which read it while the class initializes.
     */
    public static final RequestRepository INSTANCE = new RequestRepository();

    /**
     * The create-request wizard was closed without submitting (no changes, or the exit warning
     * confirmed); a submitted request is CREATED_REQUEST instead.
     */
    private static final AnalyticsEvent2 CANCELED_CREATE_REQUEST = INSTANCE.createEvent("Canceled Create Request");
    private static final AnalyticsEvent2 CREATED_REQUEST = INSTANCE.createEvent("Created Request");
    /** The requests tab's events: a status tab picked (open, closed) and a sort order applied. */
    private static final AnalyticsEvent2 VIEWED_OPEN_REQUESTS = INSTANCE.createEvent("Viewed Open Requests");
    private static final AnalyticsEvent2 VIEWED_CLOSED_REQUESTS = INSTANCE.createEvent("Viewed Closed Requests");
    private static final AnalyticsEvent2 SORTED_REQUESTS = INSTANCE.createEvent("Sorted Requests");
    /** The availability screen's choice: a time slot, or "no times work". */
    private static final AnalyticsEvent2 SELECTED_REQUEST_TIME = INSTANCE.createEvent("Selected Request Time");
    private static final AnalyticsEvent2 NO_REQUEST_TIMES_WORK = INSTANCE.createEvent("Selected No Request Times Work");
    /** A maintenance event's details on the community calendar: its request opened, or the event added to the calendar. */
    private static final AnalyticsEvent2 TAPPED_VIEW_TASK = INSTANCE.createEvent("Tapped View Request - Event Details");
    private static final AnalyticsEvent2 TAPPED_ADD_TO_CALENDAR = INSTANCE.createEvent("Tapped Add Request to Calendar - Event Details");
    /** A maintenance event tapped on the dashboard (sent with the calendar's own event). */
    private static final AnalyticsEvent2 TAPPED_MAINTENANCE_EVENT_DASHBOARD = INSTANCE.createEvent("Tapped Maintenance Event - Dashboard");

    /** ViewRequestsFragment's name for the factory: RequestRepository.events.openRequests(). */
    public static final RequestRepository events = INSTANCE;

    private RequestRepository() {
        super("requests");
    }

    public static RequestRepository getInstance() {
        return INSTANCE;
    }

    public static AnalyticsEvent2 created() {
        return CREATED_REQUEST;
    }

    public final AnalyticsEvent2 createAction() {
        return CANCELED_CREATE_REQUEST;
    }

    public final AnalyticsEvent2 getTappedViewTask() {
        return TAPPED_VIEW_TASK;
    }

    public final AnalyticsEvent2 getTappedAddToCalendar() {
        return TAPPED_ADD_TO_CALENDAR;
    }

    public final AnalyticsEvent2 openRequests() {
        return VIEWED_OPEN_REQUESTS;
    }

    public final AnalyticsEvent2 closedRequests() {
        return VIEWED_CLOSED_REQUESTS;
    }

    public final AnalyticsEvent2 sortRequests() {
        return SORTED_REQUESTS;
    }

    public static AnalyticsEvent2 timeSelectedEvent() {
        return SELECTED_REQUEST_TIME;
    }

    public static AnalyticsEvent2 noTimesWorkEvent() {
        return NO_REQUEST_TIMES_WORK;
    }

    public static AnalyticsEvent2 trackMaintenanceRequested() {
        return TAPPED_MAINTENANCE_EVENT_DASHBOARD;
    }
}
