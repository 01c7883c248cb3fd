// Stand-in for the Stripe Android SDK's com.stripe.android.paymentsheet.PaymentSheetResult (Stripe
// is not linked in this build): the outcomes a payment sheet reports.
package com.stripe.android.paymentsheet

sealed class PaymentSheetResult {
    object Completed : PaymentSheetResult()
    object Canceled : PaymentSheetResult()
    data class Failed(val error: Throwable) : PaymentSheetResult()
}
