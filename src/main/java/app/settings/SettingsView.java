/*
 * The contract for a settings view: start, setters for auto-refresh and notifications, three state
 * streams, and an abstract base built on BaseListView.
 */
package app.settings;

import app.viewmodels.BaseListView;

import io.reactivex.rxjava3.core.Observable;

public interface SettingsView {
    void start();

    void setAutoRefresh(boolean z);

    Observable<Boolean> getAutoRefreshState();

    void setNotificationsEnabled(boolean z);

    Observable<Integer> getNotificationsState();

    Observable<Boolean> getPrivacyState();

    abstract class SettingsViewBase extends BaseListView implements SettingsView {
    }
}
