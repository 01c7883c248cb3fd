/*
 * Declares the setters that RefundSettingsAddDirectDepositFormView implements, each returning the
 * builder so calls chain. The implementation narrows each return type to itself and calls
 * onMutation before writing the matching superclass field.
 */
package app.ui.models;

import app.form.listener.ResidentScreenView;

import java.util.Map;

/**
 * Chaining builder of the refund settings' add-bank-account form (RefundSettingsAddDirectDepositFormView),
 * one setter per form value. Visibility arguments are plain ints, and setBankAccountFieldErrors
 * takes a raw Map.
 */
public interface RefundSettingsAddDirectDepositFormViewModel {
    /**
     * The implementation passes this to the model's Epoxy id.
     */
    RefundSettingsAddDirectDepositFormViewModel setId(CharSequence id);

    /**
     * The implementation stores the listener directly, and its equals checks only whether a
     * listener is set.
     */
    RefundSettingsAddDirectDepositFormViewModel setListener(ResidentScreenView listener);

    RefundSettingsAddDirectDepositFormViewModel setBankAccountOnFileCheckBoxVisibility(int visibility);

    RefundSettingsAddDirectDepositFormViewModel setBankAccountOnFileName(String name);

    RefundSettingsAddDirectDepositFormViewModel setBankAccountHolderAddress(String address);

    RefundSettingsAddDirectDepositFormViewModel setBankAccountHolderDateOfBirth(String dateOfBirth);

    RefundSettingsAddDirectDepositFormViewModel setBankAccountFormVisibility(int visibility);

    RefundSettingsAddDirectDepositFormViewModel setBankAdditionalFieldsFormVisibility(int visibility);

    RefundSettingsAddDirectDepositFormViewModel setBankAccountHeaderVisibility(int visibility);

    RefundSettingsAddDirectDepositFormViewModel setBankAccountRoutingNumberVisibility(int visibility);

    RefundSettingsAddDirectDepositFormViewModel setBankAccountTransitNumberVisibility(int visibility);

    RefundSettingsAddDirectDepositFormViewModel setBankAccountInstitutionNumberVisibility(int visibility);

    RefundSettingsAddDirectDepositFormViewModel setBankAccountFieldErrors(Map fieldErrors);

    /**
     * Sets the save-button flag, which the implementation compares and hashes as 1 or 0.
     */
    RefundSettingsAddDirectDepositFormViewModel setBankAccountSaveButtonEnabled(boolean enabled);
}
