/*
 * Declares the contract for a screen that loads, shows addresses by position, selects a unit and
 * offers summary and action completables. The nested abstract base joins BaseListView to this
 * contract and pins three inherited hooks to the interface defaults.
 */
package app.auth;

import app.batchupload.UploadProgressSource;
import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;
import app.viewmodels.StartableFetcher;

import com.almedor.resident.data.UserUnitAgreementAddressDTO;


import kotlin.jvm.functions.Function1;
import io.reactivex.rxjava3.core.Completable;

public interface AddressWizardView extends StartableFetcher, RegistrationErrorHandler {
    Completable getSummary();

    void setLoading(boolean loading);

    int mapItems(int index, Function1<Integer, Integer> mapper);

    int getTitle();

    Completable getAction();

    void selectUnit(long unitId);

    void showAddress(int position, UserUnitAgreementAddressDTO address);

    /**
     * Overriding start, onRefresh and handleRegistrationError here makes the defaults reached
     * through AddressWizardView run, not any same-named method BaseListView may carry.
     */
    public abstract class AddressWizardViewBase extends BaseListView implements AddressWizardView {
        @Override
        public void onRefresh() {
            AddressWizardView.super.onRefresh();
        }

        @Override
        public boolean handleRegistrationError(UploadProgressSource.UploadHandle handle) {
            return AddressWizardView.super.handleRegistrationError(handle);
        }

        @Override
        public void start() {
            AddressWizardView.super.start();
        }
    }
}
