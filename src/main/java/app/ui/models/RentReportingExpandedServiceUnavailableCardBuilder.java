package app.ui.models;

/**
 * A builder interface for generating models in Java with a fluent API.
 */
public interface RentReportingExpandedServiceUnavailableCardBuilder {
  RentReportingExpandedServiceUnavailableCardBuilder style(RentReportingExpandedSubscriptionInProcessCard.SelectionListener style);

  RentReportingExpandedServiceUnavailableCardBuilder iconRes(int iconRes);

  RentReportingExpandedServiceUnavailableCardBuilder titleRes(int titleRes);

  RentReportingExpandedServiceUnavailableCardBuilder indicatorVisibility(int indicatorVisibility);

  /**
   * Combines all the given numbers into one id, so pass the same numbers in the same order to keep
   * an item's identity.
   */
  RentReportingExpandedServiceUnavailableCardBuilder spanSizes(Number... ids);
}
