/*
 * Contract between a merchant payment screen and its presenter: raw Observable sources for amount
 * edits, input changes and the screen's clicks, plus validationResults. Amounts travel as
 * BigDecimal and are formatted with the view's NumberFormat. The presenter drives the screen
 * through setAmount, setOutgoingLimit, setSubmitEnabled, clearAmount and hideKeyboard, and
 * getAmountWatcher exposes an Android TextWatcher for the amount field's text.
 */
package app.payment3;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;

import app.lease.PaymentMethod;

import io.reactivex.rxjava3.core.Observable;

import com.almedor.resident.data.MerchantLimitsDTO;

import android.text.TextWatcher;

import java.math.BigDecimal;
import java.text.NumberFormat;

public interface MerchantPaymentView extends EventHooks {

    Observable amountChanges();

    Observable inputChanges();

    Observable submitClicks();

    Observable saveClicks();

    Observable cancelClicks();

    Observable retryClicks();

    Observable refreshClicks();

    Observable backClicks();

    Observable moreClicks();

    void setPaymentMethod(PaymentMethod paymentMethod);

    void showMerchantLimits(MerchantLimitsDTO limits);

    BigDecimal getAmount();

    BigDecimal getOutgoingAmount();

    int getMaxFractionDigits();

    int getFractionDigits();

    void setAmount(BigDecimal amount);

    void setOutgoingLimit(BigDecimal limit);

    boolean isSubmitEnabled();

    void setSubmitEnabled(boolean enabled);

    void clearAmount();

    void hideKeyboard();

    NumberFormat getCurrencyFormat();

    TextWatcher getAmountWatcher();

    Observable validationResults();

    abstract class BaseMerchantPaymentView extends BaseListView implements MerchantPaymentView {
        @Override
        public void onRefresh() {
            // Makes the interface default onRefresh the one used over any inherited class method
            // of the same signature.
            MerchantPaymentView.super.onRefresh();
        }
    }

}
