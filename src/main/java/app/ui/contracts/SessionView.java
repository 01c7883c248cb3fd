/*
 * Contract for a screen with a Boolean session Observable, a repository Completable, and start,
 * interactive and loading switches. SessionViewBase joins it to BaseView2 and routes onRefresh to
 * the default inherited through SessionView.
 */
package app.ui.contracts;

import app.viewmodels.BaseView2;
import app.viewmodels.EventHooks;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Completable;


public interface SessionView extends EventHooks {
    Observable<Boolean> getSession();

    Completable getRepository();

    void start();

    void setInteractive(boolean interactive);

    void setLoading(boolean loading);

    public abstract class SessionViewBase extends BaseView2 implements SessionView {
        @Override
        public void onRefresh() {
            SessionView.super.onRefresh();
        }
    }
}
