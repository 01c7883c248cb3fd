package app.rent.state

import com.almedor.resident.data.PaymentIntentDTO
import java.util.Date

/**
 * What the rent-reporting personal-info step edits before the payment intent is sent: the
 * resident's email, phone and birth date, and the payment intent they belong to.
 */
data class PaymentIntentEditState(
    val paymentIntent: PaymentIntentDTO? = null,
    val email: String = "",
    val phone: String = "",
    val birthDate: Date? = null
)
