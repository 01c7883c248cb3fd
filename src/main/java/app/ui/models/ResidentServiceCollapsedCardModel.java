/*
 * Declares chainable setters for a collapsed service card: an icon click callback, icon and title
 * resources, indicator visibility, and an id built from several numbers.
 */
package app.ui.models;

import kotlin.jvm.functions.Function0;

public interface ResidentServiceCollapsedCardModel {
  ResidentServiceCollapsedCardModel setOnIconClick(Function0 onIconClick);

  ResidentServiceCollapsedCardModel setIconRes(int iconRes);

  ResidentServiceCollapsedCardModel setTitleRes(int titleRes);

  ResidentServiceCollapsedCardModel setIndicatorVisibility(int indicatorVisibility);

  ResidentServiceCollapsedCardModel setId(Number... ids);
}
