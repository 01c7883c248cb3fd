package app.core

import androidx.biometric.BiometricManager

class BiometricEnrollmentChecker(
    private val mBiometrics: CountProvider,
    private val debugEnabled: Boolean,
    private val mDebugCanAppEnroll: () -> Boolean,
) : Toggleable {
    override fun isActive(): Boolean =
        // Active when biometrics are available, or when debugging is enabled and enrollment is possible
        if (mBiometrics.getCount() == BiometricManager.BIOMETRIC_SUCCESS) {
            true
        } else {
            (debugEnabled && hasBiometricSupport() && mDebugCanAppEnroll())
        }

    /**
     * True for BIOMETRIC_SUCCESS or BIOMETRIC_ERROR_NONE_ENROLLED. Inside isActive's non-zero branch
     * only the latter can pass.
     */
    fun hasBiometricSupport() = mBiometrics.getCount() in listOf(BiometricManager.BIOMETRIC_SUCCESS, BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)
}
