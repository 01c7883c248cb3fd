// Stand-in for the Stripe Android SDK's com.stripe.android.paymentsheet.model.PaymentOption
// (Stripe is not linked in this build): the payment method the resident picked, as shown.
package com.stripe.android.paymentsheet.model

data class PaymentOption(
    val drawableResourceId: Int,
    val label: String
)
