package analytics;

import app.core.EventFactory;

/**
 * Events of the links the app opens in its web view (the dashboard's retail cash payment page).
 */
public final class WebsiteEvents extends EventFactory {
    /**
     * Declared before the event fields, which read it while the class initializes.
     */
    public static final WebsiteEvents INSTANCE = new WebsiteEvents();

    private static final AnalyticsEvent2 LINK_OPENED = INSTANCE.createEvent("Open link");

    private WebsiteEvents() {
        super("website");
    }

    public static AnalyticsEvent2 trackLinkOpened() {
        return LINK_OPENED;
    }
}
