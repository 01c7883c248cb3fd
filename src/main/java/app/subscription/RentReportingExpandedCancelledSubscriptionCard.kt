/*
 * Holds the values for the expanded card of a cancelled rent reporting subscription. These are the
 * account key, a status text resource, sign-up button visibility and last payment text, starting
 * as "-", cancelledStatus and View.GONE.
 */
package app.subscription

import android.view.View
import com.almedor.resident.data.RentReportingSubscriptionDTO
import java.text.DateFormat
import app.display.formatEndDate
import app.display.subscriptionKey
import app.resources2.ResourceIds

data class RentReportingExpandedCancelledSubscriptionCard(
    val badgeVisibility: Int,
    val accountNumber: String = "-",
    val statusResId: Int = ResourceIds.cancelledStatus,
    val signUpButtonVisibility: Int = View.GONE,
    val lastPaymentMade: String = "-"
) : ResidentCard {
    override val residentService: ResidentItem = ResidentItem.RENT_REPORTING
    
    fun withSubscriptionData(
        subscription: RentReportingSubscriptionDTO?,
        dateFormat: DateFormat
    ): RentReportingExpandedCancelledSubscriptionCard {
        if (subscription == null) return this
        
        // statusResId is set to cancelledStatus again, so the result never keeps another status.
        // badgeVisibility and signUpButtonVisibility carry over from the receiver.
        return copy(
            accountNumber = subscription.subscriptionKey(),
            statusResId = ResourceIds.cancelledStatus,
            lastPaymentMade = subscription.formatEndDate(dateFormat)
        )
    }
}
