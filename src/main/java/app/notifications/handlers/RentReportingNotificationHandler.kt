/*
 * Routes a rent reporting push to the main screen on rent_reporting and, as a side effect of
 * building that intent, schedules an event send. dispatch does nothing beyond parsing, since
 * deliver is not overridden.
 */
package app.notifications.handlers

import android.content.Context
import android.content.Intent
import android.os.Handler
import app.auth.support.ScrubbingLogger
import app.resources2.DrawableIds
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.notifications.RentReportingNotificationDTO
import json.JsonConverter
import publishers.ResidentTopicsPublisher
import events.ErrorEvent
import app.events.Event
import java.util.concurrent.TimeUnit

class RentReportingNotificationHandler(jsonConverter: JsonConverter,
                                       logger: ScrubbingLogger,
                                       context: Context,
                                       private val topicsPublisher: ResidentTopicsPublisher) :
        NotificationHandler(logger, context) {
    private val dtoAdapter = jsonConverter.adapter(RentReportingNotificationDTO::class.java)

    override fun buildIntents(notificationMessage: Any): List<Intent> {
        return intentsFor(notificationMessage as RentReportingNotificationDTO)
    }

    /**
     * Builds an ErrorEvent from Event.INSTANCE and topicsPublisher.subjectA and sends it. It runs
     * on the main looper, not on the thread that called route.
     */
    fun publishTopics() = ErrorEvent(Event.INSTANCE, topicsPublisher.subjectA).send()

    fun intentsFor(messageDTO: RentReportingNotificationDTO): List<Intent> {
        // Publishes the topics one second later on the main thread
        Handler(context.mainLooper).postDelayed({ publishTopics() }, TimeUnit.SECONDS.toMillis(1))

        return listOf(MainActivity.intentFactory.createIntent(context, DrawableIds.rent_reporting))
    }

    override fun parse(notificationMessage: String) = dtoAdapter.fromJson(notificationMessage)!!
}
