/*
 * Handles 'Violation updated' notifications by giving the base violation handler a Moshi adapter
 * for ViolationUpdatedNotificationDTO and the shared subject, and reading the violation id from
 * the message.
 */
package app.notifications.handlers

import android.content.Context
import app.auth.support.ScrubbingLogger
import com.almedor.resident.notifications.ViolationUpdatedNotificationDTO
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The message handler for 'Violation Updated' type of notifications
 */

class ViolationUpdatedHandler(
        jsonConverter: Moshi,
        logger: ScrubbingLogger,
        context: Context,
        mViolationUpdatedSubject: PublishSubject<Any>
) : ViolationNotificationHandler(
        logger, context, jsonConverter.adapter(ViolationUpdatedNotificationDTO::class.java),
        mViolationUpdatedSubject) {

    override fun getViolationId(message: Any): Long {
        val messageDTO = message as ViolationUpdatedNotificationDTO
        // messageDTO has the static DTO type, so this call resolves to the typed overload below
        // instead of recursing into this method.
        return getViolationId(messageDTO)
    }

    fun getViolationId(messageDTO: ViolationUpdatedNotificationDTO) = messageDTO.violationId

}
