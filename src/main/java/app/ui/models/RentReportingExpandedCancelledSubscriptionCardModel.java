/*
 * Epoxy card model that stores an icon, a title value, indicator and sign-up visibility, a
 * selection listener, and account number, status and last-payment texts in the RentReportingModel
 * base. The generic ResidentServiceCardModel setters map onto those base fields; for instance,
 * setSubtitleText writes the account number. A second set of named methods forwards to those
 * setters, so callers can use either vocabulary. Each write goes through onMutation. addTo records
 * the model, and the bind hooks compare the current hash with that record. equals and hashCode
 * cover fifteen values, including resource ids and three ResIds getters that nothing here sets.
 */
package app.ui.models;

import android.view.ViewParent;

public class RentReportingExpandedCancelledSubscriptionCardModel extends RentReportingModel implements com.airbnb.epoxy.GeneratedModel, ResidentServiceCardModel {


  /**
   * Unbinding routes through bindCard to the base unbind.
   */
  @Override
  public void unbind(RentReportingModel.RentReportingHolder object) {
    bindCard(object);
  }

  /**
   * The icon goes to the base through setIconRes6; getIconRes reads it back.
   */
  @Override
  public RentReportingExpandedCancelledSubscriptionCardModel setIconRes(int iconRes) {
    onMutation();
    super.setIconRes6(iconRes);
    return this;
  }

  /**
   * The title resource is stored as the base title colour value, and getTitleColor is what equals
   * and toString report as titleRes.
   */
  @Override
  public RentReportingExpandedCancelledSubscriptionCardModel setTitleRes(int titleRes) {
    onMutation();
    super.setTitleColor(titleRes);
    return this;
  }

  @Override
  public RentReportingExpandedCancelledSubscriptionCardModel setIndicatorVisibility(
      int indicatorVisibility) {
    onMutation();
    super.setIndicatorVisibility4(indicatorVisibility);
    return this;
  }

  /**
   * Stores the given listener as the card's listener through the base setListener; nothing else
   * changes.
   */
  @Override
  public RentReportingExpandedCancelledSubscriptionCardModel setStyle(
      ValueSelectedListener rentReportingListener) {
    onMutation();
    super.setListener(rentReportingListener);
    return this;
  }

  /**
   * The int is stored as the sign-up visibility, which is why signUpButtonVisibility reaches it
   * through this setter.
   */
  @Override
  public RentReportingExpandedCancelledSubscriptionCardModel setSubtitleRes(
      int accountNumberTextRes) {
    onMutation();
    super.setSignUpVisibility(accountNumberTextRes);
    return this;
  }

  /**
   * The subtitle text is kept as the account number.
   */
  @Override
  public RentReportingExpandedCancelledSubscriptionCardModel setSubtitleText(String accountNumber) {
    onMutation();
    super.setAccountNumber(accountNumber);
    return this;
  }

  /**
   * The title text is kept as the status text.
   */
  @Override
  public RentReportingExpandedCancelledSubscriptionCardModel setTitleText(String status) {
    onMutation();
    super.setStatusText(status);
    return this;
  }

  /**
   * The body text is kept as the last-payment text.
   */
  @Override
  public RentReportingExpandedCancelledSubscriptionCardModel setBodyText(String lastPaymentMade) {
    onMutation();
    super.setLastPaymentText(lastPaymentMade);
    return this;
  }

  /** The setters under the names the services hub's controller builds the card with. */
  public RentReportingExpandedCancelledSubscriptionCardModel iconRes(int iconRes) {
    return setIconRes(iconRes);
  }

  public RentReportingExpandedCancelledSubscriptionCardModel titleRes(int titleRes) {
    return setTitleRes(titleRes);
  }

  public RentReportingExpandedCancelledSubscriptionCardModel indicatorVisibility(int indicatorVisibility) {
    return setIndicatorVisibility(indicatorVisibility);
  }

  public RentReportingExpandedCancelledSubscriptionCardModel accountNumber(String accountNumber) {
    return setSubtitleText(accountNumber);
  }

  public RentReportingExpandedCancelledSubscriptionCardModel status(String status) {
    return setTitleText(status);
  }

  /**
   * Sign-up visibility and the generic subtitle resource share one stored value and one onMutation
   * path.
   */
  public RentReportingExpandedCancelledSubscriptionCardModel signUpButtonVisibility(int signUpButtonVisibility) {
    return setSubtitleRes(signUpButtonVisibility);
  }

  public RentReportingExpandedCancelledSubscriptionCardModel lastPaymentMade(String lastPaymentMade) {
    return setBodyText(lastPaymentMade);
  }

  /**
   * Adapts the Kotlin one-argument function to a ValueSelectedListener with a method reference and
   * stores it through setStyle, so equals and hashCode see the wrapper rather than the function
   * itself.
   */
  public RentReportingExpandedCancelledSubscriptionCardModel selectionListener(kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> onSelected) {
    return setStyle(onSelected::invoke);
  }

  @Override
  protected RentReportingModel.RentReportingHolder createNewHolder(ViewParent parent) {
    return new RentReportingModel.RentReportingHolder();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof RentReportingExpandedCancelledSubscriptionCardModel)) return false;
    if (!super.equals(o)) return false;
    RentReportingExpandedCancelledSubscriptionCardModel that = (RentReportingExpandedCancelledSubscriptionCardModel) o;
    if (getIconRes() != that.getIconRes()) {
      return false;
    }
    if (getTitleColor() != that.getTitleColor()) {
      return false;
    }
    if (getIndicatorVisibility() != that.getIndicatorVisibility()) {
      return false;
    }
    if (getListener() != null ? !getListener().equals(that.getListener()) : that.getListener() != null) {
      return false;
    }
    // The account number, status, last-payment and learn-more resource ids are compared even
    // though no setter in this class writes them; their values come from the base.
    if (getAccountNumberRes() != that.getAccountNumberRes()) {
      return false;
    }
    if (getAccountNumber() != null ? !getAccountNumber().equals(that.getAccountNumber()) : that.getAccountNumber() != null) {
      return false;
    }
    if (getStatusRes() != that.getStatusRes()) {
      return false;
    }
    if (getStatusText() != null ? !getStatusText().equals(that.getStatusText()) : that.getStatusText() != null) {
      return false;
    }
    if (getLastPaymentRes() != that.getLastPaymentRes()) {
      return false;
    }
    if (getLastPaymentText() != null ? !getLastPaymentText().equals(that.getLastPaymentText()) : that.getLastPaymentText() != null) {
      return false;
    }
    if (getSignUpVisibility() != that.getSignUpVisibility()) {
      return false;
    }
    if (getLearnMoreRes() != that.getLearnMoreRes()) {
      return false;
    }
    // The three ResIds values are compared with equals and may be null on either side.
    if (getDetailResIds() != null ? !getDetailResIds().equals(that.getDetailResIds()) : that.getDetailResIds() != null) {
      return false;
    }
    if (getNoteResIds() != null ? !getNoteResIds().equals(that.getNoteResIds()) : that.getNoteResIds() != null) {
      return false;
    }
    if (getLinkResIds() != null ? !getLinkResIds().equals(that.getLinkResIds()) : that.getLinkResIds() != null) {
      return false;
    }
    return true;
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    showBindChangedError((RentReportingModel.RentReportingHolder) holder, position);
  }

  public void showBindChangedError(RentReportingModel.RentReportingHolder holder,
                                   int position)  {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder diffInfo, Object holder,
                 int position) {
    showChangedAfterAddedError(diffInfo, (RentReportingModel.RentReportingHolder) holder, position);
  }

  public void showChangedAfterAddedError(com.airbnb.epoxy.EpoxyViewHolder diffInfo,
                                         RentReportingModel.RentReportingHolder holder,
                                         int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Folds the fifteen compared values in the order that equals checks them. The bind hooks compare
   * this hash with the one recorded in addTo, so a field left out here could change without being
   * caught.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 28629151 * result + getIconRes();
    result = 31 * result + getTitleColor();
    result = 31 * result + getIndicatorVisibility();
    result = 31 * result + (getListener() != null ? getListener().hashCode() : 0);
    result = 31 * result + getAccountNumberRes();
    result = 31 * result + (getAccountNumber() != null ? getAccountNumber().hashCode() : 0);
    result = 31 * result + getStatusRes();
    result = 31 * result + (getStatusText() != null ? getStatusText().hashCode() : 0);
    result = 31 * result + getLastPaymentRes();
    result = 31 * result + (getLastPaymentText() != null ? getLastPaymentText().hashCode() : 0);
    result = 31 * result + getSignUpVisibility();
    result = 31 * result + getLearnMoreRes();
    result = 31 * result + (getDetailResIds() != null ? getDetailResIds().hashCode() : 0);
    result = 31 * result + (getNoteResIds() != null ? getNoteResIds().hashCode() : 0);
    result = 31 * result + (getLinkResIds() != null ? getLinkResIds().hashCode() : 0);
    return result;
  }

  @Override
  public RentReportingExpandedCancelledSubscriptionCardModel id(long id) {
    super.id(id);
    return this;
  }

  /**
   * Passes the numbers to Epoxy's id(Number...), so they become the model id rather than any span
   * setting.
   */
  @Override
  public RentReportingExpandedCancelledSubscriptionCardModel setSpanSizes(
      Number... spanSizes) {
    super.id(spanSizes);
    return this;
  }

  public void bindCard(RentReportingModel.RentReportingHolder holder) {
    super.unbind(holder);
  }

  /**
   * Base registration comes first, then the state is recorded for the bind-time checks.
   */
  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController modelCache) {
    super.addTo(modelCache);
    addWithDebugValidation(modelCache);
  }

  /**
   * Labels use the builder-side names: for example, titleRes prints getTitleColor and
   * signUpButtonVisibility prints getSignUpVisibility.
   */
  @Override
  public String toString() {
    return "RentReportingExpandedCancelledSubscriptionCard_{" +
        "iconRes=" + getIconRes() +
        ", titleRes=" + getTitleColor() +
        ", indicatorVisibility=" + getIndicatorVisibility() +
        ", listener=" + getListener() +
        ", rentReportingAccountNumberTextRes=" + getAccountNumberRes() +
        ", accountNumber=" + getAccountNumber() +
        ", rentReportingStatusTextRes=" + getStatusRes() +
        ", status=" + getStatusText() +
        ", rentReportingLastPaymentMadeTextRes=" + getLastPaymentRes() +
        ", lastPaymentMade=" + getLastPaymentText() +
        ", signUpButtonVisibility=" + getSignUpVisibility() +
        ", rentReportingToLearnMoreCheckOutOurFaqsTextRes=" + getLearnMoreRes() +
        ", boldedTextContainedInTextRes=" + getDetailResIds() +
        ", coloredTextContainedInTextRes=" + getNoteResIds() +
        ", clickableTextContainedInTextRes=" + getLinkResIds() +
        "}" + super.toString();
  }
}
