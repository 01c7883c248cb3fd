/*
 * Routes a remaining-balance push to the main screen on the my_account entry. With no deliver
 * override, dispatch parses the payload and nothing is published, so only route has an effect.
 */
package app.notifications.handlers

import android.content.Context
import android.content.Intent
import app.auth.support.ScrubbingLogger
import app.resources2.DrawableIds
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.notifications.RemainingBalanceNotificationDTO
import json.JsonConverter

class RemainingBalanceNotificationHandler(jsonConverter: JsonConverter,
                                          logger: ScrubbingLogger,
                                          context: Context) :
        NotificationHandler(logger, context) {
    private val adapter = jsonConverter.adapter(RemainingBalanceNotificationDTO::class.java)

    override fun buildIntents(notificationMessage: Any): List<Intent> {
        return intentsFor(notificationMessage as RemainingBalanceNotificationDTO)
    }

    fun intentsFor(messageDTO: RemainingBalanceNotificationDTO) =
            listOf(MainActivity.intentFactory.createIntent(context, DrawableIds.my_account))

    override fun parse(notificationMessage: String) = adapter.fromJson(notificationMessage)!!
}
