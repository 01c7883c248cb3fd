// Stand-in for the Stripe Android SDK's com.stripe.android.paymentsheet.PaymentSheet (Stripe is
// not linked in this build). Its FlowController takes the configuration but takes no payment:
// the payment options offer one card (chosen, not charged), and confirming answers Failed (the
// payment was not made), unless a test's own call to confirmNextPayment() lets the next confirm
// answer Completed.
package com.stripe.android.paymentsheet

import androidx.fragment.app.Fragment
import com.stripe.android.paymentsheet.model.PaymentOption

class PaymentSheet private constructor() {

    interface FlowController {
        fun configureWithPaymentIntent(
            paymentIntentClientSecret: String,
            configuration: Configuration? = null,
            callback: (success: Boolean, error: Throwable?) -> Unit
        )

        fun configureWithSetupIntent(
            setupIntentClientSecret: String,
            configuration: Configuration? = null,
            callback: (success: Boolean, error: Throwable?) -> Unit
        )

        fun presentPaymentOptions()

        fun confirm()

        companion object {
            fun create(
                fragment: Fragment,
                paymentOptionCallback: (PaymentOption?) -> Unit,
                paymentResultCallback: (PaymentSheetResult) -> Unit
            ): FlowController = UnpaidFlowController(paymentOptionCallback, paymentResultCallback)
        }
    }

    private class UnpaidFlowController(
        private val paymentOptionCallback: (PaymentOption?) -> Unit,
        private val paymentResultCallback: (PaymentSheetResult) -> Unit
    ) : FlowController {

        override fun configureWithPaymentIntent(
            paymentIntentClientSecret: String,
            configuration: Configuration?,
            callback: (success: Boolean, error: Throwable?) -> Unit
        ) = callback(true, null)

        override fun configureWithSetupIntent(
            setupIntentClientSecret: String,
            configuration: Configuration?,
            callback: (success: Boolean, error: Throwable?) -> Unit
        ) = callback(true, null)

        override fun presentPaymentOptions() = paymentOptionCallback(PaymentOption(0, "Card (not charged here)"))

        override fun confirm() = paymentResultCallback(
            if (confirmedByTest.getAndSet(false)) PaymentSheetResult.Completed
            else PaymentSheetResult.Failed(IllegalStateException("The payment was not made: no payment service is linked in this build."))
        )
    }

    companion object {
        private val confirmedByTest = java.util.concurrent.atomic.AtomicBoolean(false)

        /** For tests only: the next confirm answers Completed, as if the payment went through. */
        fun confirmNextPayment() = confirmedByTest.set(true)
    }

    data class Configuration(
        val merchantDisplayName: String,
        val allowsDelayedPaymentMethods: Boolean = false,
        val appearance: Appearance = Appearance(),
        val primaryButtonLabel: String? = null
    )

    data class Appearance(
        val colorsLight: Colors = Colors.defaultLight,
        val colorsDark: Colors = Colors.defaultDark,
        val primaryButton: PrimaryButton = PrimaryButton()
    )

    data class Colors(val primary: Int) {
        companion object {
            val defaultLight = Colors(primary = 0xFF675BFF.toInt())
            val defaultDark = Colors(primary = 0xFF0074D4.toInt())
        }
    }

    data class PrimaryButton(
        val colorsLight: PrimaryButtonColors = PrimaryButtonColors.defaultLight,
        val colorsDark: PrimaryButtonColors = PrimaryButtonColors.defaultDark,
        val shape: PrimaryButtonShape = PrimaryButtonShape(),
        val typography: PrimaryButtonTypography = PrimaryButtonTypography()
    )

    data class PrimaryButtonColors(val background: Int? = null) {
        companion object {
            val defaultLight = PrimaryButtonColors()
            val defaultDark = PrimaryButtonColors()
        }
    }

    data class PrimaryButtonShape(val cornerRadiusDp: Float? = null)

    data class PrimaryButtonTypography(val fontSizeSp: Float? = null)
}
