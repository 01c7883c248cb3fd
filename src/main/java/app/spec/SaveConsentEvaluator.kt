package app.spec

import app.arguments.PaymentMethodSaveConsentBehavior
import com.stripe.android.model.StripeIntent
import com.stripe.android.model.n_2
import com.stripe.android.model.u_2

/**
 * Decides whether to save the payment method. Never always gives false, and UserChoice follows the
 * checkbox. Automatic depends on the intent's type: it gives false for u_2, and for n_2 it follows
 * the checkbox only when intent.s(code) is false.
 */
internal fun shouldSavePaymentMethod(
    code: String,
    paymentMethodSaveConsentBehavior: PaymentMethodSaveConsentBehavior,
    intent: StripeIntent,
    isSaveChecked: Boolean,
): Boolean = when (paymentMethodSaveConsentBehavior) {
    is PaymentMethodSaveConsentBehavior.Never -> false
    is PaymentMethodSaveConsentBehavior.UserChoice -> isSaveChecked
    is PaymentMethodSaveConsentBehavior.Automatic -> when (intent) {
        is n_2 -> {
            !intent.s(code) && isSaveChecked
        }
        is u_2 -> {
            false
        }
    }
}
