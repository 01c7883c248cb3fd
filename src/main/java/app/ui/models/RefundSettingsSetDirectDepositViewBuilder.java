package app.ui.models;

import app.form.listener.ResidentScreenView;

/**
 * A builder interface for generating models in Java with a fluent API.
 */
public interface RefundSettingsSetDirectDepositViewBuilder {
  /**
   * Set a key to uniquely identify this item in the model.
   */
  RefundSettingsSetDirectDepositViewBuilder key(CharSequence key);

  /**
   * This is an int visibility, stored by the model as the details visibility.
   */
  RefundSettingsSetDirectDepositViewBuilder bankAccountVisibility(int bankAccountVisibility);

  RefundSettingsSetDirectDepositViewBuilder bankAccountName(String bankAccountName);

  RefundSettingsSetDirectDepositViewBuilder changeBankAccountVisibility(
      int changeBankAccountVisibility);

  /**
   * The model compares this listener only by whether it is null, so swapping one listener for
   * another is not a change.
   */
  RefundSettingsSetDirectDepositViewBuilder listener(ResidentScreenView listener);
}
