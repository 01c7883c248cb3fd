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
}
