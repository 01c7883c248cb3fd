/*
 * Chainable listener and text-id setters that RefundSettingsDefaultView implements, each returning
 * the model.
 */
package app.ui.models;

import app.form.listener.ResidentScreenView;

public interface RefundSettingsDefaultViewModel {
  RefundSettingsDefaultViewModel setListener(ResidentScreenView listener);

  RefundSettingsDefaultViewModel setId(CharSequence id);
}
