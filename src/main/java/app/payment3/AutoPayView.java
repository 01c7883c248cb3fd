/*
 * Contract between an auto-pay screen and its presenter: raw Observable feeds, a Double balance
 * getter, and commands to switch auto-pay on or off or to refresh notifications.
 */
package app.payment3;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;

import io.reactivex.rxjava3.core.Observable;

public interface AutoPayView extends EventHooks {

    Observable observeLoginState();

    Observable observeAlerts();

    Observable observeNotifications();

    Observable observeDocuments();

    Observable observeRentReporting();

    Double getBalance();

    void enableAutoPay();

    void disableAutoPay();

    Observable observeMessages();

    Observable observeAgreements();

    void refreshNotifications();

    Observable observeAnnouncements();

    Observable getActionStream();

    abstract class PaymentActionsPresenterViewModel
            extends BaseListView implements AutoPayView {
        @Override
        public void onRefresh() {
            // Java lets an inherited class method win over an interface default, so this explicit
            // call makes the interface's onRefresh the one used.
            AutoPayView.super.onRefresh();
        }
    }


}
