/*
 * Declares the view contract for an agreement search step: a loading-state stream, reloading, step
 * titles, showing one search result, and cancel and submit callbacks. The nested base class builds
 * on BaseView, exposes its settings, form-visibility and fetch streams under screen-facing names,
 * and pins the onShown, onRefresh and onHidden hooks to the interface defaults.
 */
package app.auth;

import app.viewmodels.BaseView;
import app.viewmodels.EventHooks;
import app.viewmodels.ValueFetcher;

import com.almedor.resident.data.UserUnitAgreementSearchResultDTO;
import com.almedor.resident.fragment.IWizardChild;
import io.reactivex.rxjava3.core.Observable;
import app.listmodels.ApiError;
import events.ErrorEvent;


public interface AgreementSearchView extends IWizardChild, EventHooks, ValueFetcher {
    Observable<Boolean> getLoadState();

    void reloadAgreements();

    int getStepTitle(int step);

    void showAgreement(UserUnitAgreementSearchResultDTO result);

    void onCancelled();

    void onSubmitted();

    public abstract class AgreementSearchViewBase extends BaseView implements AgreementSearchView {
        /** The progress indicator's visibility while the registration request runs (settingsSource). */
        public Observable<Integer> getLoading() {
            return getSettingsSource();
        }

        /** The address list's visibility: hidden while the request runs (formVisibility). */
        public Observable<Integer> getEmptyState() {
            return getFormVisibility();
        }

        /** The request errors, one event each (fetch). */
        public Observable<ErrorEvent<ApiError>> getErrors() {
            return fetch();
        }

        /**
         * Each lifecycle override only forwards to the interface default, so that default runs
         * instead of any BaseView version; none adds work of its own.
         */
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
