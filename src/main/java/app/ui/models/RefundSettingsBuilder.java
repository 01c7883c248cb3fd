/*
 * Chainable id and listener setters, implemented by RefundSettingsSetDefaultViewModel.
 */
package app.ui.models;

import app.form.listener.ResidentScreenView;

public interface RefundSettingsBuilder {
    public RefundSettingsBuilder id(CharSequence id);

    public RefundSettingsBuilder setListener(ResidentScreenView listener);
}
