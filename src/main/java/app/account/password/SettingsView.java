/*
 * Contract for a settings screen exposing a router, a title, feature checks, reactive streams and
 * a text watcher; the nested base class joins it to BaseView and sends onRefresh to the inherited
 * interface default.
 */
package app.account.password;

import android.text.TextWatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.branding.TestSuiteBase;
import app.viewmodels.BaseView;
import app.viewmodels.EventHooks;
import app.viewmodels.ValueFetcher;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Completable;


public interface SettingsView extends EventHooks, ValueFetcher {
    
    @NonNull
    TestSuiteBase getRouter();

    @NonNull
    String getScreenTitle();

    boolean isFeatureEnabled(int featureId);

    @NonNull
    Observable<Integer> getPrimaryStream();

    @NonNull
    Observable<Boolean> getTitleStream();

    /**
     * Unlike the other getters here, this one may return null.
     */
    @Nullable
    TextWatcher getTextWatcher();

    @NonNull
    Completable getBadgeStream();
    
   void refresh();

    abstract class SettingsViewBase extends BaseView implements SettingsView, EventHooks {
        @Override
        public void onRefresh() {
            SettingsView.super.onRefresh();
        }
    }

}
