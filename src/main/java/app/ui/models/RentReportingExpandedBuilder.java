/*
 * Chainable builder contract for the expanded rent-reporting card: string setters for user,
 * account and card numbers, monthly cost, date, plan and status, int setters for icon, title and
 * three visibility values, a flag choosing last- or next-payment text, a selection listener and a
 * varargs id. Every method returns the builder so calls chain.
 */
package app.ui.models;

public interface RentReportingExpandedBuilder {
    RentReportingExpandedBuilder accountNumber(String str);

    RentReportingExpandedBuilder cardNumber(String str);

    RentReportingExpandedBuilder costPerMonth(String str);

    RentReportingExpandedBuilder iconRes(int i);

    RentReportingExpandedBuilder id(Number... numberArr);

    RentReportingExpandedBuilder indicatorVisibility(int i);

    RentReportingExpandedBuilder listener(RentReportingRowModel.SelectionListener selectionListener);

    RentReportingExpandedBuilder onDate(String str);

    RentReportingExpandedBuilder paymentDeclinedVisibility(int i);

    RentReportingExpandedBuilder plan(String str);

    RentReportingExpandedBuilder status(String str);

    RentReportingExpandedBuilder titleRes(int i);

    RentReportingExpandedBuilder updatePaymentMethodVisibility(int i);

    RentReportingExpandedBuilder useLastPaymentTextResInsteadOfNextPaymentTextRes(boolean z);

    RentReportingExpandedBuilder user(String str);
}
