package app.rentreporting

import android.os.Parcelable
import com.almedor.resident.data.PaymentIntentDTO
import com.almedor.resident.data.UnitAgreementDTO
import com.almedor.resident.data.UserDTO
import kotlinx.parcelize.Parcelize
import java.text.DateFormat
import java.util.Date

/**
 * What the rent-reporting sign-up wizard starts from: the Stripe key and the payment intent the
 * services hub fetched, with the resident and lease it is for; then the personal info the first
 * step edits (email, phone and birth date, first the resident's own).
 */
@Parcelize
data class RentReportingSubscriptionModel(
    val publishableKey: String? = null,
    val paymentIntent: PaymentIntentDTO? = null,
    val user: UserDTO? = null,
    val unitAgreement: UnitAgreementDTO? = null,
    val email: String = user?.email.orEmpty(),
    val phone: String = user?.homePhone.orEmpty(),
    val birthDate: Date? = user?.dateOfBirth,
    /** An image the payment step shows, fetched ahead (none is sent by the hub). */
    val imageUrl: String? = null,
) : Parcelable {

    /** The lease's address, which the subscription reports rent for. */
    fun confirmation(): String =
        unitAgreement?.unitAddress?.let { listOfNotNull(it.line1, it.line2, it.city).filter(String::isNotBlank).joinToString(", ") }.orEmpty()

    fun name(): String = user?.displayName.orEmpty()

    fun emailAddress(): String = email

    fun phoneNumber(): String = phone

    fun formattedDateOfBirth(dateFormat: DateFormat): String = birthDate?.let { dateFormat.format(it) }.orEmpty()
}
