/*
 * Turns an announcement push into a Long id event and into the screens opened when it is tapped.
 * The base class calls parse first and passes its result on as Any, so the casts in deliver and
 * buildIntents hold only for objects this class's own parse produced.
 */
package app.notifications.handlers

import android.content.Context
import android.content.Intent
import app.auth.support.ScrubbingLogger
import com.almedor.resident.fragment.announcements.ViewAnnouncementFragment
import com.almedor.resident.notifications.AnnouncementCreatedNotificationDTO
import json.JsonConverter
import subjects.EventSubject

class AnnouncementCreatedNotificationHandler(jsonConverter: JsonConverter,
                                             logger: ScrubbingLogger,
                                             context: Context,
                                             private val subject: EventSubject<Long>) :
        NotificationHandler(logger, context) {
    /**
     * Built once per handler and reused by every parse call.
     */
    private val dtoAdapter = jsonConverter.adapter(AnnouncementCreatedNotificationDTO::class.java)

    override fun deliver(notificationMessage: Any) {
        publishAnnouncement(notificationMessage as AnnouncementCreatedNotificationDTO)
    }

    override fun buildIntents(notificationMessage: Any): List<Intent> {
        return intentsFor(notificationMessage as AnnouncementCreatedNotificationDTO)
    }

    fun publishAnnouncement(messageDTO: AnnouncementCreatedNotificationDTO) =
        subject.onNext(messageDTO.announcementId)

    fun intentsFor(messageDTO: AnnouncementCreatedNotificationDTO): List<Intent> {
        // The plain main-screen intent comes first and the announcement view second, and the view
        // receives the same announcementId that deliver publishes.
        return listOf(createMainIntent(),
                ViewAnnouncementFragment.createIntent(context, messageDTO.announcementId))
    }

    /**
     * The !! turns a null parse result into an exception, which dispatch and route catch and
     * report.
     */
    override fun parse(notificationMessage: String) = dtoAdapter.fromJson(notificationMessage)!!
}
