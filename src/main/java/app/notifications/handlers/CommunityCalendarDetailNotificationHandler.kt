/*
 * Opens community calendar screens for a tapped calendar push. There is no deliver override, so
 * dispatch only parses the payload and drops it, and all the work happens in route.
 */
package app.notifications.handlers

import android.content.Context
import app.auth.support.ScrubbingLogger
import app.notification.toYearMonth
import app.resources2.DrawableIds
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.fragment.communityCalendar.CommunityCalendarFragment
import com.almedor.resident.fragment.communityCalendar.ViewCalendarEventFragment
import com.almedor.resident.notifications.CommunityCalendarNotificationDTO
import json.JsonConverter

class CommunityCalendarDetailNotificationHandler(jsonConverter: JsonConverter,
                                                 logger: ScrubbingLogger,
                                                 context: Context) :
        NotificationHandler(logger, context) {
    private val adapter = jsonConverter.adapter(CommunityCalendarNotificationDTO::class.java)

    override fun buildIntents(notificationMessage: Any) =
            calendarIntents(notificationMessage as CommunityCalendarNotificationDTO)

    /**
     * Intents go from general to specific: the main screen on community_calendar, then the
     * calendar at the month toYearMonth derives from the DTO, then the single event by id and
     * calendarType. A null id is passed on as an empty string rather than failing.
     */
    fun calendarIntents(messageDTO: CommunityCalendarNotificationDTO) =
            listOf(MainActivity.intentFactory.createIntent(context, DrawableIds.community_calendar),
                    CommunityCalendarFragment.createIntent(context, messageDTO.toYearMonth()),
                    ViewCalendarEventFragment.createIntent(context, messageDTO.id ?: "", messageDTO.calendarType))

    override fun parse(notificationMessage: String) = adapter.fromJson(notificationMessage)!!
}
