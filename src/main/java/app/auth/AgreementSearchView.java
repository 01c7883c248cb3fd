package app.auth;

import app.viewmodels.BaseView;
import app.viewmodels.EventHooks;
import app.viewmodels.ValueFetcher;

import com.almedor.resident.data.UserUnitAgreementSearchResultDTO;
import com.almedor.resident.fragment.IWizardChild;
import io.reactivex.rxjava3.core.Observable;


public interface AgreementSearchView extends IWizardChild, EventHooks, ValueFetcher {
    Observable getLoadState();

    void reloadAgreements();

    int getStepTitle(int step);

    void showAgreement(UserUnitAgreementSearchResultDTO result);

    void onCancelled();

    void onSubmitted();

    /**
     * The overrides pick IWizardChild for onShown and onHidden and EventHooks for onRefresh. This
     * fixes which inherited default runs.
     */
    public abstract class AgreementSearchViewBase extends BaseView implements AgreementSearchView {
        @Override
        public void onShown() {
            AgreementSearchView.super.onShown();
        }

        @Override
        public void onRefresh() {
            AgreementSearchView.super.onRefresh();
        }

        @Override
        public void onHidden() {
            AgreementSearchView.super.onHidden();
        }
    }
}
