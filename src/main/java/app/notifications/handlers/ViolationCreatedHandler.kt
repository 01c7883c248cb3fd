/*
 * Handles 'Violation created' notifications by giving the base violation handler a Moshi adapter
 * for ViolationCreatedNotificationDTO and the shared subject, and reading the violation id from
 * the message.
 */
package app.notifications.handlers

import android.content.Context
import app.auth.support.ScrubbingLogger
import com.almedor.resident.notifications.ViolationCreatedNotificationDTO
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The message handler for 'Violation created' type of notifications
 */
class ViolationCreatedHandler(
        jsonConverter: Moshi,
        logger: ScrubbingLogger,
        context: Context,
        mViolationCreatedSubject: PublishSubject<Any>
) : ViolationNotificationHandler(
        logger, context, jsonConverter.adapter(ViolationCreatedNotificationDTO::class.java),
        mViolationCreatedSubject) {

    override fun getViolationId(message: Any): Long {
        val messageDTO = message as ViolationCreatedNotificationDTO
        // messageDTO has the static DTO type, so this call resolves to the typed overload below
        // instead of recursing into this method.
        return getViolationId(messageDTO)
    }

    fun getViolationId(messageDTO: ViolationCreatedNotificationDTO) = messageDTO.violationId

}
