package contract;

import app.payment3.AutoPayView;
import app.viewmodels.BaseView;
import app.viewmodels.EventHooks;
import dashboard.DashboardViewModel;
import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public interface ScreenContract extends EventHooks, AutoPayView {
    Observable getScheduler();
    List getItems();
    String getTitleText();
    String getSubtitleText();
    DashboardViewModel getLocation();
    boolean isEnabled();
    void refresh();

    abstract class BaseScreenContract extends BaseView implements ScreenContract {
        /**
         * Names the EventHooks default explicitly, so onRefresh resolves to it for every screen
         * built on BaseView.
         */
        @Override
        public void onRefresh() {
            ScreenContract.super.onRefresh();
        }
    }
}
