/*
 * Contract for a list screen with a retry hook and primary and secondary Completable and
 * Observable pairs. ListViewBase joins it to BaseListView and routes onRefresh to the default
 * inherited through ListView2.
 */
package app.ui.contracts;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Completable;


public interface ListView2 extends EventHooks {
    void onRetry();

    Completable getPrimaryStore();

    Observable getPrimaryList();

    Completable getSecondaryStore();

    Observable getSecondaryList();

    public abstract class ListViewBase extends BaseListView implements ListView2 {
        @Override
        public void onRefresh() {
            ListView2.super.onRefresh();
        }
    }
}
