/*
 * Holds a rent reporting card as ready-to-show strings, resource ids and View visibility values,
 * all defaulting to placeholders. withSubscription derives a filled copy from a subscription DTO
 * by passing it through the app.display helpers. Dates are formatted with the given DateFormat and
 * the price with the given NumberFormat.
 */
package app.subscription

import android.view.View
import app.display.flagForStatusSix
import app.display.formatEndDate
import app.display.formatNextPaymentDate
import app.display.formatPackagePrice
import app.display.futurePaymentFlag
import app.display.hasAnyPayment
import app.display.lacksNextPaymentDate
import app.display.nameOrFallback
import app.display.packageTermLabelRes
import app.display.statusCode
import app.display.subscriptionKey
import app.display.zeroFlag
import com.almedor.resident.data.RentReportingSubscriptionDTO
import java.text.DateFormat
import java.text.NumberFormat

/**
 * The rent reporting card of an active auto subscription: whose it is, its free trial, how and when
 * its next payment goes, its price, account, plan and status ("-" and GONE until withSubscription
 * fills them from a DTO).
 */
data class RentReportingSubscriptionCard(
    val badgeVisibility: Int,
    val user: String = "-",
    val freeTrialEndsOnDate: String = "-",
    val freeTrialEndsOnVisibility: Int = View.GONE,
    val useLastPaymentDate: Boolean = false,
    val paymentDeclinedVisibility: Int = View.GONE,
    val methodResId: Int? = null,
    val methodLast4: String = "-",
    val paymentProcessingInfoVisibility: Int = View.GONE,
    val paymentOnDate: String = "-",
    val costPerMonth: String = "-",
    val manageSubscriptionVisibility: Int = View.GONE,
    val accountNumber: String = "-",
    val planResId: Int? = null,
    val status: String = "-",
) : ResidentCard {
    /**
     * Fixed for every instance and declared in the body, not the constructor, so it takes no part
     * in copy or in the generated equals.
     */
    override val residentService: ResidentItem = ResidentItem.RENT_REPORTING

    /**
     * Only the fields passed to copy change. badgeVisibility and user keep the values this card
     * was built with, so they must be set in the constructor.
     */
    fun withSubscription(
        subscription: RentReportingSubscriptionDTO?,
        dateFormat: DateFormat,
        currencyFormat: NumberFormat
    ): RentReportingSubscriptionCard {
        // A null subscription returns this card unchanged.
        if (subscription == null) return this
        // copy returns a new card and leaves this one as it was. status is the only field filled
        // straight from the DTO, with "-" as the fallback: a null subscriptionStatus leaves "-"
        // showing.
        return copy(
            freeTrialEndsOnDate = subscription.formatEndDate(dateFormat),
            freeTrialEndsOnVisibility = subscription.futurePaymentFlag(),
            useLastPaymentDate = subscription.lacksNextPaymentDate(),
            paymentDeclinedVisibility = subscription.flagForStatusSix(),
            methodResId = subscription.statusCode(),
            methodLast4 = subscription.nameOrFallback(),
            paymentProcessingInfoVisibility = subscription.hasAnyPayment(),
            paymentOnDate = subscription.formatNextPaymentDate(dateFormat),
            costPerMonth = subscription.formatPackagePrice(currencyFormat),
            manageSubscriptionVisibility = subscription.zeroFlag(),
            accountNumber = subscription.subscriptionKey(),
            planResId = subscription.packageTermLabelRes(),
            status = subscription.subscriptionStatus ?: "-",
        )
    }
}
