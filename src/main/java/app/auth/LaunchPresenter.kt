package app.auth

import app.api.ResidentMarker
import app.auth.support.ScrubbingLogger
import app.core.FeatureFlagManager2
import app.core.SessionState
import app.di3.isFlagEnabled
import app.events.Event
import app.lease.FeatureFlag
import app.resources2.StringIds
import dd.h_2
import dd.m_2
import java.util.concurrent.TimeUnit
import xd.c_2

class LaunchPresenter(mAuthModel: ResidentMarker,
                      mAppBiometricsManager: SessionState,
                      mBGScheduler: m_2,
                      mUIScheduler: m_2,
                      mFeatureFlagManager: FeatureFlagManager2,
                      mLogger: ScrubbingLogger) : WizardStateView.WizardStateViewBase() {
	private val authModel: ResidentMarker = mAuthModel
	private val biometricsManager: SessionState = mAppBiometricsManager
	private val bgScheduler: m_2 = mBGScheduler
	private val uiScheduler: m_2 = mUIScheduler
	private val featureFlagManager: FeatureFlagManager2 = mFeatureFlagManager
	private val resumeSubject = xd.b_2.n()
	private val logger: ScrubbingLogger = mLogger

	private val authServerSubject = c_2.c0<Any?>()
	private val landingSubject = c_2.c0<Any?>()
	private val loggedInSubject = xd.b_2.n()
	private val launchSubject = c_2.c0<Any?>()
	private var authState: WizardStateView.WizardStateHolder = WizardStateView.WizardStateHolder(false)
	private val loggedOutLayoutId = StringIds.loggedOutLayout
	private val loggedInLayoutId = StringIds.loggedInLayout
	private var authSubscription: h_2<Int>? = null

	override fun getTitleFlow(): h_2<Any?> {
		return eventStream(authServerSubject)
	}

	/**
	 * An animated state calls c() on loggedInSubject, the subject that isLoggedIn and
	 * getAvatarFlow also read.
	 */
	override fun setState(value: WizardStateView.WizardStateHolder) {
		authState = value
		if (value.isAnimated()) {
			loggedInSubject.c()
		}
	}

	/**
	 * The flag decides which flow fires: authServerSubject feeds getTitleFlow, and landingSubject
	 * feeds getErrorFlow.
	 */
	override fun reset() {
		if (isFlagEnabled(featureFlagManager, FeatureFlag.AUTH_SERVER_SERVICE_FLAG)) {
			authServerSubject.d(Event)
		} else {
			landingSubject.d(Event)
		}
	}

	override fun getSubtitleFlow(): h_2<Any?> {
		return eventStream(launchSubject)
	}

	override fun getErrorFlow(): h_2<Any?> {
		return eventStream(landingSubject)
	}

	override fun getProgress(): Int {
		// Both branches return layout ids, not a progress amount.
		return if (isLoggedIn()) {
			getMaxProgress()
		} else {
			getLoggedOutLayoutId()
		}
	}

	fun isLoggedIn(): Boolean {
		return loggedInSubject.o()
	}

	fun getLoggedOutLayoutId(): Int {
		return loggedOutLayoutId
	}

	override fun getMaxProgress(): Int {
		return loggedInLayoutId
	}

	override fun getAvatarFlow(): dd.b_2 {
		return completionOf(loggedInSubject)
	}

	override fun isLoading(): Boolean {
		return biometricsManager.isActive2()
	}

	override fun getPrimaryAction(): dd.b_2 {
		return completionOf(resumeSubject)
	}

	private fun getAuthServerNote(): String {
		return " with auth server"
	}

	override fun onRefresh() {
		// Subscribes at most once while logged out. A null stream leaves authSubscription null, so
		// a later refresh asks again.
		if (!isLoggedIn() && authSubscription == null) {
			val authEvents = authModel.observeAuth()
			this.authSubscription = authEvents
			if (authEvents != null) {
				scheduleLaunchCheck(authEvents)
			}
		}
	}

	private fun scheduleLaunchCheck(authEvents: h_2<Int>) {
		val disposables = subscriptions()
		// Events pass through a 1-second timed operator on bgScheduler and are handled on
		// uiScheduler.
		val subscription = authEvents.o(1, TimeUnit.SECONDS, bgScheduler)
				.L(uiScheduler)
				.Q {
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
		// 0 and 1 are ignored. 2 resumes the app. Every other value shows the landing state. The
		// o() checks keep repeated events from calling c() again.
		when (i) {
			0, 1 -> Unit
			2 -> {
				if (!resumeSubject.o()) {
					logger.info("LaunchPresenter", "resuming app for successful session start" + getAuthServerNote())
					resumeSubject.c()
				}
			}
			else -> {
				if (!loggedInSubject.o()) {
					logger.info("LaunchPresenter", "showing landing screen for user is logged out" + getAuthServerNote())
					loggedInSubject.c()
				}
				// status 206 also forwards the launch code
				if (i == 206) {
					// If there is no launch code, return skips the emit.
					launchSubject.d(authModel.getLaunchCode()?.toInt() ?: return)
				}
			}
		}
	}
}
