/*
 * Creates the analytics events for rent reporting: banner taps, the signup modal and its outcomes,
 * payment confirmation, subscription creation, management and cancellation, signing up on the web,
 * and declining the offer. Every label starts with 'Rent Reporting - '. INSTANCE, built with
 * rent_reporting, comes before the twelve event fields so their initializers can call createEvent
 * on it, and the getters return those stored objects.
 */
package app.analytics2;

import analytics.AnalyticsEvent2;
import app.core.EventFactory;

public final class RentReportingEvents extends EventFactory {
    /**
     * Declared first because field initializers run in order and each one below dereferences it;
     * if placed later it would be null and class initialization would fail.
     */
    public static final RentReportingEvents INSTANCE = new RentReportingEvents();

    /**
     * Banner and marketing banner taps are separate objects; only this plain banner event is also
     * exposed through a static method.
     */
    private static final AnalyticsEvent2 TAPPED_BANNER = INSTANCE.createEvent("Rent Reporting - Tapped Banner");
    private static final AnalyticsEvent2 TAPPED_MARKETING_BANNER = INSTANCE.createEvent("Rent Reporting - Tapped Marketing Banner");
    private static final AnalyticsEvent2 SIGNUP_NOT_PURCHASED = INSTANCE.createEvent("Rent Reporting - Signup Not Purchased");
    private static final AnalyticsEvent2 CONFIRM_PAYMENT = INSTANCE.createEvent("Rent Reporting - Confirm Payment");
    private static final AnalyticsEvent2 CANCEL_SUBSCRIPTION = INSTANCE.createEvent("Rent Reporting - Cancel Subscription");
    private static final AnalyticsEvent2 SIGNUP_CANCELLED_PURCHASE = INSTANCE.createEvent("Rent Reporting - Signup Cancelled Purchase");
    private static final AnalyticsEvent2 SIGNUP_MODAL_TRIGGERED = INSTANCE.createEvent("Rent Reporting - Signup Modal Triggered");
    private static final AnalyticsEvent2 SIGNUP_MODAL_APPEARED_AFTER_DELAY = INSTANCE.createEvent("Rent Reporting - Signup Modal Appeared After Delay");
    private static final AnalyticsEvent2 TAPPED_SIGN_UP_ON_WEB = INSTANCE.createEvent("Rent Reporting - Tapped Sign Up On Web");
    private static final AnalyticsEvent2 TAPPED_DONT_WANT_TO_BUILD_CREDIT = INSTANCE.createEvent("Rent Reporting - Tapped I Don't Want To Build My Credit");
    private static final AnalyticsEvent2 TAPPED_MANAGE_SUBSCRIPTION = INSTANCE.createEvent("Rent Reporting - Tapped Manage Subscription");
    private static final AnalyticsEvent2 SUBSCRIPTION_CREATED = INSTANCE.createEvent("Rent Reporting - Subscription Created");

    private RentReportingEvents() {
        super("rent_reporting");
    }

    public final AnalyticsEvent2 getTappedDontWantToBuildCredit() {
        return TAPPED_DONT_WANT_TO_BUILD_CREDIT;
    }

    public final AnalyticsEvent2 getTappedSignUpOnWeb() {
        return TAPPED_SIGN_UP_ON_WEB;
    }

    public final AnalyticsEvent2 getTappedManageSubscription() {
        return TAPPED_MANAGE_SUBSCRIPTION;
    }

    public final AnalyticsEvent2 getCancelSubscription() {
        return CANCEL_SUBSCRIPTION;
    }

    public final AnalyticsEvent2 getSubscriptionCreated() {
        return SUBSCRIPTION_CREATED;
    }

    public final AnalyticsEvent2 getConfirmPayment() {
        return CONFIRM_PAYMENT;
    }

    public final AnalyticsEvent2 getSignupCancelledPurchase() {
        return SIGNUP_CANCELLED_PURCHASE;
    }

    public final AnalyticsEvent2 getSignupModalAppearedAfterDelay() {
        return SIGNUP_MODAL_APPEARED_AFTER_DELAY;
    }

    public final AnalyticsEvent2 getSignupModalTriggered() {
        return SIGNUP_MODAL_TRIGGERED;
    }

    public final AnalyticsEvent2 getSignupNotPurchased() {
        return SIGNUP_NOT_PURCHASED;
    }

    public final AnalyticsEvent2 getTappedBanner() {
        return TAPPED_BANNER;
    }

    public final AnalyticsEvent2 getTappedMarketingBanner() {
        return TAPPED_MARKETING_BANNER;
    }

    /**
     * Static access to the field behind getTappedBanner; both return the identical object, so the
     * choice of accessor never changes which event a caller gets.
     */
    public static AnalyticsEvent2 trackTappedBanner() {
        return TAPPED_BANNER;
    }
}
