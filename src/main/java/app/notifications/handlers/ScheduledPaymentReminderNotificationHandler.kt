/*
 * Handles a scheduled payment reminder push: dispatch emits the scheduledPaymentId string on the
 * injected subject, and route opens the main screen on my_account. Both receive the object parse
 * returned and cast it back to ScheduledPaymentReminderNotificationDTO, so a cast failure surfaces
 * as an exception that the base class reports.
 */
package app.notifications.handlers

import android.content.Context
import android.content.Intent
import app.auth.support.ScrubbingLogger
import app.resources2.DrawableIds
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.notifications.ScheduledPaymentReminderNotificationDTO
import json.JsonConverter
import subjects.EventSubject

class ScheduledPaymentReminderNotificationHandler(jsonConverter: JsonConverter,
                                                  logger: ScrubbingLogger,
                                                  context: Context,
                                                  private val subject: EventSubject<String>) :
        NotificationHandler(logger, context) {
    private val dtoAdapter = jsonConverter.adapter(ScheduledPaymentReminderNotificationDTO::class.java)

    override fun deliver(notificationMessage: Any) {
        publishReminder(notificationMessage as ScheduledPaymentReminderNotificationDTO)
    }

    override fun buildIntents(notificationMessage: Any): List<Intent> {
        return intentsFor(notificationMessage as ScheduledPaymentReminderNotificationDTO)
    }

    fun publishReminder(messageDTO: ScheduledPaymentReminderNotificationDTO) =
            subject.onNext(messageDTO.scheduledPaymentId)

    /**
     * Unlike the published event, the intent carries no payment id, so the screen opened does not
     * depend on which reminder arrived.
     */
    fun intentsFor(messageDTO: ScheduledPaymentReminderNotificationDTO) =
            listOf(MainActivity.intentFactory.createIntent(context, DrawableIds.my_account))

    override fun parse(notificationMessage: String) = dtoAdapter.fromJson(notificationMessage)!!
}
