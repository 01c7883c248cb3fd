/*
 * Contract for a view that shows errors, messages and a loading state; the nested base class ties
 * it to BaseView.
 */
package app.account.password;

import androidx.annotation.NonNull;

import app.viewmodels.BaseView;
import app.viewmodels.EventHooks;
import app.viewmodels.ValueFetcher;

public interface LoginView extends EventHooks, ValueFetcher {

     void showError(String error);

     void setLoading(boolean isLoading);

    void showMessage(String message);

    abstract class LoginViewBase extends BaseView implements LoginView, EventHooks {
        @Override
        public void onRefresh() {
            // Delegates to the onRefresh default this interface inherits.
            LoginView.super.onRefresh();
        }
    }

}
