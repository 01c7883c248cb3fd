/*
 * Epoxy list model for a rent-reporting info card. Its fluent setters fill the icon, title,
 * indicator visibility and selection listener. Equals, hashCode and toString also read the
 * unavailable, check-back and review-terms text resources and two link lists, which no setter here
 * touches. Each setter reports the mutation before writing, and the hash recorded in addTo is
 * compared again around every bind.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

public class RentReportingExpandedServiceUnavailableCardModel extends RentReportingInfoModel implements GeneratedModel<RentReportingInfoModel.RentReportingInfoHolder>, RentReportingCardBuilder2 {
  @Override
  protected RentReportingInfoModel.RentReportingInfoHolder createNewHolder(ViewParent parent) {
    return new RentReportingInfoModel.RentReportingInfoHolder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final RentReportingInfoModel.RentReportingInfoHolder object,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final RentReportingInfoModel.RentReportingInfoHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(RentReportingInfoModel.RentReportingInfoHolder object) {
    super.unbind(object);
  }

  @Override
  public RentReportingExpandedServiceUnavailableCardModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public RentReportingExpandedServiceUnavailableCardModel spanSizes(Number... value) {
    // Passes the numbers on to the base id(Number...), which folds them into the model id; unlike
    // the setters below, it does not call onMutation.
    super.id(value);
    return this;
  }

  @Override
  public RentReportingExpandedServiceUnavailableCardModel indicatorVisibility(int indicatorVisibility) {
    // onMutation comes first in each setter, so a change made after the model was added is caught
    // before the value is written.
    onMutation();
    super.setIndicatorVisibility(indicatorVisibility);
    return this;
  }

  @Override
  public RentReportingExpandedServiceUnavailableCardModel titleRes(int titleRes) {
    onMutation();
    super.setTitleRes(titleRes);
    return this;
  }

  /**
   * Implements the listener method of RentReportingCardBuilder2. The listener is compared with
   * equals, so a new listener object that lacks its own equals makes the model differ.
   */
  @Override
  public RentReportingExpandedServiceUnavailableCardModel listener(
      SelectionListener selectionListener) {
    onMutation();
    super.setSelectionListener(selectionListener);
    return this;
  }

  @Override
  public RentReportingExpandedServiceUnavailableCardModel iconRes(int iconRes) {
    onMutation();
    super.setIconRes(iconRes);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RentReportingExpandedServiceUnavailableCardModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    RentReportingExpandedServiceUnavailableCardModel that = (RentReportingExpandedServiceUnavailableCardModel) o;
    if (getIconRes() != that.getIconRes()) {
      return false;
    }
    if (getTitleRes() != that.getTitleRes()) {
      return false;
    }
    if (getIndicatorVisibility() != that.getIndicatorVisibility()) {
      return false;
    }
    // Two null listeners are equal; a null listener and a non-null one are not.
    if (getSelectionListener() != null ? !getSelectionListener().equals(that.getSelectionListener()) : that.getSelectionListener() != null) {
      return false;
    }
    if (getUnavailableTextRes() != that.getUnavailableTextRes()) {
      return false;
    }
    if (getCheckBackTextRes() != that.getCheckBackTextRes()) {
      return false;
    }
    if (getReviewTermsTextRes() != that.getReviewTermsTextRes()) {
      return false;
    }
    // The link lists compare through their own equals method, and null matches only null.
    if (getLinkLabelResIds() != null ? !getLinkLabelResIds().equals(that.getLinkLabelResIds()) : that.getLinkLabelResIds() != null) {
      return false;
    }
    if (getLinkValueIds() != null ? !getLinkValueIds().equals(that.getLinkValueIds()) : that.getLinkValueIds() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Fields are folded in the same order that equals checks them, with the running value
    // multiplied by 31 at each step and nulls adding 0. Example: base 0 and iconRes 2 give 2, and
    // the next step gives 2·31 + titleRes.
    int result = super.hashCode();
    // 28629151 == 31^5
    result = 28629151 * result + getIconRes();
    result = 31 * result + getTitleRes();
    result = 31 * result + getIndicatorVisibility();
    result = 31 * result + (getSelectionListener() != null ? getSelectionListener().hashCode() : 0);
    result = 31 * result + getUnavailableTextRes();
    result = 31 * result + getCheckBackTextRes();
    result = 31 * result + getReviewTermsTextRes();
    result = 31 * result + (getLinkLabelResIds() != null ? getLinkLabelResIds().hashCode() : 0);
    result = 31 * result + (getLinkValueIds() != null ? getLinkValueIds().hashCode() : 0);
    return result;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the hash after the base add, so it captures the state that the bind-time checks
    // expect to find unchanged.
    addWithDebugValidation(controller);
  }

  @Override
  public String toString() {
    // The labels here differ from the getter names, and the listener is printed through its own
    // toString.
    return "RentReportingExpandedServiceUnavailableCard_{"
        + "iconRes=" + getIconRes()
        + ", titleRes=" + getTitleRes()
        + ", indicatorVisibility=" + getIndicatorVisibility()
        + ", listener=" + getSelectionListener()
        + ", rentReportingIsCurrentlyUnavailableTextRes=" + getUnavailableTextRes()
        + ", rentReportingPleaseCheckBackLaterToSignUpOrManageTextRes=" + getCheckBackTextRes()
        + ", rentReportingReviewTermsOfServiceTextRes=" + getReviewTermsTextRes()
        + ", coloredTextContainedInTextRes=" + getLinkLabelResIds()
        + ", clickableTextContainedInTextRes=" + getLinkValueIds()
        + "}"
        + super.toString();
  }
}
