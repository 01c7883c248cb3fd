/*
 * Provides two analytics events, for viewing the terms of service and the privacy policy, created
 * once through INSTANCE under the string compliance and returned by plain getters. INSTANCE must
 * stay declared above them because their initializers call it.
 */
package app.analytics2;

import analytics.AnalyticsEvent2;
import app.core.EventFactory;

public final class ComplianceEvents extends EventFactory {
    public static final ComplianceEvents INSTANCE = new ComplianceEvents();

    private static final AnalyticsEvent2 VIEWED_TERMS_OF_SERVICE = INSTANCE.createEvent("Viewed terms of service");
    private static final AnalyticsEvent2 VIEWED_PRIVACY_POLICY = INSTANCE.createEvent("Viewed privacy policy");

    private ComplianceEvents() {
        super("compliance");
    }

    public final AnalyticsEvent2 getViewedPrivacyPolicy() {
        return VIEWED_PRIVACY_POLICY;
    }

    public final AnalyticsEvent2 getViewedTermsOfService() {
        return VIEWED_TERMS_OF_SERVICE;
    }
}
