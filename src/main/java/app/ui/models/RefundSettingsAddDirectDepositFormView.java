/*
 * Holds the state of the refund settings' add-direct-deposit bank form as an Epoxy model on top of
 * BankAccountFormModel. Each bankAccount setter calls onMutation, stores its value through the
 * parent's setter and returns this so calls chain, and a set of short names forwards to those
 * setters. addTo records the model's state when it joins a controller, and handlePreBind and
 * handlePostBind fail if that state has changed by bind time. equals and hashCode cover every
 * value the setters store but only whether a listener is set, so a field added later must join
 * both for diffing and those checks to see it.
 */
package app.ui.models;

import android.view.ViewParent;

import app.form.listener.ResidentScreenView;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import java.util.Map;

public class RefundSettingsAddDirectDepositFormView extends BankAccountFormModel
    implements GeneratedModel, RefundSettingsAddDirectDepositFormViewModel {

  /**
   * After super.addTo places the model in the controller, addWithDebugValidation records its state
   * as added; the bind hooks compare against that record, so any setter called after this point
   * makes them fail.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public RefundSettingsAddDirectDepositFormView setBankAccountRoutingNumberVisibility(int visibility) {
    // onMutation runs before the value changes, so Epoxy can refuse a change to a model already
    // added to a controller; each setter below keeps the same order.
    onMutation();
    super.setRoutingNumberVisibility(visibility);
    return this;
  }

  @Override
  public RefundSettingsAddDirectDepositFormView setBankAccountSaveButtonEnabled(boolean enabled) {
    onMutation();
    super.setSaveButtonEnabled(enabled);
    return this;
  }

  @Override
  public RefundSettingsAddDirectDepositFormView setBankAccountTransitNumberVisibility(int visibility) {
    onMutation();
    super.setTransitNumberVisibility(visibility);
    return this;
  }

  @Override
  public RefundSettingsAddDirectDepositFormView setBankAdditionalFieldsFormVisibility(int visibility) {
    onMutation();
    super.setAdditionalFieldsVisibility(visibility);
    return this;
  }

  @Override
  public RefundSettingsAddDirectDepositFormView setListener(ResidentScreenView listener) {
    // A new listener object only matters to equals and hashCode when it changes between null and
    // non-null.
    onMutation();
    this.listener = listener;
    return this;
  }

  @Override
  public RefundSettingsAddDirectDepositFormView setId(CharSequence id) {
    // Unlike the value setters this skips onMutation; super.id turns the text into the model's
    // numeric id.
    super.id(id);
    return this;
  }

  @Override
  public RefundSettingsAddDirectDepositFormView setBankAccountFieldErrors(Map fieldErrors) {
    // fieldErrors is a raw Map and may be null; equals compares it with Map.equals, so two maps
    // with the same entries count as equal.
    onMutation();
    super.setFieldErrors(fieldErrors);
    return this;
  }

  @Override
  public RefundSettingsAddDirectDepositFormView setBankAccountFormVisibility(int visibility) {
    onMutation();
    super.setFormVisibility(visibility);
    return this;
  }

  @Override
  public RefundSettingsAddDirectDepositFormView setBankAccountHeaderVisibility(int visibility) {
    onMutation();
    super.setHeaderVisibility(visibility);
    return this;
  }

  @Override
  public RefundSettingsAddDirectDepositFormView setBankAccountHolderAddress(String address) {
    onMutation();
    super.setHolderAddress(address);
    return this;
  }

  @Override
  public RefundSettingsAddDirectDepositFormView setBankAccountHolderDateOfBirth(String dateOfBirth) {
    onMutation();
    super.setHolderDateOfBirth(dateOfBirth);
    return this;
  }

  @Override
  public RefundSettingsAddDirectDepositFormView setBankAccountInstitutionNumberVisibility(int visibility) {
    onMutation();
    super.setInstitutionNumberVisibility(visibility);
    return this;
  }

  @Override
  public RefundSettingsAddDirectDepositFormView setBankAccountOnFileCheckBoxVisibility(int visibility) {
    onMutation();
    super.setOnFileCheckBoxVisibility(visibility);
    return this;
  }

  @Override
  public RefundSettingsAddDirectDepositFormView setBankAccountOnFileName(String name) {
    onMutation();
    super.setOnFileName(name);
    return this;
  }

  @Override
  public RefundSettingsAddDirectDepositFormView id(long id) {
    super.id(id);
    return this;
  }

  // The names under which RefundSettingsController builds this form.
  public RefundSettingsAddDirectDepositFormView id(CharSequence id) { return setId(id); }
  /**
   * Each short name returns through the setter it calls, so it also calls onMutation, except id,
   * whose setId does not.
   */
  public RefundSettingsAddDirectDepositFormView listener(ResidentScreenView listener) { return setListener(listener); }
  /**
   * iconRes passes its int to the on-file checkbox visibility, and buttonText its string to the
   * on-file name.
   */
  public RefundSettingsAddDirectDepositFormView iconRes(int visibility) { return setBankAccountOnFileCheckBoxVisibility(visibility); }
  public RefundSettingsAddDirectDepositFormView buttonText(String name) { return setBankAccountOnFileName(name); }
  public RefundSettingsAddDirectDepositFormView descriptionRes(int visibility) { return setBankAdditionalFieldsFormVisibility(visibility); }
  public RefundSettingsAddDirectDepositFormView secondaryIconRes(int visibility) { return setBankAccountHeaderVisibility(visibility); }
  /**
   * label and url carry the holder's address and date of birth.
   */
  public RefundSettingsAddDirectDepositFormView label(String address) { return setBankAccountHolderAddress(address); }
  public RefundSettingsAddDirectDepositFormView url(String dateOfBirth) { return setBankAccountHolderDateOfBirth(dateOfBirth); }
  /**
   * titleRes, marginTop, actionRes and subtitleRes set the form, routing-number, transit-number
   * and institution-number visibilities, in that order.
   */
  public RefundSettingsAddDirectDepositFormView titleRes(int visibility) { return setBankAccountFormVisibility(visibility); }
  public RefundSettingsAddDirectDepositFormView marginTop(int visibility) { return setBankAccountRoutingNumberVisibility(visibility); }
  public RefundSettingsAddDirectDepositFormView actionRes(int visibility) { return setBankAccountTransitNumberVisibility(visibility); }
  public RefundSettingsAddDirectDepositFormView subtitleRes(int visibility) { return setBankAccountInstitutionNumberVisibility(visibility); }
  public RefundSettingsAddDirectDepositFormView extras(Map fieldErrors) { return setBankAccountFieldErrors(fieldErrors); }
  /**
   * visible passes its boolean to the save button's enabled state.
   */
  public RefundSettingsAddDirectDepositFormView visible(boolean enabled) { return setBankAccountSaveButtonEnabled(enabled); }

  @Override
  protected BankAccountFormHolder createNewHolder(ViewParent parent) {
    // A fresh holder each time; the parent view is not used.
    return new BankAccountFormHolder();
  }

  @Override
  public void unbind(BankAccountFormHolder holder) {
    // Forwards through unbindHolder to BankAccountFormModel's unbind, so what happens on unbind is
    // decided there.
    unbindHolder(holder);
  }

  public void unbindHolder(BankAccountFormHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    // Epoxy passes the holder untyped; a holder of another class throws ClassCastException here.
    onPostBind((BankAccountFormHolder) holder, position);
  }

  // Fails if the model was mutated while it was being bound.
  public void onPostBind(BankAccountFormHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder viewHolder, Object holder, int position) {
    onPreBind(viewHolder, (BankAccountFormHolder) holder, position);
  }

  // Fails if the model was mutated after it was added to the controller.
  public void onPreBind(EpoxyViewHolder viewHolder, BankAccountFormHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RefundSettingsAddDirectDepositFormView)) return false;
    if (!super.equals(o)) return false;
    RefundSettingsAddDirectDepositFormView that = (RefundSettingsAddDirectDepositFormView) o;
    // Only the listener's null-ness is compared: a new callback object on each rebuild leaves the
    // model equal, so that alone does not make Epoxy rebind the row.
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    if (getOnFileCheckBoxVisibility() != that.getOnFileCheckBoxVisibility()) {
      return false;
    }
    // Nullable strings: null matches only null, otherwise String.equals decides.
    if (getOnFileName() != null ? !getOnFileName().equals(that.getOnFileName()) : that.getOnFileName() != null) {
      return false;
    }
    if (getHolderAddress() != null ? !getHolderAddress().equals(that.getHolderAddress()) : that.getHolderAddress() != null) {
      return false;
    }
    if (getHolderDateOfBirth() != null ? !getHolderDateOfBirth().equals(that.getHolderDateOfBirth()) : that.getHolderDateOfBirth() != null) {
      return false;
    }
    // Visibilities are plain ints compared by value.
    if (getFormVisibility() != that.getFormVisibility()) {
      return false;
    }
    if (getAdditionalFieldsVisibility() != that.getAdditionalFieldsVisibility()) {
      return false;
    }
    if (getHeaderVisibility() != that.getHeaderVisibility()) {
      return false;
    }
    if (getRoutingNumberVisibility() != that.getRoutingNumberVisibility()) {
      return false;
    }
    if (getTransitNumberVisibility() != that.getTransitNumberVisibility()) {
      return false;
    }
    if (getInstitutionNumberVisibility() != that.getInstitutionNumberVisibility()) {
      return false;
    }
    if (getFieldErrors() != null ? !getFieldErrors().equals(that.getFieldErrors()) : that.getFieldErrors() != null) {
      return false;
    }
    if (isSaveButtonEnabled() != that.isSaveButtonEnabled()) {
      return false;
    }
    return true;
  }

  /**
   * Each value folds in as 31 times the running result plus its hash, so the order here fixes the
   * result. validateStateHasNotChangedSinceAdded compares this hash with the one taken in addTo,
   * so a value left out here could change unseen. Example: parent hash 1 with a listener set gives
   * 28629152 before the fields fold in; int arithmetic wraps on overflow.
   */
  @Override
  public int hashCode() {
    // 28629151 is 31 to the fifth power
    int result = 28629151 * super.hashCode() + (listener != null ? 1 : 0);
    result = 31 * result + getOnFileCheckBoxVisibility();
    result = 31 * result + (getOnFileName() != null ? getOnFileName().hashCode() : 0);
    result = 31 * result + (getHolderAddress() != null ? getHolderAddress().hashCode() : 0);
    result = 31 * result + (getHolderDateOfBirth() != null ? getHolderDateOfBirth().hashCode() : 0);
    result = 31 * result + getFormVisibility();
    result = 31 * result + getAdditionalFieldsVisibility();
    result = 31 * result + getHeaderVisibility();
    result = 31 * result + getRoutingNumberVisibility();
    result = 31 * result + getTransitNumberVisibility();
    result = 31 * result + getInstitutionNumberVisibility();
    result = 31 * result + (getFieldErrors() != null ? getFieldErrors().hashCode() : 0);
    // true adds 1 and false 0.
    result = 31 * result + (isSaveButtonEnabled() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Labels use the builder names (bankAccount...) rather than the getter names, and the parent's
    // string follows the closing brace.
    return "RefundSettingsAddDirectDepositFormView_{"
        + "listener=" + listener
        + ", bankAccountOnFileCheckBoxVisibility=" + getOnFileCheckBoxVisibility()
        + ", bankAccountOnFileName=" + getOnFileName()
        + ", bankAccountHolderAddress=" + getHolderAddress()
        + ", bankAccountHolderDateOfBirth=" + getHolderDateOfBirth()
        + ", bankAccountFormVisibility=" + getFormVisibility()
        + ", bankAdditionalFieldsFormVisibility=" + getAdditionalFieldsVisibility()
        + ", bankAccountHeaderVisibility=" + getHeaderVisibility()
        + ", bankAccountRoutingNumberVisibility=" + getRoutingNumberVisibility()
        + ", bankAccountTransitNumberVisibility=" + getTransitNumberVisibility()
        + ", bankAccountInstitutionNumberVisibility=" + getInstitutionNumberVisibility()
        + ", bankAccountFieldErrors=" + getFieldErrors()
        + ", bankAccountSaveButtonEnabled=" + isSaveButtonEnabled()
        + "}" + super.toString();
  }
}
