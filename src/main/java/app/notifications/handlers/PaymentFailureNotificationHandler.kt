/*
 * Handles a failed scheduled payment push. dispatch publishes the scheduledPaymentId string on the
 * injected subject, and route builds two intents: the main screen on my_account, then the
 * scheduled-payment edit activity. Both steps take the object returned by parse and cast it back
 * to PaymentFailureNotificationDTO.
 */
package app.notifications.handlers

import android.content.Context
import android.content.Intent
import app.auth.support.ScrubbingLogger
import app.resources2.DrawableIds
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.activity.payments.FetchAndEditScheduledPaymentActivity
import com.almedor.resident.notifications.PaymentFailureNotificationDTO
import json.JsonConverter
import subjects.EventSubject

class PaymentFailureNotificationHandler(jsonConverter: JsonConverter,
                                        logger: ScrubbingLogger,
                                        context: Context,
                                        private val subject: EventSubject<String>) :
        NotificationHandler(logger, context) {
    private val dtoAdapter = jsonConverter.adapter(PaymentFailureNotificationDTO::class.java)

    override fun deliver(notificationMessage: Any) {
        publishPaymentFailure(notificationMessage as PaymentFailureNotificationDTO)
    }

    override fun buildIntents(notificationMessage: Any): List<Intent> {
        return intentsFor(notificationMessage as PaymentFailureNotificationDTO)
    }

    fun publishPaymentFailure(messageDTO: PaymentFailureNotificationDTO) =
            subject.onNext(messageDTO.scheduledPaymentId)

    fun intentsFor(messageDTO: PaymentFailureNotificationDTO): List<Intent> {
        // The edit activity gets the payment method type, the scheduled payment id and the failure
        // reason in that order, so the id that deliver publishes also selects the payment to
        // fetch.
        return listOf(
                MainActivity.intentFactory.createIntent(context, DrawableIds.my_account),
                FetchAndEditScheduledPaymentActivity.createIntent(
                        context,
                        messageDTO.paymentMethodType,
                        messageDTO.scheduledPaymentId,
                        messageDTO.failureReason
                )
        )
    }

    /**
     * The !! turns a null parse result into a NullPointerException, which dispatch and route catch
     * and report.
     */
    override fun parse(notificationMessage: String) = dtoAdapter.fromJson(notificationMessage)!!
}
