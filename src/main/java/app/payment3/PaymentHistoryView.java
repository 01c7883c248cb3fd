/*
 * Contract for a payment history screen whose event streams are typed: sort and filter clicks
 * carry a ListState, export and load-more clicks an Integer, and clearFilters a CharSequence and
 * Integer pair. Formatting methods turn transaction and scheduled payment DTOs and dates into
 * display text, and showTransactions takes the SwipyRefreshLayout direction of the refresh.
 * BasePaymentHistoryView builds on BaseView2 rather than BaseListView.
 */
package app.payment3;

import app.viewmodels.BaseView2;
import app.viewmodels.EventHooks;
import app.viewmodels.ValueFetcher;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import app.lease.PaymentMethod;

import io.reactivex.rxjava3.core.Observable;

import com.almedor.resident.data.PaymentTransactionDTO;
import com.almedor.resident.data.ScheduledPaymentDTO;

import java.util.Date;

import app.listmodels.ListState;

import kotlin.Pair;

public interface PaymentHistoryView extends EventHooks, ValueFetcher {

    /** Whether both lists loaded empty. */
    @Override
    Observable<Boolean> getSettingsSource();


    Observable<ListState> sortClicks();

    Observable<ListState> filterClicks();

    Observable<Integer> exportClicks();

    Observable<Integer> loadMoreClicks();

    Observable<Pair<CharSequence, Integer>> clearFilters();

    void showTransactions(SwipyRefreshLayoutDirection direction);

    void showEmptyState();

    void setSelectedPosition(Integer position);

    Pair<Integer, String> splitTransaction(PaymentTransactionDTO transaction);

    String formatTransactionTitle(PaymentTransactionDTO transaction);

    String formatStartDate(Date date);

    String formatEndDate(Date date);

    String formatScheduledPayment(ScheduledPaymentDTO payment, PaymentMethod method);

    Pair<Integer, String> splitScheduledPayment(ScheduledPaymentDTO payment);

    void start();

    abstract class BasePaymentHistoryView extends BaseView2 implements PaymentHistoryView {
        @Override
        public void onRefresh() {
            // Explicitly selects the interface default onRefresh over any same-signature method
            // BaseView2 supplies.
            PaymentHistoryView.super.onRefresh();
        }
    }


}
