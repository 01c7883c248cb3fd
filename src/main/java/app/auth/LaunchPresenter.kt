/*
 * Drives the launch screen from an integer status stream that the auth model supplies. onRefresh
 * subscribes once, holds each status for one second on the background scheduler and handles it on
 * the UI scheduler. Status 2 completes the resume signal. Statuses other than 0, 1 and 2 complete
 * the logged-in signal, and 206 also emits the model's error code on the subtitle stream.
 * Completion of the logged-in subject decides the progress values and the reported state, and
 * reset picks which event subject fires from a feature flag.
 */
package app.auth

import app.api.ResidentMarker
import app.auth.support.ScrubbingLogger
import app.core.FeatureFlagManager2
import app.core.SessionState
import app.di3.isFlagEnabled
import app.events.Event
import app.lease.FeatureFlag
import app.resources2.StringIds
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Completable

class LaunchPresenter(mAuthModel: ResidentMarker,
                      mAppBiometricsManager: SessionState,
                      mBGScheduler: Scheduler,
                      mUIScheduler: Scheduler,
                      mFeatureFlagManager: FeatureFlagManager2,
                      mLogger: ScrubbingLogger) : WizardStateView.WizardStateViewBase() {
	private val authModel: ResidentMarker = mAuthModel
	private val biometricsManager: SessionState = mAppBiometricsManager
	private val bgScheduler: Scheduler = mBGScheduler
	private val uiScheduler: Scheduler = mUIScheduler
	private val featureFlagManager: FeatureFlagManager2 = mFeatureFlagManager
	private val resumeSubject = CompletableSubject.create()
	private val logger: ScrubbingLogger = mLogger

	private val authServerSubject = PublishSubject.create<Any>()
	private val landingSubject = PublishSubject.create<Any>()
	private val loggedInSubject = CompletableSubject.create()
	private val launchSubject = PublishSubject.create<Any>()
	private var authState: WizardStateView.WizardStateHolder = WizardStateView.WizardStateHolder(false)
	private val loggedOutLayoutId = StringIds.loggedOutLayout
	private val loggedInLayoutId = StringIds.loggedInLayout
	private var authSubscription: Observable<Int>? = null

	override fun getTitleFlow(): Observable<Any> {
		return asStream(authServerSubject)
	}

	override fun setState(value: WizardStateView.WizardStateHolder) {
		authState = value
		// An animated holder also completes the logged-in signal, so isLoggedIn becomes true
		// without any status event; a completed subject stays completed.
		if (value.isAnimated()) {
			loggedInSubject.onComplete()
		}
	}

	override fun reset() {
		// With the flag on, the event goes to the title stream; otherwise it goes to the error
		// stream, since getErrorFlow exposes landingSubject.
		if (isFlagEnabled(featureFlagManager, FeatureFlag.AUTH_SERVER_SERVICE_FLAG)) {
			authServerSubject.onNext(Event.INSTANCE)
		} else {
			landingSubject.onNext(Event.INSTANCE)
		}
	}

	override fun getSubtitleFlow(): Observable<Any> {
		return asStream(launchSubject)
	}

	override fun getErrorFlow(): Observable<Any> {
		return asStream(landingSubject)
	}

	override fun getProgress(): Int {
		// Returns the logged-in layout id once logged in, and the logged-out layout id otherwise;
		// both come from StringIds.
		return if (isLoggedIn()) {
			getMaxProgress()
		} else {
			getLoggedOutLayoutId()
		}
	}

	fun isLoggedIn(): Boolean {
		return loggedInSubject.hasComplete()
	}

	fun getLoggedOutLayoutId(): Int {
		return loggedOutLayoutId
	}

	override fun getMaxProgress(): Int {
		return loggedInLayoutId
	}

	override fun getAvatarFlow(): Completable {
		return asSignal(loggedInSubject)
	}

	override fun isLoading(): Boolean {
		return biometricsManager.isActive2()
	}

	override fun getPrimaryAction(): Completable {
		return asSignal(resumeSubject)
	}

	private fun getAuthServerNote(): String {
		return " with auth server"
	}

	override fun onRefresh() {
		// Subscribes at most once and never after login: a null source leaves authSubscription
		// null so a later refresh tries again, while a non-null source blocks any further
		// subscription.
		if (!isLoggedIn() && authSubscription == null) {
			val authEvents = authModel.getPendingProgress() as Observable<Int>?
			this.authSubscription = authEvents
			if (authEvents != null) {
				scheduleLaunchCheck(authEvents)
			}
		}
	}

	private fun scheduleLaunchCheck(authEvents: Observable<Int>) {
		val disposables = this.disposables
		// Each status is held one second on bgScheduler and then delivered on uiScheduler; the
		// shared disposables own the subscription.
		val subscription = authEvents.delay(1, TimeUnit.SECONDS, bgScheduler)
				.observeOn(uiScheduler)
				.subscribe {
					onDelayTick(it)
				}
		disposables.add(subscription)
	}

	private fun onDelayTick(integer: Int) {
		handleAuthEvent(integer)
	}

	override fun getState(): WizardStateView.WizardStateHolder {
		return WizardStateView.WizardStateHolder(isLoggedIn())
	}

	private fun handleAuthEvent(i: Int) {
		when (i) {
			0, 1 -> Unit
			2 -> {
				if (!resumeSubject.hasComplete()) {
					logger.info("LaunchPresenter", "resuming app for successful session start" + getAuthServerNote())
					resumeSubject.onComplete()
				}
			}
			else -> {
				if (!loggedInSubject.hasComplete()) {
					logger.info("LaunchPresenter", "showing landing screen for user is logged out" + getAuthServerNote())
					loggedInSubject.onComplete()
				}
				// status 206 also forwards the launch code
				if (i == 206) {
					// If the model has no error code, the elvis return exits without emitting,
					// though the logged-in signal has already completed.
					launchSubject.onNext(authModel.getErrorCode()?.toInt() ?: return)
				}
			}
		}
	}
}
