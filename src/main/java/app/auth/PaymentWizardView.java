/*
 * Declares a payment step: balance and deposit streams, three TestSuiteBase pickers for dates and
 * amount, text watchers for remarks, email and name, a summary refresh and a validity check per
 * step. The nested base on BaseView exposes its settings and fetch streams under view names and
 * forwards the three lifecycle hooks to the interface defaults.
 */
package app.auth;

import app.branding.TestSuiteBase;
import app.viewmodels.BaseView;
import app.viewmodels.EventHooks;
import app.viewmodels.ValueFetcher;

import com.almedor.resident.fragment.IWizardChild;


import android.text.TextWatcher;
import app.listmodels.ApiError;
import events.ErrorEvent;
import io.reactivex.rxjava3.core.Observable;

public interface PaymentWizardView extends IWizardChild, EventHooks, ValueFetcher {
    /**
     * Returns a raw Observable, so subscribers get untyped items and must cast them.
     */
    Observable getBalanceSource();

    Observable<Boolean> getDepositSource();

    TestSuiteBase getDatePicker();

    TextWatcher getRemarksWatcher();

    TextWatcher getEmailWatcher();

    TextWatcher getNameWatcher();

    TestSuiteBase getDueDatePicker();

    TestSuiteBase getAmountPicker();

    void refreshSummary();

    boolean isStepValid(int step);

    public abstract class PaymentWizardViewBase extends BaseView implements PaymentWizardView {
        /** The progress indicator's visibility while the step's request runs (settingsSource). */
        public Observable<Integer> getLoadingVisibility() {
            return getSettingsSource();
        }

        /** The step's request errors, one event each (fetch). */
        public Observable<ErrorEvent<ApiError>> getErrorEvents() {
            return fetch();
        }

        @Override
        public void onShown() {
            PaymentWizardView.super.onShown();
        }

        @Override
        public void onRefresh() {
            PaymentWizardView.super.onRefresh();
        }

        @Override
        public void onHidden() {
            PaymentWizardView.super.onHidden();
        }
    }
}
