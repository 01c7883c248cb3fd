/*
 * Payment amount screen contract: focus changes come as an Observable while amountEvents is a
 * Flowable, which adds RxJava backpressure; setAmountLimit takes a long and setProgress an int.
 */
package app.payment3;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;

public interface PaymentAmountView extends EventHooks {

    void start();

    Observable amountFocusChanges();

    void setAmountLimit(long amount);

    void setProgress(int progress);

    abstract class BasePaymentAmountView extends BaseListView implements PaymentAmountView {
        @Override
        public void onRefresh() {
            PaymentAmountView.super.onRefresh();
        }
    }


    Flowable amountEvents();

}
