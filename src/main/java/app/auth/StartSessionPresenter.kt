/*
 * Starts a session from the credentials in state. onRefresh calls loadSession unless state is
 * already initialized; loadSession marks state initialized and subscribes to the auth model's
 * status codes and progress handles. Both streams run on the background scheduler and are observed
 * on the UI scheduler. Status 2 completes startSignal once, which backs observeResume. Codes other
 * than 0, 1 and 2 are logged, and 206 also pushes an ErrorViewModel onto startSubject, which backs
 * observeSession together with each cancelled handle's request.
 */
package app.auth

import app.api.ResidentMarker
import app.auth.support.ScrubbingLogger
import app.batchupload.UploadProgressSource
import app.viewmodel.ErrorViewModel
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Completable

/**
 * Auth screen for starting session
 */
class StartSessionPresenter(
    private val authModel: ResidentMarker,
    private val backgroundScheduler: Scheduler,
    private val uiScheduler: Scheduler,
    private val logger: ScrubbingLogger
) : AuthContract.AuthPresenterBase() {

    /**
     * Set from outside; when it is null or has no credentials, loadSession returns without
     * subscribing.
     */
    override var state: AuthContract.AuthState? = null
    private var authObservable: Observable<Int>? = null
    private val startSignal = CompletableSubject.create()
    private val startSubject = BehaviorSubject.create<Any>()

    override fun observeResume(): Completable = asSignal(startSignal)

    override fun onRefresh() {
        // A state already marked initialized makes refresh a no-op, so the streams are not
        // subscribed twice.
        state?.apply {
            if (initialized) {
                return
            }
        }
        loadSession()
    }

    override fun observeSession(): Observable<Any> = asStream(startSubject)

    private fun loadSession() {
        val credentials = state?.credentials ?: return
        authObservable = authModel.getUploadStatus(credentials) as Observable<Int>
        // Flagged before subscribing, so every later onRefresh returns early.
        state = state?.copy(initialized = true)
        authObservable?.apply {
            subscribeToSession(this)
        }
    }

    private fun subscribeToSession(result: Observable<Int>) {
        val subscriptions = disposables

        subscriptions.add(
            result.subscribeOn(backgroundScheduler)
                .observeOn(uiScheduler)
                .subscribe {
                    handleStatusCode(it)
                },
            (authModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
                .subscribeOn(backgroundScheduler)
                .observeOn(uiScheduler)
                .subscribe {
                    it.cancel()
                    startSubject.onNext(it.getRequest())
                }
        )
    }

    private val logSuffix: String
        get() = " with auth server"

    /**
     * For example, 0 or 1 does nothing, 206 sends an ErrorViewModel and logs, and 500 only logs.
     */
    private fun handleStatusCode(statusCode: Int) {
        when (statusCode) {
            // these codes need no action here
            0, 1 -> Unit
            2 -> run {
                // The hasComplete check keeps a repeated status 2 from logging the start again.
                if (!startSignal.hasComplete()) {
                    logger.info("StartSessionPresenter", "starting app for successful session start$logSuffix")
                    startSignal.onComplete()
                }
            }
            else -> {
                if (statusCode == 206) {
                    startSubject.onNext(ErrorViewModel())
                }
                logger.info("StartSessionPresenter", "back to landing screen for failed auth with code $statusCode$logSuffix")
            }
        }
    }

}
