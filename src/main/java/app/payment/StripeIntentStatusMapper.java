/*
 * Turns a Stripe intent into an int result code. A nonzero code given to the constructor wins;
 * otherwise the code comes from the intent's status. Subclasses supply the intent and a source
 * string, and getCode reads getIntent again on each call.
 */
package app.payment;

import com.stripe.android.model.StripeIntent;

import kotlin.NoWhenBranchMatchedException;

import V9.f_2;

public abstract class StripeIntentStatusMapper implements f_2 {

    private final int requestCode;

    public StripeIntentStatusMapper(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * A requestCode of 5 is returned as is, while 0 falls through to the status mapping.
     */
    private final int resolveCode(StripeIntent intent, int currentCode) {
        return currentCode != 0 ? currentCode : statusToCode(intent);
    }

    /**
     * A null status yields 0, the same code as unlisted statuses and a Processing intent that
     * fails the payment-method check.
     */
    private final int statusToCode(StripeIntent intent) {
        StripeIntent.Status status = intent.i();
        if (status == null) {
            return 0;
        }
        switch (status) {
            case Canceled:
                return 3;
            case RequiresAction:
                // When q() returns null the code is 2; otherwise requiresRedirect picks 1 if it
                // returns true and 3 if it returns false.
                if (intent.q() == null) {
                    return 2;
                }
                // RequiresAction with RedirectToUrl therefore gives 3, and with BlikAuthorize
                // gives 1.
                if (requiresRedirect(getIntent())) {
                    return 1;
                }
                return 3;
            case Succeeded:
            case RequiresCapture:
            case RequiresConfirmation:
                return 1;
            case RequiresPaymentMethod:
                return 2;
            case Processing:
                com.stripe.android.model.o_2 paymentMethod = getIntent().k1();
                // Gives 1 only when the payment method exists, its e is non-null and e.s() is
                // true; any missing link gives 0.
                return (paymentMethod == null || paymentMethod.e == null || !paymentMethod.e.s()) ? 0 : 1;
            default:
                return 0;
        }
    }

    /**
     * Seven action types return true and six return false. A null type gives false, and any other
     * constant throws NoWhenBranchMatchedException, so a newly added type needs a case here.
     */
    private final boolean requiresRedirect(StripeIntent intent) {
        StripeIntent.NextActionType type = intent.c0();
        if (type == null) {
            return false;
        }
        switch (type) {
            case BlikAuthorize:
            case DisplayOxxoDetails:
                return true;
            case RedirectToUrl:
            case UseStripeSdk:
            case AlipayRedirect:
            case WeChatPayRedirect:
            case CashAppRedirect:
            case SwishRedirect:
                return false;
            case VerifyWithMicrodeposits:
            case DisplayBoletoDetails:
            case DisplayKonbiniDetails:
            case DisplayMultibancoDetails:
            case UpiAwaitNotification:
                return true;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * getIntent is called here and again inside the mapping for RequiresAction and Processing, so
     * it must return the same intent each time.
     */
    public final int getCode() {
        return resolveCode(getIntent(), this.requestCode);
    }

    public abstract StripeIntent getIntent();

    public abstract String getSource();
}
