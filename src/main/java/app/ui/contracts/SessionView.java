package app.ui.contracts;

import app.viewmodels.BaseView2;
import app.viewmodels.EventHooks;

import dd.b_2;
import dd.h_2;

public interface SessionView extends EventHooks {
    h_2 getSession();

    b_2 getRepository();

    void start();

    void setInteractive(boolean interactive);

    void setLoading(boolean loading);

    public abstract class SessionViewBase extends BaseView2 implements SessionView {
        /**
         * Overridden so onRefresh runs the EventHooks default rather than any version BaseView2
         * would supply.
         */
        @Override
        public void onRefresh() {
            EventHooks.super.onRefresh();
        }
    }
}
