/*
 * Defines five analytics events for payment methods: starting to add one, saving a card or bank
 * account, and entering a card or bank account without saving it. INSTANCE is built with
 * payment_methods and precedes the fields that call createEvent on it; each getter returns its
 * stored object.
 */
package app.analytics2;

import analytics.AnalyticsEvent2;
import app.core.EventFactory;

public final class PaymentMethodsEvents extends EventFactory {
    public static final PaymentMethodsEvents INSTANCE = new PaymentMethodsEvents();

    private static final AnalyticsEvent2 ADD_NEW_PAYMENT_METHOD = INSTANCE.createEvent("Add new payment method");
    /**
     * Saved and unsaved entries are separate events for card and for bank, so the four
     * combinations map to four distinct objects.
     */
    private static final AnalyticsEvent2 SAVED_CREDIT_CARD = INSTANCE.createEvent("Saved credit card payment method");
    private static final AnalyticsEvent2 SAVED_BANK = INSTANCE.createEvent("Saved bank payment method");
    private static final AnalyticsEvent2 CREDIT_CARD_WITHOUT_SAVING = INSTANCE.createEvent("Entered credit card payment method without saving");
    private static final AnalyticsEvent2 BANK_WITHOUT_SAVING = INSTANCE.createEvent("Entered bank payment method without saving");

    private PaymentMethodsEvents() {
        super("payment_methods");
    }

    public final AnalyticsEvent2 getAddNewPaymentMethod() {
        return ADD_NEW_PAYMENT_METHOD;
    }

    public final AnalyticsEvent2 getBankWithoutSaving() {
        return BANK_WITHOUT_SAVING;
    }

    public final AnalyticsEvent2 getCreditCardWithoutSaving() {
        return CREDIT_CARD_WITHOUT_SAVING;
    }

    public final AnalyticsEvent2 getSavedBank() {
        return SAVED_BANK;
    }

    public final AnalyticsEvent2 getSavedCreditCard() {
        return SAVED_CREDIT_CARD;
    }
}
