package app.ui

import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executor
import androidx.biometric.BiometricPrompt

/**
 * Handles biometric authentication for the given activity and forwards the results to a
 * callback handler.
 * @property mCallback Receives the authentication error and success events.
 */
abstract class BiometricAuthenticator(
    activity: FragmentActivity,
    executor: Executor,
    private val mCallback: AuthCallback
) {

    /**
     * Built once per instance from the given activity and executor; each callback only forwards
     * its arguments to mCallback.
     */
    private var prompt: BiometricPrompt = BiometricPrompt(
            activity, executor, object : BiometricPrompt.AuthenticationCallback() {

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            mCallback.onAuthenticationError(errorCode, errString)
        }

        // Only error and success are overridden, so other prompt callbacks keep their default
        // behaviour.
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            mCallback.onAuthenticationSucceeded(result)
        }
    })

    /**
     * Displays the authentication prompt dialog.
     */
    open fun authenticate(info: BiometricPrompt.PromptInfo) {
        // Open so subclasses can wrap the call; this base class only delegates to the prompt.
        prompt.authenticate(info)
    }

    /**
     * Cancels the current authentication
     */
    open fun cancelAuthentication() {
        prompt.cancelAuthentication()
    }

    /**
     * The callback to handle the result of the authentication process
     */
    abstract class AuthCallback {
        /**
         * Called when the prompt reports an authentication error.
         * @param errCode An integer ID associated with the error.
         * @param errString A human-readable error string that can be shown in UI.
         */
        abstract fun onAuthenticationError(errCode: Int, errString: CharSequence)

        /**
         * Called when the authentication succeeded.
         */
        abstract fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult)
    }
}
