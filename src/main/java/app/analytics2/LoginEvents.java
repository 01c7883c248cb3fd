/*
 * Creates the analytics events for landing, sign in, password recovery, lease and company
 * selection, push notification registration and successful authentication redirects or password
 * resets, all from the single INSTANCE built with the string login. Static initialization runs top
 * to bottom, so INSTANCE exists before any event field calls createEvent on it. The getters return
 * the stored objects unchanged.
 */
package app.analytics2;

import analytics.AnalyticsEvent2;
import app.core.EventFactory;

public final class LoginEvents extends EventFactory {
    /**
     * Moving this below any event field would make that field's initializer dereference null and
     * abort class initialization.
     */
    public static final LoginEvents INSTANCE = new LoginEvents();

    private static final AnalyticsEvent2 LANDING_TO_CREATE_ACCOUNT = INSTANCE.createEvent("Landing to create account");
    private static final AnalyticsEvent2 LANDING_TO_SIGN_IN = INSTANCE.createEvent("Landing to sign in");
    private static final AnalyticsEvent2 SIGN_IN = INSTANCE.createEvent("Sign in");
    private static final AnalyticsEvent2 FORGOT_PASSWORD = INSTANCE.createEvent("Forgot password");
    private static final AnalyticsEvent2 SELECTED_LEASE = INSTANCE.createEvent("Selected lease");
    private static final AnalyticsEvent2 SELECTED_COMPANY = INSTANCE.createEvent("Selected company");
    /**
     * Registration and unregistration are separate objects rather than one event with a flag, so
     * code recording a push notification change must pick the object matching the new state.
     */
    private static final AnalyticsEvent2 REGISTERED_PUSH_NOTIFICATIONS = INSTANCE.createEvent("Registered for push notifications");
    private static final AnalyticsEvent2 UNREGISTERED_PUSH_NOTIFICATIONS = INSTANCE.createEvent("Unregistered for push notifications");
    private static final AnalyticsEvent2 AUTH_SERVER_REDIRECT_SUCCESSFUL = INSTANCE.createEvent("Auth server redirect successful");
    private static final AnalyticsEvent2 RESET_PASSWORD_SUCCESSFUL = INSTANCE.createEvent("Reset password successful");

    private LoginEvents() {
        super("login");
    }

    public final AnalyticsEvent2 getAuthServerRedirectSuccessful() {
        return AUTH_SERVER_REDIRECT_SUCCESSFUL;
    }

    public final AnalyticsEvent2 getLandingToSignIn() {
        return LANDING_TO_SIGN_IN;
    }

    public final AnalyticsEvent2 getRegisteredPushNotifications() {
        return REGISTERED_PUSH_NOTIFICATIONS;
    }

    public final AnalyticsEvent2 getResetPasswordSuccessful() {
        return RESET_PASSWORD_SUCCESSFUL;
    }

    public final AnalyticsEvent2 getSelectedCompany() {
        return SELECTED_COMPANY;
    }

    public final AnalyticsEvent2 getSelectedLease() {
        return SELECTED_LEASE;
    }

    public final AnalyticsEvent2 getUnregisteredPushNotifications() {
        return UNREGISTERED_PUSH_NOTIFICATIONS;
    }
}
