/*
 * Base for push handlers, with two entry points over one parse step. dispatch parses and then
 * hands the object to deliver, while route parses and then hands it to buildIntents. Each call
 * parses the raw string again, and any exception from either step is reported and swallowed.
 */
package app.notifications.handlers

import android.content.Context
import android.content.Intent
import app.auth.support.ScrubbingLogger
import com.almedor.resident.activity.MainActivity

abstract class NotificationHandler(private val logger: ScrubbingLogger,
                                   protected val context: Context) {
    fun dispatch(notificationMessage: String) {
        try {
            val dto = parse(notificationMessage)
            deliver(dto)
        } catch (exception: Exception) {
            logger.report(exception, "NotificationHandler", "Dispatching push message failed")
        }
    }

    protected fun createMainIntent() = MainActivity.intentFactory.createIntent(context)

    fun route(notificationMessage: String): List<Intent> =
        try {
            val dto = parse(notificationMessage)
            buildIntents(dto)
        } catch (exception: Exception) {
            logger.report(exception, "NotificationHandler", "Routing push message failed")
            // A failed route yields no intents instead of throwing.
            emptyList()
        }

    abstract fun parse(notificationMessage: String): Any
    /**
     * The default does nothing, so handlers that only route need no override.
     */
    open fun deliver(dto: Any) {}
    abstract fun buildIntents(dto: Any): List<Intent>
}
