/*
 * Payment methods screen contract exposing raw Observable click streams, start, a title and
 * applyFilter by item id and TransactionType; unlike the other views it has no EventHooks, and its
 * BaseView2 base adds nothing.
 */
package app.payment3;

import app.viewmodels.BaseView2;
import app.viewmodels.ValueFetcher;

import app.lease.TransactionType;

import io.reactivex.rxjava3.core.Observable;

public interface PaymentMethodsView2 extends ValueFetcher {

    Observable selectClicks();

    Observable editClicks();

    Observable deleteClicks();

    Observable addClicks();

    Observable refreshClicks();

    Observable backClicks();

    Observable moreClicks();

    void start();

    void applyFilter(int itemId, TransactionType transactionType);

    String getTitle();

    abstract class BasePaymentMethodsView2 extends BaseView2 implements PaymentMethodsView2 {
    }

}
