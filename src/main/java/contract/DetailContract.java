/*
 * Describes a detail screen with a dashboard view model, title, layout and creation hook;
 * BaseDetailContract adds BaseListView behaviour and runs onRefresh through the inherited
 * interface default.
 */
package contract;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;
import dashboard.DashboardViewModel;
import io.reactivex.rxjava3.core.Observable;

public interface DetailContract extends EventHooks {
    Observable getDisposable();
    DashboardViewModel getLocation();
    void setLocation(DashboardViewModel location);
    int getTitle();
    int getLayoutResId();
    void onCreated();

    abstract class BaseDetailContract extends BaseListView implements DetailContract {
        @Override
        public void onRefresh() {
            DetailContract.super.onRefresh();
        }
    }
}
