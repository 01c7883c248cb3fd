/*
 * Base for request push handlers whose subclasses supply the JSON adapter and the way to read a
 * Long request id from the parsed object. The id from getRequestId feeds deliver, which emits it
 * on the subject, and buildIntents, which opens RequestActivity on it after the main screen.
 */
package app.notifications.handlers

import android.content.Context
import android.content.Intent
import app.auth.support.ScrubbingLogger
import com.almedor.resident.activity.requests.RequestActivity
import com.squareup.moshi.JsonAdapter
import subjects.EventSubject

abstract class RequestNotificationHandler(logger: ScrubbingLogger,
                                          context: Context,
                                          private val adapter: JsonAdapter<*>,
                                          private val subject: EventSubject<Long>) :
        NotificationHandler(logger, context) {
    abstract fun getRequestId(messageDTO: Any): Long

    /**
     * Tab passed to RequestActivity; it is 1 unless a subclass overrides it.
     */
    open fun getTabIndex(): Int {
        return 1
    }

    override fun deliver(notificationMessage: Any) {
        subject.onNext(getRequestId(notificationMessage))
    }

    override fun buildIntents(notificationMessage: Any): List<Intent> {
        return listOf(createMainIntent(),
                RequestActivity.createIntent(context, getRequestId(notificationMessage), getTabIndex()))
    }

    override fun parse(notificationMessage: String): Any {
        return adapter.fromJson(notificationMessage)!!
    }
}
