package app.payment3;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;

import io.reactivex.rxjava3.core.Observable;

public interface AutoPayView extends EventHooks {

    Observable toggleClicks();

    Observable confirmClicks();

    Observable cancelClicks();

    Observable dismissClicks();

    Observable editClicks();

    Double getDefaultAmount();

    void enableAutoPay();

    void disableAutoPay();

    Observable autoPayChanges();

    Observable errorEvents();

    void hideDialog();

    Observable loadingEvents();

    Observable stateChanges();

    /**
     * This is the abstract base for AutoPayView implementations. Like the other view bases, it
     * overrides only onHook, to use the interface default.
     */
    abstract class PaymentActionsPresenterViewModel
            extends BaseListView implements AutoPayView {
        @Override
        public void onRefresh() {
            AutoPayView.super.onRefresh();
        }
    }


}
