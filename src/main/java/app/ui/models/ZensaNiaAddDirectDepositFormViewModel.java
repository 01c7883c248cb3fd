package app.ui.models;

import app.form.listener.ResidentScreenView;

import java.util.Map;

/**
 * Chaining builder of the refund settings' add-bank-account form (ZensaNiaAddDirectDepositFormView),
 * one setter per form value. Visibility arguments are plain ints, and setBankAccountFieldErrors
 * takes a raw Map.
 */
public interface ZensaNiaAddDirectDepositFormViewModel {
    ZensaNiaAddDirectDepositFormViewModel setId(CharSequence id);

    ZensaNiaAddDirectDepositFormViewModel setListener(ResidentScreenView listener);

    ZensaNiaAddDirectDepositFormViewModel setBankAccountOnFileCheckBoxVisibility(int visibility);

    ZensaNiaAddDirectDepositFormViewModel setBankAccountOnFileName(String name);

    ZensaNiaAddDirectDepositFormViewModel setBankAccountHolderAddress(String address);

    ZensaNiaAddDirectDepositFormViewModel setBankAccountHolderDateOfBirth(String dateOfBirth);

    ZensaNiaAddDirectDepositFormViewModel setBankAccountFormVisibility(int visibility);

    ZensaNiaAddDirectDepositFormViewModel setBankAdditionalFieldsFormVisibility(int visibility);

    ZensaNiaAddDirectDepositFormViewModel setBankAccountHeaderVisibility(int visibility);

    ZensaNiaAddDirectDepositFormViewModel setBankAccountRoutingNumberVisibility(int visibility);

    ZensaNiaAddDirectDepositFormViewModel setBankAccountTransitNumberVisibility(int visibility);

    ZensaNiaAddDirectDepositFormViewModel setBankAccountInstitutionNumberVisibility(int visibility);

    ZensaNiaAddDirectDepositFormViewModel setBankAccountFieldErrors(Map fieldErrors);

    ZensaNiaAddDirectDepositFormViewModel setBankAccountSaveButtonEnabled(boolean enabled);
}
