package app.payment3;

import app.viewmodels.BaseView2;
import app.viewmodels.EventHooks;
import app.viewmodels.ValueFetcher;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import io.reactivex.rxjava3.core.Observable;

import com.almedor.resident.data.PaymentMethodSummaryDTO;

import java.util.List;

import kotlin.jvm.functions.Function1;

public interface PaymentMethodsListView extends EventHooks, ValueFetcher, PaymentMethodsSource {

    Observable backClicks();

    Observable addPaymentMethodClicks();

    Observable refreshClicks();

    Observable filterClicks();

    Observable sortClicks();

    void showPaymentMethods(SwipyRefreshLayoutDirection direction);

    Observable selectionChanges();

    Observable editClicks();

    void showPaymentMethod(PaymentMethodSummaryDTO paymentMethod);

    void clearSelection();

    Observable deleteClicks();

    void start();

    /**
     * Each override forwards to the default reached through PaymentMethodsListView, so that
     * version wins over any same-signature method from BaseView2. Removing one lets an inherited
     * class method take over.
     */
    abstract class BasePaymentMethodsListView extends BaseView2 implements PaymentMethodsListView {
        @Override
        public boolean isFilterEnabled() {
            return PaymentMethodsListView.super.isFilterEnabled();
        }

        @Override
        public Long getSelectedPaymentMethodId() {
            return PaymentMethodsListView.super.getSelectedPaymentMethodId();
        }

        @Override
        public void onRefresh() {
            PaymentMethodsListView.super.onRefresh();
        }

        @Override
        public List sortPaymentMethods(List list, Function1 selector) {
            return PaymentMethodsListView.super.sortPaymentMethods(list, selector);
        }
    }
}
