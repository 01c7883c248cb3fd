package app.ui.models;

/**
 * Chained setters for the rent reporting card, including a selection listener and varargs prices.
 */
public interface RentReportingCardBuilder2 {
    public RentReportingCardBuilder2 setIconRes7(int iconRes);

    public RentReportingCardBuilder2 setIndicatorVisibility(int value);

    public RentReportingCardBuilder2 setPrices(Number... ids);

    public RentReportingCardBuilder2 setSelectionListener(RentReportingInfoModel.SelectionListener listener);

    public RentReportingCardBuilder2 setTitleRes3(int value);
}
