/*
 * Base for violation push handlers. Subclasses give the JSON adapter and extract a Long violation
 * id from the parsed object. deliver emits that id on the subject, and buildIntents uses it to
 * open ViolationActivity after the main screen intent.
 */
package app.notifications.handlers

import android.content.Context
import android.content.Intent
import app.auth.support.ScrubbingLogger
import com.almedor.resident.activity.violations.ViolationActivity
import com.squareup.moshi.JsonAdapter
import subjects.EventSubject

abstract class ViolationNotificationHandler(logger: ScrubbingLogger,
                                            context: Context,
                                            private val adapter: JsonAdapter<*>,
                                            private val subject: EventSubject<Long>) :
        NotificationHandler(logger, context) {
    abstract fun getViolationId(messageDTO: Any): Long

    override fun deliver(notificationMessage: Any) {
        subject.onNext(getViolationId(notificationMessage))
    }

    override fun buildIntents(notificationMessage: Any): List<Intent> {
        return listOf(createMainIntent(),
                ViolationActivity.createIntent(context, getViolationId(notificationMessage)))
    }

    /**
     * The adapter is typed JsonAdapter<*>, so the parsed value is returned as Any, and !! makes a
     * null result throw.
     */
    override fun parse(notificationMessage: String): Any {
        return adapter.fromJson(notificationMessage)!!
    }
}
