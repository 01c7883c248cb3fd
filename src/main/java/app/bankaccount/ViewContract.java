package app.bankaccount;

import android.text.Editable;

import stream.EventStream;

/**
 * View side of the form: exposes cancel and submit click streams, and shows progress, errors and
 * messages.
 */
public interface ViewContract extends BankAccountForm {
    void clearFocus();
    EventStream cancelClicks();
    EventStream submitClicks();
    void setText(Editable formated);
    void showProgress();
    void showError(int error);
    void showMessage(String message);
    void hideProgress();
    abstract class ViewContractBase extends UnitAgreementEditorBase implements ViewContract {
    }
}
