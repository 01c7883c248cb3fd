/*
 * Holds the analytics events for the payment flow: starting a one-time payment or autopay, a
 * scheduled payment warning, editing or setting method, amount, date and frequency, and submitting
 * one-time, autopay and scheduled payments, plus three PBIF autopay variants. The single INSTANCE
 * is constructed with payments before the sixteen event fields call createEvent on it in source
 * order. Getters return the stored objects, and the scheduled payment warning is also reachable
 * through a static method.
 */
package app.analytics2;

import analytics.AnalyticsEvent2;
import app.core.EventFactory;

public final class PaymentsEvents extends EventFactory {
    /**
     * Must remain above the event fields; a field initialized before it would call createEvent on
     * null during class loading.
     */
    public static final PaymentsEvents INSTANCE = new PaymentsEvents();

    private static final AnalyticsEvent2 START_ONE_TIME_PAYMENT = INSTANCE.createEvent("Start one time payment");
    private static final AnalyticsEvent2 START_AUTOPAY = INSTANCE.createEvent("Start autopay");
    private static final AnalyticsEvent2 SCHEDULED_PAYMENT_WARNING = INSTANCE.createEvent("Scheduled payment warning");
    /**
     * Edit and set events are distinct objects: edit events exist for method, date and frequency,
     * while set events also cover amount, so an amount change has only a set event.
     */
    private static final AnalyticsEvent2 EDIT_METHOD = INSTANCE.createEvent("Edit method");
    private static final AnalyticsEvent2 EDIT_DATE = INSTANCE.createEvent("Edit date");
    private static final AnalyticsEvent2 EDIT_FREQUENCY = INSTANCE.createEvent("Edit frequency");
    private static final AnalyticsEvent2 SET_METHOD = INSTANCE.createEvent("Set method");
    private static final AnalyticsEvent2 SET_AMOUNT = INSTANCE.createEvent("Set amount");
    private static final AnalyticsEvent2 SET_DATE = INSTANCE.createEvent("Set date");
    private static final AnalyticsEvent2 SET_FREQUENCY = INSTANCE.createEvent("Set frequency");
    private static final AnalyticsEvent2 SUBMIT_ONE_TIME_PAYMENT = INSTANCE.createEvent("Submit one time payment");
    private static final AnalyticsEvent2 SUBMIT_AUTOPAY = INSTANCE.createEvent("Submit autopay");
    private static final AnalyticsEvent2 SUBMIT_SCHEDULED_PAYMENT = INSTANCE.createEvent("Submit scheduled payment");
    /**
     * The three PBIF labels share the prefix 'PBIF - Submit autopay - ' and differ only in their
     * last part: entire balance, entire balance with max amount, or fixed amount. They are
     * separate objects from SUBMIT_AUTOPAY.
     */
    private static final AnalyticsEvent2 PBIF_SUBMIT_AUTOPAY_ENTIRE_BALANCE = INSTANCE.createEvent("PBIF - Submit autopay - Entire balance");
    private static final AnalyticsEvent2 PBIF_SUBMIT_AUTOPAY_ENTIRE_BALANCE_MAX_AMOUNT = INSTANCE.createEvent("PBIF - Submit autopay - Entire balance with max amount");
    private static final AnalyticsEvent2 PBIF_SUBMIT_AUTOPAY_FIXED_AMOUNT = INSTANCE.createEvent("PBIF - Submit autopay - Fixed amount");

    private PaymentsEvents() {
        super("payments");
    }

    public final AnalyticsEvent2 getEditDate() {
        return EDIT_DATE;
    }

    public final AnalyticsEvent2 getEditFrequency() {
        return EDIT_FREQUENCY;
    }

    public final AnalyticsEvent2 getEditMethod() {
        return EDIT_METHOD;
    }

    public final AnalyticsEvent2 getPbifSubmitAutopayEntireBalance() {
        return PBIF_SUBMIT_AUTOPAY_ENTIRE_BALANCE;
    }

    public final AnalyticsEvent2 getPbifSubmitAutopayEntireBalanceMaxAmount() {
        return PBIF_SUBMIT_AUTOPAY_ENTIRE_BALANCE_MAX_AMOUNT;
    }

    public final AnalyticsEvent2 getPbifSubmitAutopayFixedAmount() {
        return PBIF_SUBMIT_AUTOPAY_FIXED_AMOUNT;
    }

    public final AnalyticsEvent2 getScheduledPaymentWarning() {
        return SCHEDULED_PAYMENT_WARNING;
    }

    public final AnalyticsEvent2 getSetAmount() {
        return SET_AMOUNT;
    }

    public final AnalyticsEvent2 getSetDate() {
        return SET_DATE;
    }

    public final AnalyticsEvent2 getSetFrequency() {
        return SET_FREQUENCY;
    }

    public final AnalyticsEvent2 getSetMethod() {
        return SET_METHOD;
    }

    public final AnalyticsEvent2 getStartAutopay() {
        return START_AUTOPAY;
    }

    public final AnalyticsEvent2 getStartOneTimePayment() {
        return START_ONE_TIME_PAYMENT;
    }

    public final AnalyticsEvent2 getSubmitAutopay() {
        return SUBMIT_AUTOPAY;
    }

    public final AnalyticsEvent2 getSubmitOneTimePayment() {
        return SUBMIT_ONE_TIME_PAYMENT;
    }

    public final AnalyticsEvent2 getSubmitScheduledPayment() {
        return SUBMIT_SCHEDULED_PAYMENT;
    }

    /** The dashboard's pay or autopay action found payments already scheduled. */
    public static AnalyticsEvent2 trackScheduledPaymentWarning() {
        // Reads the same field as getScheduledPaymentWarning, so both accessors yield one
        // identical object, and this one needs no instance.
        return SCHEDULED_PAYMENT_WARNING;
    }
}
