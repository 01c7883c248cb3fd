/*
 * Runs biometric enrollment as a screen driven by the injected view model, with the model deciding
 * each step and the activity carrying it out. In onStart the activity subscribes to three model
 * streams: pairs open a biometric prompt, triples show an error dialog, and any error-stream item
 * opens the destination intent. Prompt results come back through one shared callback, which
 * reports errors and success to the model. The caller's destination intent travels as an extra set
 * by createIntent and is started when the model signals it or the user skips.
 */
package com.almedor.resident.activity.security

import app.analytics2.BiometricsAnalytics
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.biometric.BiometricPrompt
import app.store.BaseActivity
import app.ui.helpers.DialogBuilders
import app.ui.helpers.onNegativeSimple as onNegativeClick
import app.ui.helpers.onPositiveSimple as onPositiveClick
import app.account.password.PlayerController
import app.epoxy.BiometricPromptHelper
import app.core.ActionLauncher
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.StringIds
import androidx.core.content.ContextCompat

class EnrollBiometricsActivity : BaseActivity() {

    private val model: PlayerController.PlayerControllerBase by viewModel()

    private val service: ActionLauncher by inject()
    /**
     * Holds the prompt currently shown, or null when none is; the callbacks only act while it is
     * non-null.
     */
    private var biometricPrompt: BiometricPromptHelper? = null
    /**
     * Each result is posted to the main looper. Results are dropped if no prompt is held when the
     * post runs.
     */
    private val authCallback = object : BiometricPromptHelper.BiometricCallback {
        // Hands the prompt's error code to the model.
        override fun onError(errorCode: Int, errString: CharSequence) {
            Handler(Looper.getMainLooper()).post {
                if (biometricPrompt != null) {
                    model.seekTo(errorCode)
                }
            }
        }

        // On success, logs the enabled action before telling the model that enrollment ended.
        override fun onSuccess(result: BiometricPrompt.AuthenticationResult) {
            Handler(Looper.getMainLooper()).post {
                if (biometricPrompt != null) {
                    service.launchAction(BiometricsAnalytics.BIOMETRICS_CTA_ENABLED)
                    model.onPlaybackEnded()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.enrollBiometricsLayout)
    }

    override fun onStart() {
        super.onStart()

        // Each stream element is cast unchecked, so an element that is not a Pair or Triple of
        // Strings throws inside its subscriber.
        disposables.add(
                model.positionStream
                        .subscribe { (it as Pair<*, *>).let { (title, negative) -> onCredentialsReady(title as String, negative as String) } },
                model.playbackState
                        .subscribe { (it as Triple<*, *, *>).let { (title, message, retry) -> showErrorDialog(title as String, message as String, retry as Boolean) } },
                model.errorStream
                        .subscribe { openDestination() })

        // Called after the subscriptions are in place so the handlers above receive whatever
        // start() emits.
        model.start()
    }

    private fun onCredentialsReady(title: String, negativeButtonText: String) {
        // Only one prompt is kept: the field is cleared before the old prompt is cancelled, then
        // replaced by the new one.
        val previousPrompt = biometricPrompt
        if (previousPrompt != null) {
            biometricPrompt = null
            previousPrompt.cancelAuthentication()
        }
        // Prompts deliver on the main thread's executor, which holds no thread of its own (the
        // library keeps the executor past this activity, through a rotation).
        val prompt = BiometricPromptHelper(this,
            ContextCompat.getMainExecutor(this), authCallback)
        biometricPrompt = prompt
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setNegativeButtonText(negativeButtonText)
                .build()
        // Results arrive later through authCallback, not as a return value.
        prompt.authenticate(promptInfo)
    }

    private fun openDestination() {
        // The typed getParcelableExtra overload is only available from API 33
        val destination = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("destination", Intent::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Intent>("destination")
        }
        // Starts the intent stored by createIntent; this activity is not finished here.
        startActivity(destination)
    }


    /**
     * The dialog cannot be dismissed by back or an outside touch, so the user must pick a button.
     * Cancel is always present and logs the skipped action before opening the destination. Try
     * again is added only when canRetry is true and calls model.stopPlayback().
     */
    private fun showErrorDialog(title: String, message: String, canRetry: Boolean) {
        val dialogHolder = dialogs
        var builder = DialogBuilders.create(createDialogHost())
                .iconRes(DrawableIds.dialogIcon)
                .title(title)
                .content(message)
                .cancelable(false)
                .canceledOnTouchOutside(false)
        if (canRetry) {
            builder = builder.positiveText(StringIds.tryAgain).onPositiveClick {
                model.stopPlayback()
            }
        }

        dialogHolder.addDialogs(builder.negativeText(StringIds.cancel).onNegativeClick {
            service.launchAction(BiometricsAnalytics.BIOMETRICS_CTA_SKIPPED)
            openDestination()
        }.show())
    }


    companion object {
        /**
         * Stores the destination under the "destination" key that openDestination reads back.
         */
        fun createIntent(context: Context, destinationIntent: Intent): Intent {
            val intent = Intent(context, EnrollBiometricsActivity::class.java)
            intent.putExtra("destination", destinationIntent)
            return intent
        }
    }
}
