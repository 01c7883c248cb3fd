/*
 * Routes a calendar summary push to the month view without opening any single event. There is no
 * deliver override, so dispatch parses and drops the payload, and route yields two intents.
 */
package app.notifications.handlers

import android.content.Context
import android.content.Intent
import app.auth.support.ScrubbingLogger
import app.notification.toYearMonth
import app.resources2.DrawableIds
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.fragment.communityCalendar.CommunityCalendarFragment
import com.almedor.resident.notifications.CommunityCalendarNotificationDTO
import json.JsonConverter

class CommunityCalendarSummaryHandler(jsonConverter: JsonConverter,
                                      logger: ScrubbingLogger,
                                      context: Context) :
        NotificationHandler(logger, context) {
    private val adapter = jsonConverter.adapter(CommunityCalendarNotificationDTO::class.java)

    override fun buildIntents(notificationMessage: Any) =
            summaryIntents(notificationMessage as CommunityCalendarNotificationDTO)

    /**
     * The main screen on community_calendar comes first, then the calendar fragment at the month
     * toYearMonth computes from the DTO. The DTO's id and calendarType play no part here.
     */
    fun summaryIntents(messageDTO: CommunityCalendarNotificationDTO) =
            listOf(MainActivity.intentFactory.createIntent(context, DrawableIds.community_calendar),
                    CommunityCalendarFragment.createIntent(context, messageDTO.toYearMonth()))

    override fun parse(notificationMessage: String) = adapter.fromJson(notificationMessage)!!
}
