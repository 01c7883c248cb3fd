package app.ui.models;

/**
 * The title and subtitle can each be set as a resource id or as text. The listener is a
 * RentReportingModel.ValueSelectedListener.
 */
public interface ResidentServiceCardModel {
  ResidentServiceCardModel setIconRes(int iconRes);

  ResidentServiceCardModel setTitleRes(int titleRes);

  ResidentServiceCardModel setSubtitleRes(int subtitleRes);

  ResidentServiceCardModel setTitleText(String titleText);

  ResidentServiceCardModel setSubtitleText(String subtitleText);

  ResidentServiceCardModel setBodyText(String bodyText);

  ResidentServiceCardModel setIndicatorVisibility(int indicatorVisibility);

  ResidentServiceCardModel setStyle(RentReportingModel.ValueSelectedListener listener);

  ResidentServiceCardModel setSpanSizes(Number... ids);
}
