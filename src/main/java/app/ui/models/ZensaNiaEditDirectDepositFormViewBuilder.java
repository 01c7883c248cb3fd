package app.ui.models;

import app.form.listener.ResidentScreenView;

import java.util.Map;

/**
 * Chaining builder for the direct deposit form. Visibility arguments are plain ints, and
 * setFieldErrors takes a raw Map, so its key and value types are not checked at compile time.
 */
public interface ZensaNiaEditDirectDepositFormViewBuilder {
    ZensaNiaEditDirectDepositFormViewBuilder setIdentifier(CharSequence identifier);

    ZensaNiaEditDirectDepositFormViewBuilder setListener(ResidentScreenView listener);

    ZensaNiaEditDirectDepositFormViewBuilder setCheckBoxVisibility(int visibility);

    ZensaNiaEditDirectDepositFormViewBuilder setHolderAddress(String holderAddress);

    ZensaNiaEditDirectDepositFormViewBuilder setHolderDateOfBirth(String holderDob);

    ZensaNiaEditDirectDepositFormViewBuilder setOnFileName(String onFileName);

    ZensaNiaEditDirectDepositFormViewBuilder setFormVisibility(int visibility);

    ZensaNiaEditDirectDepositFormViewBuilder setAdditionalFieldsVisibility(int visibility);

    ZensaNiaEditDirectDepositFormViewBuilder setAccountHeaderVisibility(int visibility);

    ZensaNiaEditDirectDepositFormViewBuilder setRoutingNumberVisibility(int visibility);

    ZensaNiaEditDirectDepositFormViewBuilder setTransitNumberVisibility(int visibility);

    ZensaNiaEditDirectDepositFormViewBuilder setInstitutionNumberVisibility(int visibility);

    ZensaNiaEditDirectDepositFormViewBuilder setFieldErrors(Map fieldErrors);

    ZensaNiaEditDirectDepositFormViewBuilder setSaveButtonEnabled(boolean saveEnabled);
}
