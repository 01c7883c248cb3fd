/*
 * Models the refund settings' direct-deposit row for Epoxy on top of BankAccountModel.
 * bankAccountVisibility, bankAccountName, changeBankAccountVisibility and listener each call
 * onMutation and then store through the parent's setters or the listener field, while key and
 * id(CharSequence) set the id without it. addTo records the model's state, the pre- and post-bind
 * hooks fail if it has changed, and equals and hashCode cover those three values plus whether a
 * listener is set.
 */
package app.ui.models;

import android.view.ViewParent;

import app.form.listener.ResidentScreenView;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

/**
 * GeneratedModel is typed with BankAccountHolder, so the bind hooks receive the holder already
 * typed and need no cast.
 */
public class RefundSettingsSetDirectDepositViewModel extends BankAccountModel implements GeneratedModel<BankAccountModel.BankAccountHolder>, RefundSettingsSetDirectDepositViewBuilder {
  @Override
  protected BankAccountModel.BankAccountHolder createNewHolder(ViewParent parent) {
    return new BankAccountModel.BankAccountHolder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final BankAccountModel.BankAccountHolder object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final BankAccountModel.BankAccountHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(BankAccountModel.BankAccountHolder object) {
    super.unbind(object);
  }

  @Override
  public RefundSettingsSetDirectDepositViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public RefundSettingsSetDirectDepositViewModel key(CharSequence key) {
    // super.id turns the text into the model's numeric id; id(CharSequence) below forwards here,
    // so both set the same id.
    super.id(key);
    return this;
  }

  @Override
  public RefundSettingsSetDirectDepositViewModel bankAccountVisibility(int bankAccountVisibility) {
    // onMutation first, so Epoxy can refuse a change to a model already added to a controller.
    onMutation();
    super.setDetailsVisibility(bankAccountVisibility);
    return this;
  }

  @Override
  public RefundSettingsSetDirectDepositViewModel bankAccountName(String bankAccountName) {
    onMutation();
    super.setBankAccountDetailsText(bankAccountName);
    return this;
  }

  @Override
  public RefundSettingsSetDirectDepositViewModel changeBankAccountVisibility(
      int changeBankAccountVisibility) {
    onMutation();
    super.setChangeVisibility(changeBankAccountVisibility);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RefundSettingsSetDirectDepositViewModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    RefundSettingsSetDirectDepositViewModel that = (RefundSettingsSetDirectDepositViewModel) o;
    // Only the listener's null-ness counts, so a new callback object alone does not make the row
    // differ.
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    if (getDetailsVisibility() != that.getDetailsVisibility()) {
      return false;
    }
    // Details text: null matches only null, otherwise String.equals decides.
    if (getBankAccountDetailsText() != null ? !getBankAccountDetailsText().equals(that.getBankAccountDetailsText()) : that.getBankAccountDetailsText() != null) {
      return false;
    }
    if (getChangeVisibility() != that.getChangeVisibility()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Example: parent hash 0, a listener set, details visibility 0, no text and change visibility
    // 8 give 1, 31, 961 and then 29799.
    int result = super.hashCode();
    // 28629151 == 31^5
    result = 28629151 * result + (listener != null ? 1 : 0);
    result = 31 * result + getDetailsVisibility();
    result = 31 * result + (getBankAccountDetailsText() != null ? getBankAccountDetailsText().hashCode() : 0);
    result = 31 * result + getChangeVisibility();
    return result;
  }

  @Override
  public void addTo(EpoxyController controller) {
    // addWithDebugValidation records the hash the bind hooks compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public RefundSettingsSetDirectDepositViewModel listener(ResidentScreenView listener) {
    onMutation();
    this.listener = listener;
    return this;
  }

  @Override
  public String toString() {
    return "RefundSettingsSetDirectDepositView_{"
        + "listener=" + listener
        + ", bankAccountVisibility=" + getDetailsVisibility()
        + ", bankAccountName=" + getBankAccountDetailsText()
        + ", changeBankAccountVisibility=" + getChangeVisibility()
        + "}"
        + super.toString();
  }

  // The builder form RefundSettingsController calls: the model's id as text.
  @Override
  public RefundSettingsSetDirectDepositViewModel id(CharSequence id) {
    return key(id);
  }
}
