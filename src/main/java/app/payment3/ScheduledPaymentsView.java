/*
 * Scheduled payments screen contract that adds cancel and item click streams, a Flowable of
 * selection events and back navigation to PaymentSummaryView's streams; BaseScheduledPaymentsView
 * binds it to BaseListView.
 */
package app.payment3;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;

public interface ScheduledPaymentsView extends EventHooks, PaymentSummaryView {

    void start();

    Observable cancelScheduledClicks();

    Observable scheduledPaymentClicks();

    void clearSelection();

    void navigateBack();

    Flowable selectionEvents();

    void setVisiblePaymentCount(int count);

    abstract class BaseScheduledPaymentsView extends BaseListView implements ScheduledPaymentsView {
        @Override
        public void onRefresh() {
            ScheduledPaymentsView.super.onRefresh();
        }
    }

}
