/*
 * Drives a biometrics prompt flow through three subjects that are exposed only as wrapped streams.
 * start and stopPlayback push a title and message pair to the alert stream. seekTo maps a
 * BiometricPrompt error code to a result triple. onPlaybackEnded records that biometrics are
 * enabled and completes the trigger signal. All text comes from resource ids through the injected
 * string loaders, with the same user-event string used as the format argument.
 */
package app.account.password

import androidx.biometric.BiometricPrompt
import app.resources2.ResourceIds
import app.session2.InstallStorage
import util.EmailValidator
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Completable

class InstallPresenter(
    private val installStorage: InstallStorage,
    private val loadString: (Int) -> String,
    private val loadStringFormat: (Int, Array<String>) -> String) : PlayerController.PlayerControllerBase() {

    private val alertSubject = PublishSubject.create<Pair<String, String>>()
    private val resultSubject = PublishSubject.create<Triple<String, String, Boolean>>()
    private val triggerSubject = CompletableSubject.create()

    private val alertStream = asStream(alertSubject)
    private val resultStream = asStream(resultSubject)
    private val triggerCompletable = asSignal(triggerSubject)

    override fun getPlaybackState(): Observable<*> {
        return resultStream
    }

    override fun start() {
        // Records that the call to action was seen before the first alert is pushed.
        installStorage.setHasSeenBiometricsCallToAction(true)
        emitAlert()
    }

    override fun onPlaybackEnded() {
        installStorage.setAreBiometricsEnabled(true)
        // Only the first call completes the trigger, but every call still stores the enabled flag.
        if (!triggerSubject.hasComplete()) {
            triggerSubject.onComplete()
        }
    }

    override fun stopPlayback() {
        emitAlert()
    }

    override fun seekTo(position: Int) {
        var errorMsgResId = ResourceIds.app_permission_details_title
        var shouldAlert = true
        // Any other code keeps the default message and alerts. A permanent lockout switches the
        // message and clears the alert flag. A temporary lockout switches the message but still
        // alerts.
        when (position) {
            BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                errorMsgResId = ResourceIds.app_delete_permission
                shouldAlert = false
            }
            BiometricPrompt.ERROR_LOCKOUT -> {
                errorMsgResId = ResourceIds.app_account_delete_success
            }
        }
        val userEvent = loadString(ResourceIds.account_deleted_logged_out)
        val message = loadStringFormat(errorMsgResId, arrayOf(userEvent))
        // Both the title and the message pass through stripMarkup, so the triple carries plain
        // text.
        val sanitizedTitle = toPlainText(loadStringFormat(ResourceIds.app_delete_confirm_message, arrayOf(userEvent)))
        val sanitizedMessage = toPlainText(message)
        resultSubject.onNext(Triple(sanitizedTitle, sanitizedMessage, shouldAlert))
    }

    override fun getPositionStream(): Observable<*> {
        return alertStream
    }

    override fun getErrorStream(): Completable {
        return triggerCompletable
    }

    private fun toPlainText(text: String): String {
        return EmailValidator.stripMarkup(text)
    }

    private fun emitAlert() {
        val userEvent = loadString(ResourceIds.account_deleted_logged_out)
        val title = loadStringFormat(ResourceIds.delete_account_title, arrayOf(userEvent))
        val message = loadString(ResourceIds.delete_account_message)
        alertSubject.onNext(title to message)
    }
}
