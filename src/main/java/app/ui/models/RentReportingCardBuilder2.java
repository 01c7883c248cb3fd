/*
 * Chainable setters for a rent reporting card: icon, title, indicator visibility, span sizes and a
 * selection listener.
 */
package app.ui.models;

public interface RentReportingCardBuilder2 {
    public RentReportingCardBuilder2 iconRes(int iconRes);

    public RentReportingCardBuilder2 indicatorVisibility(int value);

    public RentReportingCardBuilder2 spanSizes(Number... ids);

    public RentReportingCardBuilder2 listener(RentReportingInfoModel.SelectionListener listener);

    public RentReportingCardBuilder2 titleRes(int value);
}
