/*
 * Layers Epoxy's generated-model hooks over BankAccountFormModel2 so the bank account form can be
 * built by chaining calls. Each value setter calls onMutation, writes through the matching parent
 * setter and returns this, and the short alias methods forward to those setters. equals, hashCode
 * and toString read the values back through the parent getters, so they always see what the
 * setters wrote. addTo registers the model and then runs debug validation, and the pre-bind and
 * post-bind hooks later check against that registered state with different messages.
 */
package app.ui.models;

import android.view.ViewParent;

import app.form.listener.ResidentScreenView;

import java.util.Map;

/**
 * Form model over BankAccountFormModel2. equals and hashCode cover the parent's state, whether a
 * listener is set, and twelve form values.
 */
public class RefundSettingsEditDirectDepositFormViewModel extends BankAccountFormModel2 implements com.airbnb.epoxy.GeneratedModel, RefundSettingsEditDirectDepositFormViewBuilder {


  /**
   * Passes the holder to bindRefundForm, which hands it on to the parent's unbind, so any unbind
   * work happens in BankAccountFormModel2.
   */
  @Override
  public void unbind(BankAccountFormHolder object) {
    // Throws ClassCastException unless the object is a BankAccountFormHolder.
    bindRefundForm(object);
  }

  /**
   * The only setter here without onMutation. It sets the id through the parent, and the alias
   * id(CharSequence) ends up here.
   */
  @Override
  public RefundSettingsEditDirectDepositFormViewModel setIdentifier(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RefundSettingsEditDirectDepositFormViewModel setListener(ResidentScreenView listener) {
    // onMutation comes before the write, the same order every setter in this class keeps. The
    // listener goes straight into the field rather than through a parent setter.
    onMutation();
    this.listener = listener;
    return this;
  }

  /**
   * This setter and each one after it, through setSaveButtonEnabled, takes the same three steps:
   * onMutation, the parent setter for that value, then return this so calls chain.
   */
  @Override
  public RefundSettingsEditDirectDepositFormViewModel setCheckBoxVisibility(
      int bankAccountOnFileCheckBoxVisibility) {
    onMutation();
    super.setBankAccountOnFileCheckBoxVisibility(bankAccountOnFileCheckBoxVisibility);
    return this;
  }

  @Override
  public RefundSettingsEditDirectDepositFormViewModel setHolderAddress(
      String bankAccountHolderAddress) {
    onMutation();
    super.setBankAccountHolderAddress(bankAccountHolderAddress);
    return this;
  }

  @Override
  public RefundSettingsEditDirectDepositFormViewModel setHolderDateOfBirth(
      String bankAccountHolderDateOfBirth) {
    onMutation();
    super.setBankAccountHolderDateOfBirth(bankAccountHolderDateOfBirth);
    return this;
  }

  @Override
  public RefundSettingsEditDirectDepositFormViewModel setOnFileName(String bankAccountOnFileName) {
    onMutation();
    super.setBankAccountOnFileName(bankAccountOnFileName);
    return this;
  }

  @Override
  public RefundSettingsEditDirectDepositFormViewModel setFormVisibility(
      int bankAccountFormVisibility) {
    onMutation();
    super.setBankAccountFormVisibility(bankAccountFormVisibility);
    return this;
  }

  @Override
  public RefundSettingsEditDirectDepositFormViewModel setAdditionalFieldsVisibility(
      int bankAdditionalFieldsFormVisibility) {
    onMutation();
    super.setBankAdditionalFieldsFormVisibility(bankAdditionalFieldsFormVisibility);
    return this;
  }

  @Override
  public RefundSettingsEditDirectDepositFormViewModel setAccountHeaderVisibility(
      int bankAccountHeaderVisibility) {
    onMutation();
    super.setBankAccountHeaderVisibility(bankAccountHeaderVisibility);
    return this;
  }

  @Override
  public RefundSettingsEditDirectDepositFormViewModel setRoutingNumberVisibility(
      int bankAccountRoutingNumberVisibility) {
    onMutation();
    super.setBankAccountRoutingNumberVisibility(bankAccountRoutingNumberVisibility);
    return this;
  }

  @Override
  public RefundSettingsEditDirectDepositFormViewModel setTransitNumberVisibility(
      int bankAccountTransitNumberVisibility) {
    onMutation();
    super.setBankAccountTransitNumberVisibility(bankAccountTransitNumberVisibility);
    return this;
  }

  @Override
  public RefundSettingsEditDirectDepositFormViewModel setInstitutionNumberVisibility(
      int bankAccountInstitutionNumberVisibility) {
    onMutation();
    super.setBankAccountInstitutionNumberVisibility(bankAccountInstitutionNumberVisibility);
    return this;
  }

  @Override
  public RefundSettingsEditDirectDepositFormViewModel setFieldErrors(
      Map bankAccountFieldErrors) {
    // The map is passed on as given, with raw key and value types. equals later compares it with
    // the map's own equals.
    onMutation();
    super.setBankAccountFieldErrors(bankAccountFieldErrors);
    return this;
  }

  @Override
  public RefundSettingsEditDirectDepositFormViewModel setSaveButtonEnabled(
      boolean bankAccountSaveButtonEnabled) {
    onMutation();
    super.setBankAccountSaveButtonEnabled(bankAccountSaveButtonEnabled);
    return this;
  }

  // The names under which RefundSettingsController builds this form.
  public RefundSettingsEditDirectDepositFormViewModel id(CharSequence id) { return setIdentifier(id); }
  /**
   * Each alias below only forwards to one setter, so a value lands in the field its setter names,
   * not the one its alias suggests. For example, iconRes(0) stores 0 as the on-file check box
   * visibility.
   */
  public RefundSettingsEditDirectDepositFormViewModel listener(ResidentScreenView listener) { return setListener(listener); }
  public RefundSettingsEditDirectDepositFormViewModel iconRes(int visibility) { return setCheckBoxVisibility(visibility); }
  public RefundSettingsEditDirectDepositFormViewModel buttonText(String name) { return setOnFileName(name); }
  public RefundSettingsEditDirectDepositFormViewModel descriptionRes(int visibility) { return setAdditionalFieldsVisibility(visibility); }
  public RefundSettingsEditDirectDepositFormViewModel secondaryIconRes(int visibility) { return setAccountHeaderVisibility(visibility); }
  /**
   * label stores the holder address, and url on the next line stores the holder date of birth.
   */
  public RefundSettingsEditDirectDepositFormViewModel label(String address) { return setHolderAddress(address); }
  public RefundSettingsEditDirectDepositFormViewModel url(String dateOfBirth) { return setHolderDateOfBirth(dateOfBirth); }
  public RefundSettingsEditDirectDepositFormViewModel titleRes(int visibility) { return setFormVisibility(visibility); }
  public RefundSettingsEditDirectDepositFormViewModel marginTop(int visibility) { return setRoutingNumberVisibility(visibility); }
  public RefundSettingsEditDirectDepositFormViewModel actionRes(int visibility) { return setTransitNumberVisibility(visibility); }
  public RefundSettingsEditDirectDepositFormViewModel subtitleRes(int visibility) { return setInstitutionNumberVisibility(visibility); }
  public RefundSettingsEditDirectDepositFormViewModel extras(Map fieldErrors) { return setFieldErrors(fieldErrors); }
  /**
   * visible(true) calls setSaveButtonEnabled(true), the only boolean value this model sets.
   */
  public RefundSettingsEditDirectDepositFormViewModel visible(boolean enabled) { return setSaveButtonEnabled(enabled); }

  /**
   * The parent view is not used, and each call returns a new, empty holder.
   */
  @Override
  protected BankAccountFormHolder createNewHolder(ViewParent parent) {
    return new BankAccountFormHolder();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // instanceof lets a subclass instance pass this check and go on to the field comparisons.
    if (!(o instanceof RefundSettingsEditDirectDepositFormViewModel)) return false;
    // The parent's fields are checked first, and a mismatch there returns false before any field
    // here is read.
    if (!super.equals(o)) return false;
    RefundSettingsEditDirectDepositFormViewModel that = (RefundSettingsEditDirectDepositFormViewModel) o;
    // Only null versus non-null matters, so replacing one listener with another leaves the models
    // equal and the hash unchanged.
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    // The int visibilities are compared with !=. The strings below use equals, guarded so that
    // null matches only null: an address of "A" against a null address returns false.
    if (getBankAccountOnFileCheckBoxVisibility() != that.getBankAccountOnFileCheckBoxVisibility()) {
      return false;
    }
    if (getBankAccountHolderAddress() != null ? !getBankAccountHolderAddress().equals(that.getBankAccountHolderAddress()) : that.getBankAccountHolderAddress() != null) {
      return false;
    }
    if (getBankAccountHolderDateOfBirth() != null ? !getBankAccountHolderDateOfBirth().equals(that.getBankAccountHolderDateOfBirth()) : that.getBankAccountHolderDateOfBirth() != null) {
      return false;
    }
    if (getBankAccountOnFileName() != null ? !getBankAccountOnFileName().equals(that.getBankAccountOnFileName()) : that.getBankAccountOnFileName() != null) {
      return false;
    }
    if (getBankAccountFormVisibility() != that.getBankAccountFormVisibility()) {
      return false;
    }
    if (getBankAdditionalFieldsFormVisibility() != that.getBankAdditionalFieldsFormVisibility()) {
      return false;
    }
    if (getBankAccountHeaderVisibility() != that.getBankAccountHeaderVisibility()) {
      return false;
    }
    if (getBankAccountRoutingNumberVisibility() != that.getBankAccountRoutingNumberVisibility()) {
      return false;
    }
    if (getBankAccountTransitNumberVisibility() != that.getBankAccountTransitNumberVisibility()) {
      return false;
    }
    if (getBankAccountInstitutionNumberVisibility() != that.getBankAccountInstitutionNumberVisibility()) {
      return false;
    }
    // The error map is compared with its own equals. A null map matches only another null map.
    if (getBankAccountFieldErrors() != null ? !getBankAccountFieldErrors().equals(that.getBankAccountFieldErrors()) : that.getBankAccountFieldErrors() != null) {
      return false;
    }
    // The checks run in the same order as the hashCode steps, so any field that takes part in one
    // also takes part in the other.
    if (isBankAccountSaveButtonEnabled() != that.isBankAccountSaveButtonEnabled()) {
      return false;
    }
    return true;
  }

  /**
   * Runs after bind. Its message is the only thing that tells it apart from the pre-bind check.
   */
  @Override
  public void handlePostBind(Object holder, int position) {
    // The cast fixes the holder type, and a holder of another type throws before M2 gets the
    // message.
    showBindChangedError((BankAccountFormHolder) holder, position);
  }

  /**
   * The holder is not read. Only the position goes to the validation call.
   */
  public void showBindChangedError(BankAccountFormHolder holder, int position)  {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Runs before bind, and like handlePostBind it casts the holder before delegating.
   */
  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder diffInfo, Object holder,
                 int position) {
    showChangedAfterAddedError(diffInfo, (BankAccountFormHolder) holder, position);
  }

  /**
   * Neither diffInfo nor holder is read, and the position alone is passed on.
   */
  public void showChangedAfterAddedError(com.airbnb.epoxy.EpoxyViewHolder diffInfo,
                                         BankAccountFormHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Overridden so that id(long) returns this class and the chain keeps its setters.
   */
  @Override
  public RefundSettingsEditDirectDepositFormViewModel id(long id) {
    super.id(id);
    return this;
  }

  /**
   * Called from unbind, and it forwards the holder to the parent's unbind unchanged.
   */
  public void bindRefundForm(BankAccountFormHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController modelCache) {
    // The parent's m2 runs before n2, and both get the same cache.
    super.addTo(modelCache);
    // The debug validation runs only after the parent has registered the model with the same
    // controller.
    addWithDebugValidation(modelCache);
  }

  /**
   * Folds the same fields in the same order as equals, so equal models always hash alike. Two
   * models that differ only in the save button flag end with hashes 1 apart.
   */
  @Override
  public int hashCode() {
    // Starting from the parent's hash keeps its state in the result, just as equals checks
    // super.equals first.
    int result = super.hashCode();
    // Worked example: a set listener adds 1 here and a missing one adds 0. This must stay in step
    // with the null check in equals.
    result = 28629151 * result + (listener != null ? 1 : 0);
    // Visibility ints are added as they are: with result 0 and visibility 8, this step gives 0 *
    // 31 + 8 = 8.
    result = 31 * result + getBankAccountOnFileCheckBoxVisibility();
    result = 31 * result + (getBankAccountHolderAddress() != null ? getBankAccountHolderAddress().hashCode() : 0);
    result = 31 * result + (getBankAccountHolderDateOfBirth() != null ? getBankAccountHolderDateOfBirth().hashCode() : 0);
    result = 31 * result + (getBankAccountOnFileName() != null ? getBankAccountOnFileName().hashCode() : 0);
    result = 31 * result + getBankAccountFormVisibility();
    result = 31 * result + getBankAdditionalFieldsFormVisibility();
    result = 31 * result + getBankAccountHeaderVisibility();
    result = 31 * result + getBankAccountRoutingNumberVisibility();
    result = 31 * result + getBankAccountTransitNumberVisibility();
    result = 31 * result + getBankAccountInstitutionNumberVisibility();
    // A null error map adds 0, matching the rule in equals that null equals only null.
    result = 31 * result + (getBankAccountFieldErrors() != null ? getBankAccountFieldErrors().hashCode() : 0);
    // An enabled save button adds 1 and a disabled one adds 0. int overflow wraps across all
    // steps.
    result = 31 * result + (isBankAccountSaveButtonEnabled() ? 1 : 0);
    return result;
  }

  /**
   * Fields print in the order equals checks them, followed by the parent's toString, so the
   * parent's state appears at the end.
   */
  @Override
  public String toString() {
    // The listener is printed with its own toString, even though equals ignores which listener it
    // is.
    return "RefundSettingsEditDirectDepositFormView_{" +
        "listener=" + listener +
        ", bankAccountOnFileCheckBoxVisibility=" + getBankAccountOnFileCheckBoxVisibility() +
        ", bankAccountHolderAddress=" + getBankAccountHolderAddress() +
        ", bankAccountHolderDateOfBirth=" + getBankAccountHolderDateOfBirth() +
        ", bankAccountOnFileName=" + getBankAccountOnFileName() +
        ", bankAccountFormVisibility=" + getBankAccountFormVisibility() +
        ", bankAdditionalFieldsFormVisibility=" + getBankAdditionalFieldsFormVisibility() +
        ", bankAccountHeaderVisibility=" + getBankAccountHeaderVisibility() +
        ", bankAccountRoutingNumberVisibility=" + getBankAccountRoutingNumberVisibility() +
        ", bankAccountTransitNumberVisibility=" + getBankAccountTransitNumberVisibility() +
        ", bankAccountInstitutionNumberVisibility=" + getBankAccountInstitutionNumberVisibility() +
        ", bankAccountFieldErrors=" + getBankAccountFieldErrors() +
        ", bankAccountSaveButtonEnabled=" + isBankAccountSaveButtonEnabled() +
        "}" + super.toString();
  }
}
