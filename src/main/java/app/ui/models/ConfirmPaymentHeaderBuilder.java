/*
 * Chainable setters for a payment confirmation header: an id plus the amount header, amount paying
 * and payment method strings.
 */
package app.ui.models;

public interface ConfirmPaymentHeaderBuilder {
    public ConfirmPaymentHeaderBuilder id(CharSequence id);

    public ConfirmPaymentHeaderBuilder amountHeader(String amountHeader);

    public ConfirmPaymentHeaderBuilder amountPaying(String amountPaying);

    public ConfirmPaymentHeaderBuilder paymentMethod(String paymentMethod);
}
