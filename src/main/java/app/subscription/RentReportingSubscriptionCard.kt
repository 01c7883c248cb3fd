package app.subscription

import com.almedor.resident.data.RentReportingSubscriptionDTO
import java.text.DateFormat
import java.text.NumberFormat

/**
 * The rent reporting card of an active auto subscription: whose it is and when its last payment
 * went through ("-" until withSubscription fills it from a DTO).
 */
data class RentReportingSubscriptionCard(
    val badgeVisibility: Int,
    val user: String = "-",
    val lastPaymentMade: String = "-"
) : ResidentCard {
    override val residentService: ResidentItem = ResidentItem.RENT_REPORTING

    fun withSubscription(
        subscription: RentReportingSubscriptionDTO?,
        dateFormat: DateFormat,
        currencyFormat: NumberFormat
    ): RentReportingSubscriptionCard {
        // A null subscription returns this card unchanged.
        if (subscription == null) return this
        return copy(lastPaymentMade = subscription.lastSuccessfulPaymentDate?.let { dateFormat.format(it) } ?: "-")
    }
}
