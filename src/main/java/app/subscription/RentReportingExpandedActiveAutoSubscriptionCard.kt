/*
 * Holds display values for a rent reporting subscription card, each defaulting to "-", hidden or
 * null; withSubscription derives a new copy from a subscription DTO through display extension
 * functions.
 */
package app.subscription

import android.view.View
import app.display.formatPackagePrice
import app.display.formatScheduledDate
import app.display.futurePaymentFlag
import app.display.hasAnyPayment
import app.display.nameOrFallback
import app.display.packageTermLabelRes
import app.display.formatNextPaymentDate
import app.display.statusCode
import app.display.subscriptionKey
import app.display.isNextPaymentDateMissing
import app.display.zeroFlag
import com.almedor.resident.data.RentReportingSubscriptionDTO
import java.text.DateFormat
import java.text.NumberFormat

/**
 * A data class, so withSubscription can return an altered copy while the original instance stays
 * unchanged.
 */
data class RentReportingExpandedActiveAutoSubscriptionCard
constructor(
    val badgeVisibility: Int,
    val user: String = "-",
    val freeTrialEndsOnDate: String = "-",
    val freeTrialEndsOnVisibility: Int = View.GONE,
    val paymentProcessingInfoVisibility: Int = View.GONE,
    val useLastPaymentDate: Boolean = false,
    val paymentDeclinedVisibility: Int = View.GONE,
    val methodResId: Int? = null,
    val methodLast4: String = "-",
    val paymentOnDate: String = "-",
    val costPerMonth: String = "-",
    val manageSubscriptionVisibility: Int = View.GONE,
    val accountNumber: String = "-",
    val planResId: Int? = null,
    val status: String = "-"
) : ResidentCard {

    // Ties this card to the rent reporting service entry.
    override val residentService = ResidentItem.RENT_REPORTING

    fun withSubscription(
        subscriptionDTO: RentReportingSubscriptionDTO?,
        dateFormat: DateFormat,
        currencyFormat: NumberFormat
    ): RentReportingExpandedActiveAutoSubscriptionCard {

        // A null subscription leaves every field as it is, so the card keeps its defaults or
        // earlier values.
        if (subscriptionDTO == null) return this

        // Dates are rendered with the caller's DateFormat and the price with its NumberFormat, so
        // the caller chooses the locale.
        val freeTrialDate = subscriptionDTO.formatScheduledDate(dateFormat)
        val freeTrialEnd = subscriptionDTO.futurePaymentFlag()
        val paymentVisibility = subscriptionDTO.hasAnyPayment()
        // The lambda selects the auto opt-in next payment date as the field to check; the same
        // selector feeds formatNextPaymentDate below.
        val usesLastPaymentDate = subscriptionDTO.isNextPaymentDateMissing { it.autoOptinNextPaymentDate }
        val methodResId = subscriptionDTO.statusCode()
        val methodLast4 = subscriptionDTO.nameOrFallback()
        val nextPaymentDate = subscriptionDTO.formatNextPaymentDate(dateFormat) {
            it.autoOptinNextPaymentDate
        }
        val price = subscriptionDTO.formatPackagePrice(currencyFormat)
        val manageSubscription = subscriptionDTO.zeroFlag()
        val accountNumber = subscriptionDTO.subscriptionKey()
        val planResId = subscriptionDTO.packageTermLabelRes()
        // A missing status falls back to the same "-" placeholder as the constructor default.
        val statusDescription = subscriptionDTO.subscriptionStatus ?: "-"

        // badgeVisibility, user and paymentDeclinedVisibility are passed their current values, so
        // they survive unchanged; the other twelve fields are replaced from the DTO.
        return copy(
            badgeVisibility = badgeVisibility,
            user = user,
            freeTrialEndsOnDate = freeTrialDate,
            freeTrialEndsOnVisibility = freeTrialEnd,
            paymentProcessingInfoVisibility = paymentVisibility,
            useLastPaymentDate = usesLastPaymentDate,
            paymentDeclinedVisibility = paymentDeclinedVisibility,
            methodResId = methodResId,
            methodLast4 = methodLast4,
            paymentOnDate = nextPaymentDate,
            costPerMonth = price,
            manageSubscriptionVisibility = manageSubscription,
            accountNumber = accountNumber,
            planResId = planResId,
            status = statusDescription
        )
    }

}
