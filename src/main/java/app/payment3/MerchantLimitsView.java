/*
 * Contract between a merchant-limits screen and its presenter. Raw Observable sources report input
 * changes and clicks outward, while setters, showMerchantLimits, clearInputs, showError and
 * setLoadingVisible push state back. Limits travel as BigDecimal, with fraction-digit getters and
 * a NumberFormat for display.
 */
package app.payment3;

import app.lease.PaymentMethod;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;

import com.almedor.resident.data.MerchantLimitsDTO;

import java.math.BigDecimal;
import java.text.NumberFormat;

import io.reactivex.rxjava3.core.Observable;

public interface MerchantLimitsView extends EventHooks {

    Observable inputChanges();

    Observable saveClicks();

    Observable cancelClicks();

    Observable retryClicks();

    Observable incomingLimitChanges();

    Observable confirmClicks();

    Observable closeClicks();

    void setPaymentMethod(PaymentMethod paymentMethod);

    void showMerchantLimits(MerchantLimitsDTO limits);

    BigDecimal getIncomingLimit();

    BigDecimal getOutgoingLimit();

    int getMaxFractionDigits();

    int getFractionDigits();

    void setIncomingLimit(BigDecimal amount);

    void setOutgoingLimit(BigDecimal amount);

    void setMonthlyLimit(BigDecimal amount);

    void setLoadingVisible(Boolean visible);

    Boolean isLoadingVisible();

    void clearInputs();

    void showError();

    NumberFormat getCurrencyFormat();

    abstract class BaseMerchantLimitsView extends BaseListView implements MerchantLimitsView {
        @Override
        public void onRefresh() {
            // Forwards to the interface default onRefresh, which an inherited BaseListView method
            // of the same signature would otherwise take precedence over.
            MerchantLimitsView.super.onRefresh();
        }
    }

    Observable getMonthlyLimitChanges();

    Observable getOutgoingLimitChanges();
}
