/*
 * Declares a larger bank-account form contract that also takes EventHooks. The view binds to
 * RxJava streams for visibility, backgrounds, focus, routing numbers, checkbox state, dialogs,
 * scrolling and institution lookup, and drives flags for always-save and one-time payment.
 */
package app.bankaccount;

import app.viewmodels.EventHooks;

import io.reactivex.rxjava3.core.Observable;

import events.Event;

public interface ViewContractExtended extends BankAccountForm, EventHooks {
    Observable<Object> saveDialogRetryEvents();

    Observable<Object> accountOwnerNameEvents();

    Observable<Object> oneTimeDialogEvents();

    Observable<Integer> routingNumberEvents();

    /**
     * Paired with isAlwaysSave; saveCheckboxStateEvents reports the checkbox side of the same
     * choice.
     */
    void setAlwaysSave(boolean alwaysSave);

    Observable<Boolean> saveCheckboxStateEvents();

    Observable<Integer> labelVisibilityEvents();

    Observable<Integer> transitVisibilityEvents();

    Observable<Integer> nextFocusEvents();

    boolean isAlwaysSave();

    boolean isOneTimePayment();
    void submit();

    void setOneTimePayment(boolean oneTimePayment);

    /**
     * Receives the user's answer to the save-account dialog; confirmOneTimePayment does the same
     * for the one-time dialog.
     */
    void confirmSaveAccount(boolean confirmed);

    void confirmOneTimePayment(boolean confirmed);

    Observable<Integer> institutionVisibilityEvents();

    Observable<Integer> transitBackgroundEvents();

    Observable<Integer> saveButtonBackgroundEvents();

    Observable<Integer> formVisibilityEvents();

    Observable<Event<Object>> scrollEvents();

    Observable<Event<Object>> institutionRequestEvents();

    abstract class ViewContractExtendedBase extends UnitAgreementEditorBase implements ViewContractExtended {
        @Override
        public void dispose() {
            // Routes dispose() explicitly to the default reachable through ViewContractExtended's
            // own supertypes rather than to any superclass version.
            ViewContractExtended.super.dispose();
        }
    }
}
