/*
 * Provides six analytics events for scanning a document and for saving a scanned one, each for a
 * request, an insurance or a violation. Unlike the classes built on EventFactory, it extends
 * Analytics.EventSource directly with a no-argument constructor, so no category string is passed;
 * INSTANCE is still declared first so the event initializers can call createEvent on it.
 */
package app.analytics2;

import analytics.Analytics;
import analytics.AnalyticsEvent2;

public final class ScanDocumentEvents extends Analytics.EventSource {
    public static final ScanDocumentEvents INSTANCE = new ScanDocumentEvents();

    /**
     * Scan and saved labels pair up per document kind, e.g. 'Scan Document - Request' and 'Scanned
     * Document Saved - Request'.
     */
    private static final AnalyticsEvent2 SCAN_REQUEST = INSTANCE.createEvent("Scan Document - Request");
    private static final AnalyticsEvent2 SCAN_INSURANCE = INSTANCE.createEvent("Scan Document - Insurance");
    private static final AnalyticsEvent2 SCAN_VIOLATION = INSTANCE.createEvent("Scan Document - Violation");
    private static final AnalyticsEvent2 SAVED_REQUEST = INSTANCE.createEvent("Scanned Document Saved - Request");
    private static final AnalyticsEvent2 SAVED_INSURANCE = INSTANCE.createEvent("Scanned Document Saved - Insurance");
    private static final AnalyticsEvent2 SAVED_VIOLATION = INSTANCE.createEvent("Scanned Document Saved - Violation");

    private ScanDocumentEvents() {}

    public final AnalyticsEvent2 getSavedInsurance() {
        return SAVED_INSURANCE;
    }

    public final AnalyticsEvent2 getSavedRequest() {
        return SAVED_REQUEST;
    }

    public final AnalyticsEvent2 getSavedViolation() {
        return SAVED_VIOLATION;
    }

    public final AnalyticsEvent2 getScanInsurance() {
        return SCAN_INSURANCE;
    }

    public final AnalyticsEvent2 getScanRequest() {
        return SCAN_REQUEST;
    }

    public final AnalyticsEvent2 getScanViolation() {
        return SCAN_VIOLATION;
    }
}
