package app.bankaccount;

import app.viewmodels.EventHooks;

import stream.EventStream;

import app.lease.TransferDirection;

/**
 * Extended form view: a stream for each field change and click, plus setters that toggle the date,
 * pending, check and save state.
 */
public interface ViewContractExtended extends BankAccountForm, EventHooks {
    EventStream nameChanges();

    EventStream cityChanges();

    EventStream dateChanges();

    EventStream checkChanges();

    void setDirection(TransferDirection direction);

    EventStream nameClicks();

    EventStream cityClicks();

    EventStream typeClicks();

    EventStream dateTextChanges();

    void setDateVisible(boolean dateVisible);

    boolean isPending();
    boolean isCheckChecked();

    void setCheckEnabled(boolean checkEnabled);

    void setPendingVisible(boolean pendingVisible);

    void setSaveEnabled(boolean saveEnabled);

    EventStream saveClicks();

    EventStream saveRequests();

    EventStream pendingClicks();

    EventStream typeChanges();

    EventStream pendingChanges();

    EventStream closeClicks();

    abstract class ViewContractExtendedBase extends UnitAgreementEditorBase implements ViewContractExtended {
        /**
         * Uses the EventHooks default dispose rather than any dispose inherited from
         * UnitAgreementEditorBase.
         */
        @Override
        public void dispose() {
            EventHooks.super.dispose();
        }
    }
}
