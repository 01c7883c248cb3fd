/*
 * Drives a screen that verifies the user by biometrics or password through a single integer state.
 * Every state change is pushed into a behaviour subject, and four mapped streams turn each state
 * into progress, password, options and input-enabled values for the view. Biometric prompt
 * requests, error dialogs and close requests go out as events. A password check is started through
 * the balance query and its status and errors are watched until they end. Authentication and
 * cancellation are one-shot completions.
 */
package com.almedor.resident.activity.security

import android.view.View
import androidx.biometric.BiometricPrompt
import app.batchupload.UploadProgressSource
import app.listmodels.ApiError
import events.ErrorEvent
import app.events.Event
import util.normalize
import app.core.SessionState
import app.viewmodel.ErrorViewModel
import app.api.BalanceQuery
import app.resources2.StringIds
import app.presenter.base.RetryPolicy
import app.presenter.base.Updatable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observable

class PasswordVerificationPresenter(
        private val mAppBiometricsManager: SessionState,
        private val mPasswordVerificationModel: BalanceQuery,
        private val mLoadString: (Int) -> String,
        private val mLoadStringFormat: (Int, Array<String>) -> String
) : PasswordVerificationContract.ViewModel()  {

    /**
     * Has no starting value, so the mapped streams emit nothing until a state change or
     * refreshState pushes one; start() does not push.
     */
    private val stateSubject = BehaviorSubject.create<Int>()
    private val ruleOneStream = stateSubject
            .map { mapRuleOneVisibility(it) }

    private val ruleThreeStream = stateSubject
            .map { mapRuleThreeVisibility(it) }

    private val ruleTwoStream = stateSubject
            .map { mapRuleTwoVisibility(it) }

    private val ruleFourStream = stateSubject
            .map { mapRuleFourState(it) }


    private val closeSubject = PublishSubject.create<Event>()
    private val messageSubject = PublishSubject.create<Pair<String, String>>()
    private val errorSubject = BehaviorSubject.create<ErrorEvent<ApiError>>()
    private val errorDialogSubject = PublishSubject.create<Pair<String, String>>()
    /**
     * A CompletableSubject terminates only once, so a second success or cancel emits nothing
     * further.
     */
    private val authenticatedSubject = CompletableSubject.create()
    private val cancelSubject = CompletableSubject.create()

    /**
     * Built once at construction; showResetPasswordDialog builds the same text again on each call.
     */
    private val title: String = mLoadStringFormat(StringIds.enterYourCredentialToContinue,
            arrayOf(mLoadString(StringIds.credentialPrivacy)))

    /**
     * Starts in the biometric state, so a first start() asks for the biometric prompt.
     */
    private var currentState: Int = PasswordVerificationContract.STATE_BIOMETRIC

    private val closeStream = asStream(closeSubject)
    private val messageStream = asStream(messageSubject)
    private val errorStream = asStream(errorSubject)
    private val errorDialogStream = asStream(errorDialogSubject)
    private val authenticatedStream = asSignal(authenticatedSubject)
    private val cancelStream = asSignal(cancelSubject)

    override fun getState(): Int = currentState
    override fun setState(state: Int) {
        this.currentState = state
    }

    override fun progressVisibility() = ruleOneStream
    override fun passwordVisibility() = ruleTwoStream
    override fun errors() = errorStream
    override fun errorDialogs() = errorDialogStream
    override fun biometricPromptRequests() = messageStream
    override fun closeRequests() = closeStream
    override fun authenticated() = authenticatedStream
    override fun cancelled() = cancelStream
    override fun optionsVisibility() = ruleThreeStream
    override fun passwordInputEnabled() = ruleFourStream
    override fun getPromptTitle(): String {
        return title
    }

    /**
     * Only the biometric state emits a prompt request; every other state does nothing.
     */
    override fun start() {
        when(getState()) {
            PasswordVerificationContract.STATE_BIOMETRIC -> {
                showResetPasswordDialog()
            }
        }
    }

    override fun onUsePassword() {
        setState(PasswordVerificationContract.STATE_PASSWORD)
        stateSubject.onNext(getState())
    }

    override fun onUseBiometrics() {
        setState(PasswordVerificationContract.STATE_BIOMETRIC)
        stateSubject.onNext(getState())
        showResetPasswordDialog()
    }

    /**
     * Always reports back as handled. Only from the password state does it return to options and
     * send a close request; in every other state it changes nothing.
     */
    override fun handleBack(): Boolean {
        if (getState() == PasswordVerificationContract.STATE_PASSWORD) {
            setState(PasswordVerificationContract.STATE_OPTIONS)
            stateSubject.onNext(getState())
            closeSubject.onNext(Event.INSTANCE)
        }
        return true
    }

    override fun refreshState() {
        stateSubject.onNext(getState())
    }

    override fun showPasswordEntry() {
        setState(PasswordVerificationContract.STATE_PASSWORD)
        stateSubject.onNext(getState())
    }

    /**
     * An empty password publishes an error without creating a verification. Otherwise a close
     * request goes out, then a new verification is watched for status and errors under
     * disposables.
     */
    override fun verifyPassword(password: String) {
        // Only a zero-length string counts as empty, so " " goes on to verification.
        if (password.isEmpty()) {
            ErrorEvent(ErrorViewModel(8, mLoadString(StringIds.emptyPassword)), errorSubject).send()
        } else {
            closeSubject.onNext(Event.INSTANCE)
            // The new verification gets the password before its status stream is requested with
            // load(false).
            val verification = mPasswordVerificationModel.getBalance()
            verification.update(password)
            disposables.add(
                    subscribeToPasswordVerificationStatus(verification, verification.load(false) as Observable<Int>),
                    subscribeToPasswordVerificationErrors(mPasswordVerificationModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>))
        }
    }

    /**
     * Each status reloads the verification, with the retry flag taken from
     * RetryPolicy.shouldRetry. Status 0 moves to the verifying state, 1 counts as success, and any
     * other value, for example 2, sends a failure error with code 8.
     */
    private fun subscribeToPasswordVerificationStatus(
            verification: Updatable,
            statusStream: Observable<Int>): Disposable =
            statusStream.subscribe { status ->
                verification.load(RetryPolicy.shouldRetry(status))

                // 0: the password is being checked, 1: the password was accepted
                if (status == 0) {
                    setState(PasswordVerificationContract.STATE_VERIFYING)
                    stateSubject.onNext(getState())
                } else if (status == 1) {
                    onBiometricSuccess()
                } else {
                    ErrorEvent(ErrorViewModel(8, mLoadString(StringIds.passwordVerificationFailed)), errorSubject).send()
                }
            }

    private fun normalizeMessage(message: String): String = message.normalize()

    /**
     * Each failed upload handle is cancelled before its request is published as an error event.
     */
    private fun subscribeToPasswordVerificationErrors(errors: Observable<UploadProgressSource.UploadHandle>): Disposable =
            errors.subscribe {
                it.cancel()
                ErrorEvent(it.request, errorSubject).send()
            }

    /**
     * The argument is compared with BiometricPrompt error codes: ERROR_LOCKOUT selects
     * nextTypoWillReset, ERROR_LOCKOUT_PERMANENT selects lastChanceTypo, and any other code
     * selects loginInvalid. The dialog gets the fixed try-again text as its first item and the
     * selected text as its second, both normalised.
     */
    override fun onBiometricError(retryCount: Int) {
        val resId = if (retryCount == BiometricPrompt.ERROR_LOCKOUT) {
            StringIds.nextTypoWillReset

        } else if (retryCount == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
            StringIds.lastChanceTypo
        } else {
            StringIds.loginInvalid
        }
        val login = mLoadString(StringIds.credentialPrivacy)
        val messageWithLogin =
                normalizeMessage(mLoadStringFormat(StringIds.incorrectPasswordTryAgainSomeLogin, arrayOf(login)))
        val message = normalizeMessage(mLoadStringFormat(resId, arrayOf(login)))

        errorDialogSubject.onNext(Pair(messageWithLogin, message))
    }

    /**
     * Session state is reset before completion, so subscribers to authenticated() see it already
     * reset.
     */
    override fun onBiometricSuccess() {
        mAppBiometricsManager.reset()
        authenticatedSubject.onComplete()
    }

    override fun onCancel() {
        cancelSubject.onComplete()
    }

    /**
     * Emits the pair (prompt text, use-password hint) that the view takes as the prompt title and
     * negative button text.
     */
    private fun showResetPasswordDialog() {
        val message = mLoadStringFormat(StringIds.enterYourCredentialToContinue, arrayOf(mLoadString(StringIds.credentialPrivacy)))
        val hint = mLoadString(StringIds.usePasswordInstead)
        messageSubject.onNext(Pair(message, hint))
    }

    /**
     * With STATE_VERIFYING the progress stream gives VISIBLE, and every other state gives GONE.
     */
    private fun mapRuleOneVisibility(state: Int): Int =
            if (state == PasswordVerificationContract.STATE_VERIFYING) View.VISIBLE else View.GONE

    private fun mapRuleTwoVisibility(state: Int): Int =
            if (state == PasswordVerificationContract.STATE_PASSWORD) View.VISIBLE else View.GONE

    /**
     * Both the options state and the biometric state show the options; the password and verifying
     * states hide them.
     */
    private fun mapRuleThreeVisibility(state: Int): Int = when(state) {
        PasswordVerificationContract.STATE_OPTIONS, PasswordVerificationContract.STATE_BIOMETRIC -> View.VISIBLE
        else -> View.GONE
    }

    private fun mapRuleFourState(state: Int): Boolean = state == PasswordVerificationContract.STATE_PASSWORD
}
