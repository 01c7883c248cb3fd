/*
 * Epoxy model that exposes builder setters over RentReportingExpandedSubscriptionInProcessCard
 * state. addTo registers it for debug validation, and the pre- and post-bind hooks compare its
 * hashCode with the value recorded then. equals and hashCode cover nine properties, including
 * three text resources and two link lists that have no setter here. They compare the listener with
 * its own equals rather than by presence.
 */
package app.ui.models;

import android.view.ViewParent;

/**
 * Card model for the rent-reporting subscription-in-process state. Every property setter calls
 * onMutation() before writing and returns this, so calls chain with the concrete type.
 */
public class ExpandedSubscriptionProcessingCardModel extends RentReportingExpandedSubscriptionInProcessCard implements com.airbnb.epoxy.GeneratedModel, RentReportingExpandedServiceUnavailableCardBuilder {

  @Override
  public void unbind(RentReportingHolder holder) {
    // Runs the superclass unbind through bindBaseHolder.
    bindBaseHolder(holder);
  }

  @Override
  protected RentReportingHolder createNewHolder(ViewParent parent) {
    return new RentReportingHolder();
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder holder, Object part, int position) {
    // The cast to RentReportingHolder throws ClassCastException for any other holder type before
    // the check runs.
    checkChangedBeforeBind(holder, (RentReportingHolder) part, position);
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    checkChangedDuringBind((RentReportingHolder) holder, position);
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  public void checkChangedBeforeBind(com.airbnb.epoxy.EpoxyViewHolder holder, RentReportingHolder part,
                                     int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public void checkChangedDuringBind(RentReportingHolder part, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public ExpandedSubscriptionProcessingCardModel iconRes(int iconRes) {
    onMutation();
    // iconRes keeps its name, while titleRes below writes the title style and style writes the
    // listener.
    super.setIconRes(iconRes);
    return this;
  }

  @Override
  public ExpandedSubscriptionProcessingCardModel titleRes(int titleRes) {
    onMutation();
    super.setTitleStyle(titleRes);
    return this;
  }

  @Override
  public ExpandedSubscriptionProcessingCardModel style(SelectionListener style) {
    onMutation();
    // The SelectionListener passed as style becomes the listener that equals compares with
    // equals(), so a fresh lambda on each build makes otherwise identical models differ.
    super.setListener(style);
    return this;
  }

  @Override
  public ExpandedSubscriptionProcessingCardModel indicatorVisibility(int indicatorVisibility) {
    onMutation();
    super.setIndicatorVisibility(indicatorVisibility);
    return this;
  }

  /** The setters under the names the services hub's controller builds the card with. */
  public ExpandedSubscriptionProcessingCardModel selectionListener(kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> onSelected) {
    // Wraps onSelected in a new method reference on every call. That wrapper has identity
    // equality, so two models built from the same function are not equal, and Epoxy's diff treats
    // the card as changed.
    return style(onSelected::invoke);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ExpandedSubscriptionProcessingCardModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    RentReportingExpandedSubscriptionInProcessCard that = (ExpandedSubscriptionProcessingCardModel) o;
    if (getIconRes() != that.getIconRes()) {
      return false;
    }
    if (getTitleStyle() != that.getTitleStyle()) {
      return false;
    }
    if (getIndicatorVisibility() != that.getIndicatorVisibility()) {
      return false;
    }
    // Unlike the form models, the listener is compared by value here, not just by whether it is
    // set.
    if (getListener() != null ? !getListener().equals(that.getListener()) : that.getListener() != null) {
      return false;
    }
    // These resource ids and link lists have no setter in this class, yet they decide equality and
    // the hash.
    if (getProcessingTextRes() != that.getProcessingTextRes()) {
      return false;
    }
    if (getCheckBackTextRes() != that.getCheckBackTextRes()) {
      return false;
    }
    if (getReviewTermsTextRes() != that.getReviewTermsTextRes()) {
      return false;
    }
    if (getLinkLabelResIds() != null ? !getLinkLabelResIds().equals(that.getLinkLabelResIds())
        : that.getLinkLabelResIds() != null) {
      return false;
    }
    if (getLinkActionResIds() != null ? !getLinkActionResIds().equals(that.getLinkActionResIds())
        : that.getLinkActionResIds() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Every multiplier is odd, so a change of 1 in any resource id, for example iconRes going from
    // 5 to 6, changes the final int even after overflow.
    return ((((((((super.hashCode() * 28629151 + getIconRes()) * 31 + getTitleStyle()) * 31
        + getIndicatorVisibility()) * 31
        + (getListener() != null ? getListener().hashCode() : 0)) * 31 + getProcessingTextRes()) * 31
        + getCheckBackTextRes()) * 31 + getReviewTermsTextRes()) * 31
        + (getLinkLabelResIds() != null ? getLinkLabelResIds().hashCode() : 0)) * 31
        + (getLinkActionResIds() != null ? getLinkActionResIds().hashCode() : 0);
  }

  @Override
  public String toString() {
    // Labels follow the view's field names: titleRes prints getTitleStyle() and listener prints
    // getListener().
    return "RentReportingExpandedSubscriptionInProcessCard_{"
        + "iconRes=" + getIconRes()
        + ", titleRes=" + getTitleStyle()
        + ", indicatorVisibility=" + getIndicatorVisibility()
        + ", listener=" + getListener()
        + ", rentReportingWeAreProcessingYourSubscriptionTextRes=" + getProcessingTextRes()
        + ", rentReportingPleaseCheckBackLaterForBillingAndSubscriptionTextRes=" + getCheckBackTextRes()
        + ", rentReportingReviewTermsOfServiceTextRes=" + getReviewTermsTextRes()
        + ", coloredTextContainedInTextRes=" + getLinkLabelResIds()
        + ", clickableTextContainedInTextRes=" + getLinkActionResIds()
        + "}"
        + super.toString();
  }

  @Override
  public ExpandedSubscriptionProcessingCardModel id(long id) {
    // z2 and spanSizes do not call onMutation() here. They only narrow the return type so chaining keeps
    // this class.
    super.id(id);
    return this;
  }

  @Override
  public ExpandedSubscriptionProcessingCardModel spanSizes(Number... spanSizes) {
    // Passes the numbers to the superclass id(Number...), so spanSizes sets the model id rather
    // than any span data.
    super.id(spanSizes);
    return this;
  }

  public void bindBaseHolder(RentReportingHolder holder) {
    super.unbind(holder);
  }
}
