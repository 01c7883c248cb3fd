package model

import android.os.Parcelable
import com.almedor.resident.data.SetupIntentDTO
import kotlinx.parcelize.Parcelize

/**
 * What the rent-reporting card update starts from: the Stripe key and the setup intent the
 * services hub fetched, the subscription's card (last four digits) and whether its last payment
 * was declined (a View visibility).
 */
@Parcelize
data class SubscriptionPaymentViewModel(
    val publishableKey: String? = null,
    val setupIntent: SetupIntentDTO? = null,
    val rentReportingSubscription: String? = null,
    val rentReportingSubscriptionStatus: Int = 0,
    /** An image the card update shows, fetched ahead (none is sent by the hub). */
    val imageUrl: String? = null,
) : Parcelable {
    /** The card's last four digits, under the name the card update reads them by. */
    val lastFourDigits: String? get() = rentReportingSubscription

    /** Whether the declined-payment note shows (a View visibility). */
    val paymentMethodVisibility: Int get() = rentReportingSubscriptionStatus
}
