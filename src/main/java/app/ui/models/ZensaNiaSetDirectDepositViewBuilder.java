package app.ui.models;

import app.form.listener.ResidentScreenView;

/**
 * A builder interface for generating models in Java with a fluent API.
 */
public interface ZensaNiaSetDirectDepositViewBuilder {
  /**
   * Set a key to uniquely identify this item in the model.
   */
  ZensaNiaSetDirectDepositViewBuilder key(CharSequence key);

  /**
   * This is an int visibility, stored by the model as the details visibility.
   */
  ZensaNiaSetDirectDepositViewBuilder bankAccountVisibility(int bankAccountVisibility);

  ZensaNiaSetDirectDepositViewBuilder bankAccountName(String bankAccountName);

  ZensaNiaSetDirectDepositViewBuilder changeBankAccountVisibility(
      int changeBankAccountVisibility);

  /**
   * The model compares this listener only by whether it is null, so swapping one listener for
   * another is not a change.
   */
  ZensaNiaSetDirectDepositViewBuilder listener(ResidentScreenView listener);
}
