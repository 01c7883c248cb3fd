package app.epoxy

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executor

/**
 * One system biometric prompt shown over [activity]: its results go to [callback] on [executor]
 * (a failed attempt leaves the prompt up, so only errors and success are passed on).
 */
class BiometricPromptHelper(
    activity: FragmentActivity,
    executor: Executor,
    private val callback: BiometricCallback
) {
    interface BiometricCallback {
        fun onError(errorCode: Int, errString: CharSequence)
        fun onSuccess(result: BiometricPrompt.AuthenticationResult)
    }

    private val prompt = BiometricPrompt(activity, executor, object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) =
            callback.onError(errorCode, errString)

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) =
            callback.onSuccess(result)
    })

    fun authenticate(promptInfo: BiometricPrompt.PromptInfo) = prompt.authenticate(promptInfo)

    fun cancelAuthentication() = prompt.cancelAuthentication()
}
