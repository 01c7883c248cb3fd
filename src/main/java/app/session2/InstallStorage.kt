/*
 * Declares install-wide preferences as getter and setter pairs, plus getFlag and putBooleanForKey
 * for booleans addressed by a string key.
 */
package app.session2

import app.biometrics.BiometricsLockInterval

/**
 * Install-wide flags that outlive a session (device token, night mode, biometrics, times).
 */
interface InstallStorage {
    /**
     * Two device-token statuses are kept. This last-saved one is nullable, so null is a distinct
     * value here; getDeviceTokenStatus returns a plain Boolean.
     */
    fun setLastSavedDeviceTokenStatus(tokenStatus: Boolean?)
    fun getLastSavedDeviceTokenStatus(): Boolean?
    fun getAppDefaultNightMode(): Int
    fun setAppDefaultNightMode(mode: Int)
    fun setHasSeenBiometricsCallToAction(hasSeenBiometricsCallToAction: Boolean)
    fun getHasSeenBiometricsCallToAction(): Boolean
    fun getFlag(key: String): Boolean
    fun putBooleanForKey(value: Boolean, key: String)
    fun setTimeAppLastBackgrounded(time: Long)
    fun getTimeAppLastBackgrounded(): Long
    fun getDeviceTokenStatus(): Boolean
    fun setDeviceTokenStatus(isEnabled: Boolean)
    fun setBiometricsLockInterval(interval: BiometricsLockInterval)
    fun getBiometricsLockInterval(): BiometricsLockInterval
    fun setLastForegroundActivityTime(time: Long)
    fun getLastForegroundActivityTime(): Long
    fun getAreBiometricsEnabled(): Boolean
    fun setAreBiometricsEnabled(enabled: Boolean)
    /**
     * The code verifier is the only nullable String here, and setting it to null is allowed.
     */
    fun setCodeVerifier(codeVerifier: String?)
    fun getCodeVerifier(): String?
}
