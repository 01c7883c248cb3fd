/*
 * Handles a charge-posted push: dispatch publishes the journalId string on the injected subject,
 * and route opens the main screen on the my_account entry. The DTO reaches deliver and
 * buildIntents as Any from parse and is cast back, so an object of another type raises
 * ClassCastException, which the base class catches and logs.
 */
package app.notifications.handlers

import android.content.Context
import android.content.Intent
import app.auth.support.ScrubbingLogger
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.notifications.ChargePostedNotificationDTO
import app.resources2.DrawableIds
import json.JsonConverter
import subjects.EventSubject

class ChargePostedNotificationHandler(jsonConverter: JsonConverter,
                                      logger: ScrubbingLogger,
                                      context: Context,
                                      private val subject: EventSubject<String>) :
        NotificationHandler(logger, context) {
    private val dtoAdapter = jsonConverter.adapter(ChargePostedNotificationDTO::class.java)

    override fun deliver(notificationMessage: Any) {
        publishChargePosted(notificationMessage as ChargePostedNotificationDTO)
    }

    override fun buildIntents(notificationMessage: Any): List<Intent> {
        return intentsFor(notificationMessage as ChargePostedNotificationDTO)
    }

    fun publishChargePosted(messageDTO: ChargePostedNotificationDTO) =
            subject.onNext(messageDTO.journalId)

    fun intentsFor(messageDTO: ChargePostedNotificationDTO): List<Intent> {
        // The target does not depend on the payload, so every charge notification opens the same
        // screen.
        return listOf(MainActivity.intentFactory.createIntent(context, DrawableIds.my_account))
    }

    override fun parse(notificationMessage: String) = dtoAdapter.fromJson(notificationMessage)!!
}
