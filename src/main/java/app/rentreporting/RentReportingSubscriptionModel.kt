package app.rentreporting

import android.os.Parcelable
import com.almedor.resident.data.PaymentIntentDTO
import com.almedor.resident.data.UnitAgreementDTO
import com.almedor.resident.data.UserDTO
import kotlinx.parcelize.Parcelize

/**
 * What the rent-reporting sign-up wizard starts from: the Stripe key and the payment intent the
 * services hub fetched, with the resident and lease it is for.
 */
@Parcelize
data class RentReportingSubscriptionModel(
    val publishableKey: String? = null,
    val paymentIntent: PaymentIntentDTO? = null,
    val user: UserDTO? = null,
    val unitAgreement: UnitAgreementDTO? = null,
) : Parcelable
