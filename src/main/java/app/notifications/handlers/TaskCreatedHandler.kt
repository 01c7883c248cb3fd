/*
 * Handles 'Task created' notifications by giving the base handler a Moshi adapter for
 * TaskCreatedNotificationDTO and the shared subject, and supplying a fixed tab index and the task
 * id.
 */
package app.notifications.handlers

import android.content.Context
import app.auth.support.ScrubbingLogger
import com.almedor.resident.notifications.TaskCreatedNotificationDTO
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The message handler for 'Task created' type of notifications
 */
class TaskCreatedHandler(
        jsonConverter: Moshi,
        logger: ScrubbingLogger,
        context: Context,
        mRequestCreatedSubject: PublishSubject<Any>
) : RequestNotificationHandler(
        logger, context, jsonConverter.adapter(TaskCreatedNotificationDTO::class.java),
        mRequestCreatedSubject) {

    override fun getTabIndex(): Int =
        0

    override fun getRequestId(message: Any): Long {
        // Only a TaskCreatedNotificationDTO is accepted; a message of any other type makes this
        // cast throw ClassCastException.
        val messageDTO = message as TaskCreatedNotificationDTO
        return getTaskId(messageDTO)
    }

    fun getTaskId(messageDTO: TaskCreatedNotificationDTO) = messageDTO.taskId

}
