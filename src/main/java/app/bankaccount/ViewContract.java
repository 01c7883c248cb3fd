/*
 * Declares what a bank-account payment-method editor offers on top of BankAccountForm. It takes
 * setters for the method's id and type name and commands such as save, delete, discard and submit.
 * It publishes RxJava streams of focused views, confirmation requests and error events.
 */
package app.bankaccount;

import android.text.Editable;
import android.view.View;

import io.reactivex.rxjava3.core.Observable;

import events.ErrorEvent;

public interface ViewContract extends BankAccountForm {
    void setPaymentMethodTypeName(String paymentMethodTypeName);
    Observable<View> getFocusedViews();
    Observable<ErrorEvent<Object>> getConfirmRequests();
    void onInputChanged(Editable text);
    void setPaymentMethodId(int paymentMethodId);
    void delete();
    void discard();
    Observable<ErrorEvent<Integer>> getErrorMessages();

    // The editor's own names (BankAccountPaymentMethodPresenter)
    void save();
    void clearMaskedText(Editable editable);
    void loadAccount(int paymentId);
    void loadRentReportingSettings();
    void onSubmit();
    Observable<ErrorEvent<Object>> getPaymentMethodObservable();
    Observable<ErrorEvent<Integer>> getRentReportingObservable();

    /**
     * Abstract base that joins UnitAgreementEditorBase with this contract, so an editor can extend
     * one class. It adds no members.
     */
    abstract class ViewContractBase extends UnitAgreementEditorBase implements ViewContract {
    }
}
