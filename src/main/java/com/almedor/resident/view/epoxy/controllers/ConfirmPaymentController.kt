/*
 * Builds the payment confirmation summary as a vertical list of Epoxy rows from one PaymentDetails
 * value: a header with the amount and payment method, then label and value rows separated by
 * dividers. The post-to-account and frequency rows always appear. Fee rows, the next-payment row
 * and the payment-method row are added only when their data is present. Labels come from string
 * resources through a Context injected with Koin, so the Koin graph must provide a Context before
 * the first build.
 */
package com.almedor.resident.view.epoxy.controllers

import android.content.Context
import com.airbnb.epoxy.TypedEpoxyController
import app.ui.models.ConfirmPaymentHeaderViewModel
import app.ui.models.DividerViewModel
import app.ui.models.LeftRightJustifiedTextViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.payment3.PaymentScreen
import app.resources2.ResourceIds

class ConfirmPaymentController: TypedEpoxyController<PaymentScreen.PaymentDetails?>(),
    KoinComponent {

    /**
     * Resolved under a lock the first time buildModels needs a label string.
     */
    private val mContext: Context by inject (mode = LazyThreadSafetyMode.SYNCHRONIZED)

    override fun buildModels(details: PaymentScreen.PaymentDetails?) {

        // A null value leaves the list empty, since no models are added.
        details ?: return

        val paymentMethod = details.paymentMethod

        ConfirmPaymentHeaderViewModel()
            .apply {
                id("header")
                amountPaying(details.amountPaying)
                amountHeader(details.amountHeader)
                amountPaying(details.amountPaying)
                paymentMethod(paymentMethod)
            }
            .also {
                add (it)
            }




        // The right side shows details.postToAccount as given; only the label comes from
        // resources.
        LeftRightJustifiedTextViewModel()
            .apply {
                id("postToAccount")
                leftText ( mContext.getString( ResourceIds.postToAccountLabel ) )
                rightText (details.postToAccount)
            }
            .also {
                add(it)
            }

        DividerViewModel()
            .apply {
                key ("amountWithFeeDivider")
            }
            .also {
                add(it)
            }

        // Fees need both a non-empty list and a fee-inclusive amount. If either is missing, no fee
        // rows appear, though the divider above is still added.
        if (details.fees.isNotEmpty() && details.amountWithFee != null) {

            details
                .fees
                .forEachIndexed { index: Int, fee: Pair<String, String> ->

                    val index_str = index.toString()

                    LeftRightJustifiedTextViewModel()
                        .apply {
                            id("fee $index_str")
                            leftText (fee.first)
                            rightText (fee.second)
                        }
                        .also {
                            add(it)
                        }

                    DividerViewModel()
                        .apply {
                            key ("betweenFeesDivider $index_str")
                        }
                        .also {
                            add(it)
                        }
                }

        }


        LeftRightJustifiedTextViewModel()
            .apply {
                id("frequency")
                leftText( mContext.getString( ResourceIds.frequencyLabel ) )
                // details.frequency is a string resource id that is resolved here, not display
                // text.
                rightText (mContext.getString(details.frequency))
            }
            .also {
                add(it)
            }

        if (details.nextPayment != null) {

            val nextPayment = mContext.getString(ResourceIds.nextPaymentLabel)

            // The divider is added inside this branch, so no orphan divider appears when there is
            // no next payment.
            DividerViewModel()
                .apply {
                    key("nextPaymentDivider")
                }
                .also {
                    add(it)
                }

            LeftRightJustifiedTextViewModel()
                .apply {
                    id ("nextPayment")
                    leftText (nextPayment)
                    rightText (details.nextPayment)
                }
                .also {
                    add(it)
                }

        }

        // autoPay is nullable; null counts as not automatic and hides the payment-method row and
        // its divider.
        if (details.autoPay == true) {
            DividerViewModel()
                .apply {
                    key("paymentMethodDivider")
                }
                .also {
                    add(it)
                }

            LeftRightJustifiedTextViewModel()
                .apply {
                    id ("paymentMethod")
                    leftText (mContext.getString( ResourceIds.paymentMethodLabel ))
                    rightText (details.paymentMethodString)
                }
                .also {
                    add(it)
                }
        }

    }

}
