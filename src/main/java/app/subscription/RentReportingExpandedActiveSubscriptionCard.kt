/*
 * Holds the text and visibility values for the expanded card of an active rent reporting
 * subscription, reported under RENT_REPORTING. A fresh card shows "-" in each text field and
 * View.GONE for both payment views. withSubscription fills in a copy through data-class copy, so
 * the receiver itself is never changed.
 */
package app.subscription

import android.view.View
import com.almedor.resident.data.RentReportingSubscriptionDTO
import java.text.DateFormat
import java.text.NumberFormat
import app.display.displayName
import app.display.flagForStatusSix
import app.display.formatNextPaymentDate
import app.display.formatPackagePrice
import app.display.hasNextPaymentFlag
import app.display.lacksNextPaymentDate
import app.display.packageTermLabelRes
import app.display.subscriptionKey

data class RentReportingExpandedActiveSubscriptionCard(
    val badgeVisibility: Int,
    val user: String = "-",
    val useLastPaymentDate: Boolean = false,
    val paymentDeclinedVisibility: Int = View.GONE,
    val cardNumber: String = "-",
    val paymentOnDate: String = "-",
    val costPerMonth: String = "-",
    val updatePaymentMethodVisibility: Int = View.GONE,
    val accountNumber: String = "-",
    val planResId: Int? = null,
    val status: String = "-"
) : ResidentCard {
    override val residentService: ResidentItem = ResidentItem.RENT_REPORTING
    
    fun withSubscription(
        subscription: RentReportingSubscriptionDTO?,
        dateFormat: DateFormat,
        currencyFormat: NumberFormat
    ): RentReportingExpandedActiveSubscriptionCard {
        // A null subscription returns this same instance, so placeholders and any values set
        // earlier stay as they are.
        if (subscription == null) return this
        
        // Each value comes from an app.display extension on the subscription, using the caller's
        // formats. badgeVisibility is not set here, so it carries over from the receiver. status
        // alone falls back to "-" when subscriptionStatus is null.
        return copy(
            useLastPaymentDate = subscription.lacksNextPaymentDate(),
            paymentDeclinedVisibility = subscription.flagForStatusSix(),
            cardNumber = subscription.displayName(),
            paymentOnDate = subscription.formatNextPaymentDate(dateFormat),
            costPerMonth = subscription.formatPackagePrice(currencyFormat),
            updatePaymentMethodVisibility = subscription.hasNextPaymentFlag(),
            accountNumber = subscription.subscriptionKey(),
            planResId = subscription.packageTermLabelRes(),
            status = subscription.subscriptionStatus ?: "-"
        )
    }
}
