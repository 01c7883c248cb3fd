/*
 * Decides whether the biometric lock is due from the stored biometrics setting, the background and
 * foreground times and the lock interval; the other Toggleable members delegate to the system
 * biometrics manager.
 */
package app.di3

import app.core.SessionState
import app.core.Toggleable
import app.session2.InstallStorage

internal class BiometricLockManager(
    private val systemBiometricsManager: Toggleable,
    private val mInstallStorage: InstallStorage,
    private val mCurrentTime: () -> Number,
) : SessionState, Toggleable by systemBiometricsManager {
    override fun isEnabled(): Boolean {
        if (!mInstallStorage.getAreBiometricsEnabled()) return false
        val backgroundTime = mInstallStorage.getTimeAppLastBackgrounded()
        val foregroundTime = mInstallStorage.getLastForegroundActivityTime()
        val timeoutMillis = mInstallStorage.getBiometricsLockInterval().timeoutMillis
        // With foreground 1000, background 900 and a 300000 ms timeout, this is true only once the
        // clock passes 301000.
        return isActive &&
                backgroundTime < foregroundTime &&
                foregroundTime < mCurrentTime.invoke().toLong() - timeoutMillis
    }

    override fun reset() {
        // Stamping the foreground time with now restarts the timeout window.
        mInstallStorage.setLastForegroundActivityTime(mCurrentTime.invoke().toLong())
    }

    override fun isActive2(): Boolean {
        return mInstallStorage.getAreBiometricsEnabled() && isActive
    }
}
