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
) : Parcelable
