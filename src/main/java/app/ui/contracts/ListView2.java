package app.ui.contracts;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;

import dd.b_2;
import dd.h_2;

public interface ListView2 extends EventHooks {
    void onRetry();

    h_2 getPrimaryStore();

    h_2 getPrimaryList();

    b_2 getSecondaryStore();

    b_2 getSecondaryList();

    public abstract class ListViewBase extends BaseListView implements ListView2 {
        /**
         * Overridden so onRefresh runs the EventHooks default rather than any version BaseListView
         * would supply.
         */
        @Override
        public void onRefresh() {
            EventHooks.super.onRefresh();
        }
    }
}
