/*
 * Builds five analytics events for renters insurance: an MSI purchase, providing or modifying
 * proof of insurance, and two dashboard information actions. INSTANCE is created with
 * renters_insurance before these fields call createEvent on it, and the getters return stored
 * objects for the purchase and proof events.
 */
package app.analytics2;

import analytics.AnalyticsEvent2;
import app.core.EventFactory;

public final class RentersInsuranceEvents extends EventFactory {
    public static final RentersInsuranceEvents INSTANCE = new RentersInsuranceEvents();

    private static final AnalyticsEvent2 MSI_INSURANCE_PURCHASED = INSTANCE.createEvent("MSI Insurance Purchased");
    private static final AnalyticsEvent2 PROVIDED_PROOF = INSTANCE.createEvent("Provided proof of renters insurance");
    private static final AnalyticsEvent2 MODIFIED_PROOF = INSTANCE.createEvent("Modified proof of renters insurance");
    private static final AnalyticsEvent2 VIEW_MORE_POLICY_INFO = INSTANCE.createEvent("View more policy information - dashboard");
    private static final AnalyticsEvent2 LEARN_MORE_INSURANCE_INFO = INSTANCE.createEvent("Learn more insurance information - dashboard");

    private RentersInsuranceEvents() {
        super("renters_insurance");
    }

    public final AnalyticsEvent2 getModifiedProof() {
        return MODIFIED_PROOF;
    }

    public final AnalyticsEvent2 getMsiInsurancePurchased() {
        return MSI_INSURANCE_PURCHASED;
    }

    public final AnalyticsEvent2 getProvidedProof() {
        return PROVIDED_PROOF;
    }
}
