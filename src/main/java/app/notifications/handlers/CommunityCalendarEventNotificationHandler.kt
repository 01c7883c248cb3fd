/*
 * Routes a calendar event push to the matching calendar screens. Because deliver is not
 * overridden, dispatch parses the payload and nothing is published; route builds three intents
 * from one CommunityCalendarNotificationDTO.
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

class CommunityCalendarEventNotificationHandler(jsonConverter: JsonConverter,
                                                logger: ScrubbingLogger,
                                                context: Context) :
        NotificationHandler(logger, context) {
    private val adapter = jsonConverter.adapter(CommunityCalendarNotificationDTO::class.java)

    override fun buildIntents(notificationMessage: Any) =
            calendarIntents(notificationMessage as CommunityCalendarNotificationDTO)

    /**
     * The list runs from the main screen on community_calendar, to the month view computed by
     * toYearMonth, to the event view chosen by id and calendarType. A missing id becomes an empty
     * string instead of an exception.
     */
    fun calendarIntents(messageDTO: CommunityCalendarNotificationDTO) =
            listOf(MainActivity.intentFactory.createIntent(context, DrawableIds.community_calendar),
                    CommunityCalendarFragment.createIntent(context, messageDTO.toYearMonth()),
                    ViewCalendarEventFragment.createIntent(context, messageDTO.id ?: "", messageDTO.calendarType))

    override fun parse(notificationMessage: String) = adapter.fromJson(notificationMessage)!!
}
