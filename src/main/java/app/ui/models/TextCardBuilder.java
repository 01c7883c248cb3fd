/*
 * Chainable builder contract for the text card backed by IncludedBinding, implemented by
 * RentReportingCardModel2 with covariant returns. Each method sets one field and returns the
 * builder. Visibility values are plain ints, rank is a nullable Integer, and ids folds several
 * numbers into one model id.
 */
package app.ui.models;

public interface TextCardBuilder {
    TextCardBuilder clickListener(IncludedBinding.SelectionListener clickListener);

    TextCardBuilder detailText(String detailText);

    TextCardBuilder detailVisibility(int detailVisibility);

    TextCardBuilder emailText(String emailText);

    TextCardBuilder expanded(boolean expanded);

    TextCardBuilder footerVisibility(int footerVisibility);

    TextCardBuilder iconRes(int iconRes);

    TextCardBuilder indicatorVisibility(int indicatorVisibility);

    TextCardBuilder noteText(String noteText);

    TextCardBuilder phoneText(String phoneText);

    TextCardBuilder rank(Integer rank);

    TextCardBuilder subValue(String subValue);

    TextCardBuilder titleStyle(int titleStyle);

    TextCardBuilder titleText(String titleText);

    TextCardBuilder trialText(String trialText);

    TextCardBuilder trialVisibility(int trialVisibility);

    TextCardBuilder valueText(String valueText);

    TextCardBuilder valueVisibility(int valueVisibility);

    TextCardBuilder ids(Number... ids);
}
