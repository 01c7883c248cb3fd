/*
 * Handles a successful payment push keyed by a Long journalId. dispatch emits that id on the Long
 * subject, and route opens the main screen on my_account followed by the payment details view for
 * that journal entry as a PMNT transaction. deliver and buildIntents cast their argument back to
 * PaymentSuccessNotificationDTO and rely on parse having produced it.
 */
package app.notifications.handlers

import android.content.Context
import android.content.Intent
import app.auth.support.ScrubbingLogger
import app.lease.TransactionType
import app.resources2.DrawableIds
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.fragment.payments.ViewPaymentDetailsFragment
import com.almedor.resident.notifications.PaymentSuccessNotificationDTO
import json.JsonConverter
import subjects.EventSubject

class PaymentSuccessNotificationHandler(jsonConverter: JsonConverter,
                                        logger: ScrubbingLogger,
                                        context: Context,
                                        private val subject: EventSubject<Long>) :
        NotificationHandler(logger, context) {
    private val dtoAdapter = jsonConverter.adapter(PaymentSuccessNotificationDTO::class.java)

    override fun deliver(notificationMessage: Any) {
        publishPaymentSuccess(notificationMessage as PaymentSuccessNotificationDTO)
    }

    override fun buildIntents(notificationMessage: Any): List<Intent> {
        return intentsFor(notificationMessage as PaymentSuccessNotificationDTO)
    }

    fun publishPaymentSuccess(messageDTO: PaymentSuccessNotificationDTO) =
            subject.onNext(messageDTO.journalId)

    fun intentsFor(messageDTO: PaymentSuccessNotificationDTO): List<Intent> {
        // toInt() keeps only the low 32 bits of the Long, so the details view gets the same number
        // only while journalId fits in an Int. For example, 4_294_967_297 becomes 1.
        return listOf(
                MainActivity.intentFactory.createIntent(context, DrawableIds.my_account),
                ViewPaymentDetailsFragment.createIntent(context, messageDTO.journalId.toInt(), TransactionType.PMNT)
        )
    }

    override fun parse(notificationMessage: String) = dtoAdapter.fromJson(notificationMessage)!!
}
