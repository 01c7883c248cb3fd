package app.auth;

import app.branding.TestSuiteBase;
import app.viewmodels.BaseView;
import app.viewmodels.EventHooks;
import app.viewmodels.ValueFetcher;

import com.almedor.resident.fragment.IWizardChild;


import android.text.TextWatcher;
import io.reactivex.rxjava3.core.Observable;

public interface PaymentWizardView extends IWizardChild, EventHooks, ValueFetcher {
    Observable getBalanceSource();

    Observable getDepositSource();

    TestSuiteBase getDatePicker();

    TextWatcher getRemarksWatcher();

    TextWatcher getEmailWatcher();

    TextWatcher getNameWatcher();

    TestSuiteBase getDueDatePicker();

    TestSuiteBase getAmountPicker();

    void refreshSummary();

    boolean isStepValid(int step);

    /**
     * Each override below names the interface whose default runs, settling which inherited default
     * applies.
     */
    public abstract class PaymentWizardViewBase extends BaseView implements PaymentWizardView {
        @Override
        public void onShown() {
            // onShown and onHidden come from IWizardChild, and onRefresh comes from EventHooks.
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
