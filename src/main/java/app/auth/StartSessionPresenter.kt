package app.auth

import app.api.ResidentMarker
import app.auth.support.ScrubbingLogger
import app.viewmodel.ErrorViewModel
import dd.h_2
import dd.m_2

/**
 * Auth screen for starting session
 */
class StartSessionPresenter(
    private val authModel: ResidentMarker,
    private val backgroundScheduler: m_2,
    private val uiScheduler: m_2,
    private val logger: ScrubbingLogger
) : StartSessionContract.AuthPresenterBase() {

    override var state: StartSessionContract.AuthState? = null
    private var authObservable: h_2<Int>? = null
    private val startSignal = xd.b_2.n()
    private val startSubject = xd.a_2.c0<Any>()

    override fun observeResume(): dd.b_2 = asSignal(startSignal)

    /**
     * A session is started at most once per state; a null state goes on to loadSession, which
     * returns at once.
     */
    override fun onRefresh() {
        state?.apply {
            if (initialized) {
                return
            }
        }
        loadSession()
    }

    override fun observeSession(): h_2<Any> = asStream(startSubject)

    private fun loadSession() {
        val credentials = state?.credentials ?: return
        authObservable = authModel.startSession(credentials)
        // Marked initialized before subscribing, so a later refresh cannot start a second session.
        state = state?.copy(initialized = true)
        authObservable?.apply {
            subscribeToSession(this)
        }
    }

    private fun subscribeToSession(result: h_2<Int>) {
        val subscriptions = subscriptions()

        // Status codes and session errors are both moved through the background and UI schedulers.
        subscriptions.add(
            result.U(backgroundScheduler)
                .L(uiScheduler)
                .Q {
                    handleStatusCode(it)
                },
            authModel.observeSessionErrors(false)
                .U(backgroundScheduler)
                .L(uiScheduler)
                .Q {
                    it.markHandled()
                    startSubject.d(it.getRequest())
                }
        )
    }

    private val logSuffix: String
        get() = " with auth server"

    private fun handleStatusCode(statusCode: Int) {
        // 0 and 1 are ignored. 2 fires startSignal once. Any other code is logged, and only 206
        // also posts an ErrorViewModel.
        when (statusCode) {
            // these codes need no action here
            0, 1 -> Unit
            2 -> run {
                if (!startSignal.o()) {
                    logger.info("StartSessionPresenter", "starting app for successful session start$logSuffix")
                    startSignal.c()
                }
            }
            else -> {
                if (statusCode == 206) {
                    startSubject.d(ErrorViewModel())
                }
                logger.info("StartSessionPresenter", "back to landing screen for failed auth with code$logSuffix")
            }
        }
    }

}
