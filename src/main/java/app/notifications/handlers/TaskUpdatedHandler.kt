/*
 * Handles 'Task updated' notifications by giving the base handler a Moshi adapter for
 * TaskUpdatedNotificationDTO and the shared subject; unlike the created handler it does not
 * override the tab index.
 */
package app.notifications.handlers

import android.content.Context
import app.auth.support.ScrubbingLogger
import com.almedor.resident.notifications.TaskUpdatedNotificationDTO
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The message handler for 'Task updated' type of notifications
 */
class TaskUpdatedHandler(
        jsonConverter: Moshi,
        logger: ScrubbingLogger,
        context: Context,
        mTaskUpdatedSubject: PublishSubject<Any>
) : RequestNotificationHandler(
        logger, context, jsonConverter.adapter(TaskUpdatedNotificationDTO::class.java),
        mTaskUpdatedSubject) {

    override fun getRequestId(message: Any): Long {
        // A message of any other type makes this cast throw ClassCastException.
        val messageDTO = message as TaskUpdatedNotificationDTO
        return getTaskId(messageDTO)
    }

    fun getTaskId(messageDTO: TaskUpdatedNotificationDTO) = messageDTO.taskId

}
