/*
 * Chainable setter contract for a rent reporting card: icon, title resource, indicator visibility,
 * option listener, and a varargs list of numbers.
 */
package app.ui.models;

public interface RentReportingCardBuilder {
    RentReportingCardBuilder setIconRes(int iconRes);

    RentReportingCardBuilder setTitleRes(int titleRes);

    RentReportingCardBuilder setIndicatorVisibility(int indicatorVisibility);

    RentReportingCardBuilder setListener(RentReportingModel2.OptionSelectedListener listener);

    RentReportingCardBuilder setValues(Number... spanSizes);
}
