package app.ui.models;

import app.form.listener.ResidentScreenView;

/**
 * Chainable setters for the default refund settings row. Each one returns the model.
 */
public interface ZensaNiaDefaultViewModel {
  ZensaNiaDefaultViewModel setListener(ResidentScreenView listener);

  ZensaNiaDefaultViewModel setId(CharSequence id);
}
