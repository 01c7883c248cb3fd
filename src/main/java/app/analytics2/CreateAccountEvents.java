/*
 * Supplies the analytics events for the account creation flow: cancelling, choosing tenant or
 * association owner, address lookup outcomes, an existing account, a PM approval step and
 * successful registration. INSTANCE is constructed with create_account before the nine event
 * fields call createEvent on it, and each getter returns the stored object on every call.
 */
package app.analytics2;

import analytics.AnalyticsEvent2;
import app.core.EventFactory;

public final class CreateAccountEvents extends EventFactory {
    /**
     * Keep above the event fields: they are initialized in source order and call createEvent on
     * this reference, which would still be null if it were declared later.
     */
    public static final CreateAccountEvents INSTANCE = new CreateAccountEvents();

    private static final AnalyticsEvent2 CANCEL_CREATION = INSTANCE.createEvent("Cancel creation");
    /**
     * Same label as the tenant event in AppShortcutEvents, but created by this class's factory, so
     * the two are distinct objects.
     */
    private static final AnalyticsEvent2 TENANT = INSTANCE.createEvent("Tenant");
    private static final AnalyticsEvent2 ASSOCIATION_OWNER = INSTANCE.createEvent("Association owner");
    private static final AnalyticsEvent2 ACCOUNT_ALREADY_EXISTS = INSTANCE.createEvent("Account already exists");
    private static final AnalyticsEvent2 PM_APPROVAL_NEEDED = INSTANCE.createEvent("PM approval needed");
    private static final AnalyticsEvent2 SELECTED_ADDRESS = INSTANCE.createEvent("Selected address");
    private static final AnalyticsEvent2 DIDNT_FIND_ADDRESS = INSTANCE.createEvent("Didn't find address");
    private static final AnalyticsEvent2 NO_MATCHING_ADDRESSES = INSTANCE.createEvent("No matching addresses");
    private static final AnalyticsEvent2 REGISTER_ACCOUNT_SUCCESSFUL = INSTANCE.createEvent("Register account successful");

    private CreateAccountEvents() {
        super("create_account");
    }

    public final AnalyticsEvent2 getAccountAlreadyExists() {
        return ACCOUNT_ALREADY_EXISTS;
    }

    public final AnalyticsEvent2 getAssociationOwner() {
        return ASSOCIATION_OWNER;
    }

    public final AnalyticsEvent2 getCancelCreation() {
        return CANCEL_CREATION;
    }

    public final AnalyticsEvent2 getDidntFindAddress() {
        return DIDNT_FIND_ADDRESS;
    }

    public final AnalyticsEvent2 getNoMatchingAddresses() {
        return NO_MATCHING_ADDRESSES;
    }

    public final AnalyticsEvent2 getPmApprovalNeeded() {
        return PM_APPROVAL_NEEDED;
    }

    public final AnalyticsEvent2 getRegisterAccountSuccessful() {
        return REGISTER_ACCOUNT_SUCCESSFUL;
    }

    public final AnalyticsEvent2 getSelectedAddress() {
        return SELECTED_ADDRESS;
    }

    public final AnalyticsEvent2 getTenant() {
        return TENANT;
    }
}
