/*
 * Hidden debug menu whose rows run developer actions: breaking stored auth tokens, copying the
 * Firebase installation ID, throwing or reporting test errors, blocking the main thread, resetting
 * install storage and flipping a mock-biometrics flag. onRowSelected maps a row key to one of the
 * companion's Activity? extensions and passes in the injected SessionStorage or InstallStorage.
 * The extensions accept a null activity: storage changes still happen, but messages, clipboard
 * writes and restarts are skipped. Most actions confirm with showDelayedMessage.
 */
package com.almedor.resident.fragment.settings

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.MainActivity
import com.google.firebase.installations.FirebaseInstallations
import app.events.Event
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.TimeUnit
import app.lease.BadgeType
import app.lease.FeatureToggle
import app.di3.SentryLogAdapter
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.settings.ToolbarIds
import app.session2.InstallStorage
import app.session2.SessionStorage
import app.epoxy.showDelayedMessage

class HiddenDebugMenuFragment : BaseSettingsMenuFragment() {
    override val menu: ToolbarIds.ToolbarBase by viewModel()

    private val sessionStorage: SessionStorage by inject()
    private val installStorage: InstallStorage by inject()

    /**
     * Keys are compared against ToolbarIds.constants, and unknown keys do nothing. The hintResId
     * branch throws, so the Error propagates out of this method to its caller.
     */
    override fun onRowSelected(key: Int) {
        with(ToolbarIds.constants) {
            when (key) {
                errorResId -> {
                    activity.invalidateAccessToken(sessionStorage)
                }
                actionResId -> {
                    activity.invalidateRefreshToken(sessionStorage)
                }
                iconResId -> {
                    activity.copyInstallationId()
                }
                hintResId -> {
                    throwTestError()
                }
                badgeResId -> {
                    activity.reportTestError()
                }
                footerResId -> {
                    activity.triggerAnr()
                }
                titleResId -> {
                    activity.clearInstallStorage(installStorage)
                }
                subtitleResId -> {
                    activity.clearInstallStorage(installStorage, andRestart = true)
                }
                descriptionResId -> {
                    activity.toggleMockBiometrics(installStorage)
                }
                else -> Unit
            }
        }
    }

    companion object {
        fun createIntent(
            context: Context,
        ): Intent = FragmentActivity.createIntent(
            context = context,
            fragmentName = HiddenDebugMenuFragment::class.java.name,
        )

        /**
         * The sleep starts on the main thread about 2 seconds after the message is queued, and it
         * blocks that thread for the 10 seconds the message announces.
         */
        fun Activity?.triggerAnr() {
            this?.showDelayedMessage("Triggering ANR for 10s!")

            // Blocks the main thread long enough to provoke an ANR
            Observable
                .just(Event.INSTANCE)
                .delay(2L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    try {
                        Thread.sleep(10000L)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
        }

        /**
         * The flag is read, then written back inverted under the same key, and the message names
         * the new state. For example, a stored true becomes false and the text reads "Mock
         * biometrics disabled!".
         */
        fun Activity?.toggleMockBiometrics(installStorage: InstallStorage) {
            val isMockBiometricsEnabled = installStorage.getFlag(
                "HiddenDebugMenuFragment:mockBiometricsIsEnabled",
            )

            installStorage.putBooleanForKey(
                !isMockBiometricsEnabled,
                "HiddenDebugMenuFragment:mockBiometricsIsEnabled",
            )

            this?.showDelayedMessage(
                "Mock biometrics ${
                    when (isMockBiometricsEnabled) {
                        true -> "disabled"
                        else -> "enabled"
                    }
                }!"
            )
        }

        /**
         * Acts only when a token response is stored. The new access token is a random UUID joined
         * by a dot to the second dot-separated part of the refresh token. With no refresh token
         * the access token becomes null. A refresh token without a dot gives splitToken one
         * element, and index 1 then throws.
         */
        fun Activity?.invalidateAccessToken(sessionStorage: SessionStorage) {
            sessionStorage.getAuthServerTokenResponse()?.let {
                sessionStorage.setAuthServerTokenResponse(it.copy(
                    accessToken = it.refreshToken?.let { token ->
                        val payload = splitToken(token)[1]
                        "${UUID.randomUUID()}.$payload"
                    },
                ))

                this?.showDelayedMessage("Access token invalidated!")
            }
        }

        /**
         * Replaces only the refresh token with a random UUID string and keeps the stored access
         * token. Nothing happens when no response is stored.
         */
        fun Activity?.invalidateRefreshToken(sessionStorage: SessionStorage) {
            sessionStorage.getAuthServerTokenResponse()?.let {
                sessionStorage.setAuthServerTokenResponse(it.copy(
                    refreshToken = UUID.randomUUID().toString(),
                ))

                this?.showDelayedMessage("Refresh token invalidated!")
            }
        }

        /**
         * The ID arrives asynchronously, and the listener copies it under a fixed label. With a
         * null activity the clipboard lookup yields null, so nothing is copied and no message is
         * shown.
         */
        fun Activity?.copyInstallationId() {
            val builder = FirebaseInstallations.getInstance()

            builder.id.addOnSuccessListener {
                val clipboard = getClipboardManager()
                val label = "com.example.resident.android token"
                val text = it
                clipboard?.setPrimaryClip(ClipData.newPlainText(label, text))

                this?.showDelayedMessage("Device Token copied to clipboard")
            }
        }

        private fun Context?.getClipboardManager(): ClipboardManager? {
            // Returns null for a null context or when the service is not a ClipboardManager,
            // instead of throwing.
            return this?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        }

        /**
         * Feature toggles and badge state are both reset before the branch. Without restart only a
         * message is shown. With restart, MainActivity is started with NEW_TASK and CLEAR_TASK,
         * which removes the existing task's activities so the app reopens from MainActivity.
         */
        fun Activity?.clearInstallStorage(
            installStorage: InstallStorage,
            andRestart: Boolean = false,
        ) {
            FeatureToggle.clearAll(installStorage)
            BadgeType.resetAll(installStorage)

            when (andRestart.not()) {
                true -> {
                    this?.showDelayedMessage("Cleared!")
                }
                else -> {
                    this?.apply {
                        MainActivity
                            .createIntent(this)
                            .apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            }
                            .let(this::startActivity)
                    }
                }
            }
        }

        fun throwTestError() {
            // Thrown as an Error, not an Exception, with a timestamped message so separate test
            // crashes can be told apart.
            throw Error(createTestError())
        }

        fun Activity?.reportTestError() {
            // Builds a SentryLogAdapter from a stream that emits true and hands it a new
            // timestamped Error with a tag and a note. That Error is logged but never thrown.
            SentryLogAdapter(Observable.just(true))
                .logThrowable(
                    Error(createTestError()),
                    "HiddenDebugMenuFragment",
                    "For testing purposes",
                )

            this?.showDelayedMessage("Reporting!")
        }

        // Dot-separated parts of the token, trailing empty parts dropped
        private fun splitToken(token: String): Array<String> {
            // For example, "x.y." gives ["x", "y"], while "x" gives only ["x"].
            return token.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        }

        private fun createTestError(): String {
            // Milliseconds since the epoch make each call's message differ from earlier ones.
            return "Test error ${System.currentTimeMillis()}"
        }
    }
}
