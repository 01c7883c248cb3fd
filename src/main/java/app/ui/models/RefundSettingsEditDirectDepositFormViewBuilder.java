/*
 * Chainable setters for an edit-direct-deposit bank form: a text identifier, the listener, the
 * holder's address, date of birth and on-file name, int visibilities for the form, its checkbox,
 * header, additional fields and routing, transit and institution numbers, the field-error map and
 * whether saving is enabled. Each returns the builder so calls chain.
 */
package app.ui.models;

import app.form.listener.ResidentScreenView;

import java.util.Map;

public interface RefundSettingsEditDirectDepositFormViewBuilder {
    RefundSettingsEditDirectDepositFormViewBuilder setIdentifier(CharSequence identifier);

    RefundSettingsEditDirectDepositFormViewBuilder setListener(ResidentScreenView listener);

    RefundSettingsEditDirectDepositFormViewBuilder setCheckBoxVisibility(int visibility);

    RefundSettingsEditDirectDepositFormViewBuilder setHolderAddress(String holderAddress);

    RefundSettingsEditDirectDepositFormViewBuilder setHolderDateOfBirth(String holderDob);

    RefundSettingsEditDirectDepositFormViewBuilder setOnFileName(String onFileName);

    RefundSettingsEditDirectDepositFormViewBuilder setFormVisibility(int visibility);

    RefundSettingsEditDirectDepositFormViewBuilder setAdditionalFieldsVisibility(int visibility);

    RefundSettingsEditDirectDepositFormViewBuilder setAccountHeaderVisibility(int visibility);

    RefundSettingsEditDirectDepositFormViewBuilder setRoutingNumberVisibility(int visibility);

    RefundSettingsEditDirectDepositFormViewBuilder setTransitNumberVisibility(int visibility);

    RefundSettingsEditDirectDepositFormViewBuilder setInstitutionNumberVisibility(int visibility);

    /**
     * The map is raw, so its key and value types are left to the implementation.
     */
    RefundSettingsEditDirectDepositFormViewBuilder setFieldErrors(Map fieldErrors);

    RefundSettingsEditDirectDepositFormViewBuilder setSaveButtonEnabled(boolean saveEnabled);
}
