/*
 * Declares a wizard page that supplies phone, email and address values as Observables and takes a
 * RequestType as the contact method. It also inherits the wizard-child, event-hook and
 * value-fetching contracts.
 */
package app.taskedit;

import app.lease.RequestType;

import app.viewmodels.BaseView;
import app.viewmodels.EventHooks;
import app.viewmodels.ValueFetcher;

import com.almedor.resident.fragment.IWizardChild;

public interface ContactWizardPage extends IWizardChild, EventHooks, ValueFetcher {
    io.reactivex.rxjava3.core.Observable<Integer> getPhoneStep();

    io.reactivex.rxjava3.core.Observable<String> getEmailStep();

    io.reactivex.rxjava3.core.Observable<String> getAddressStep();

    void setContactMethod(RequestType contactMethod);

    /**
     * BaseView base in which showing and hiding use the interface defaults, while clearing uses
     * BaseView's own method.
     */
    abstract class BaseContactPage extends BaseView implements ContactWizardPage {
        @Override
        public void onHidden() {
            ContactWizardPage.super.onHidden();
        }

        @Override
        public void onCleared() {
            super.onCleared();
        }

        @Override
        public void onShown() {
            ContactWizardPage.super.onShown();
        }
    }
}
