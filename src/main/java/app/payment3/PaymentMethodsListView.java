/*
 * Contract for a saved payment methods list screen, combining EventHooks, ValueFetcher and
 * PaymentMethodsSource with raw Observable click and selection streams and commands to show, clear
 * or refresh methods. Default methods give no filter, no selection and a generic sort;
 * BasePaymentMethodsListView binds them to BaseView2.
 */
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

    /** No filter over the saved methods unless an implementer offers one. */
    default boolean isFilterEnabled() {
        return false;
    }

    /** No method is selected unless an implementer tracks a selection. */
    default Long getSelectedPaymentMethodId() {
        return null;
    }

    /** The methods ordered by the key that selector gives each (a stable sort). */
    default List sortPaymentMethods(List list, Function1 selector) {
        // compareBy with one selector orders by that key and puts null keys first; sortedWith
        // returns a new list and leaves the input as it was, so keys 3, null, 1 come out as null,
        // 1, 3.
        return kotlin.collections.CollectionsKt.sortedWith((Iterable) list,
                kotlin.comparisons.ComparisonsKt.compareBy(new Function1[]{selector}));
    }

    abstract class BasePaymentMethodsListView extends BaseView2 implements PaymentMethodsListView {
        @Override
        public boolean isFilterEnabled() {
            // Java gives an inherited class method priority over an interface default, so each of
            // these overrides names the interface default explicitly.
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
