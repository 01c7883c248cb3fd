/*
 * Status contract mapping a visibility flag to a resource id, with start and a status click
 * stream.
 */
package app.payment3;

import app.viewmodels.BaseListView;

import io.reactivex.rxjava3.core.Observable;

public interface PaymentStatusView {

    int getStatusResId(boolean isVisible);

    void start();

    Observable statusClicks();

    abstract class BasePaymentStatusView extends BaseListView implements PaymentStatusView {
    }

}
