/*
 * Persists app-wide settings (device token status, night mode, biometrics state and lock interval,
 * activity timestamps and a code verifier) as typed SharedPreferences entries keyed by the
 * PreferenceKey ids. Getters read synchronously, each with its own default when the key is absent.
 * Setters go through small helpers that open an editor and call apply, so the in-memory value
 * changes at once and the disk write happens in the background. Two methods take raw string keys
 * instead of PreferenceKey, and those keys share the same store and key space as the enum ids.
 */
package app.session2

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import app.biometrics.BiometricsLockInterval

/**
 * The default interval is used both when no interval has been stored and when the stored number no
 * longer maps to a BiometricsLockInterval.
 */
class AppPreferencesStorage(
    private val mSharedPreferences: SharedPreferences,
    private val mDefaultBiometricLockInterval: BiometricsLockInterval =
        BiometricsLockInterval.FIFTEEN_MINUTES,
) : InstallStorage {

    /**
     * Each id is the literal key written to SharedPreferences, so renaming an id orphans values
     * already saved under the old key.
     */
    private enum class PreferenceKey(val id: String) {
        DEVICE_TOKEN_STATUS("deviceTokenStatus"),
        LAST_SAVED_DEVICE_TOKEN_STATUS("lastSavedDeviceTokenStatus"),
        APP_DEFAULT_NIGHT_MODE("appDefaultNightMode"),
        HAS_SEEN_BIOMETRICS_CALL_TO_ACTION("hasSeenBiometricsCallToAction"),
        ARE_BIOMETRICS_ENABLED("areBiometricsEnabled"),
        BIOMETRICS_LOCK_INTERVAL("biometricsLockInterval"),
        LAST_FOREGROUND_ACTIVITY_TIME("lastForegroundActivityTime"),
        TIME_APP_LAST_BACKGROUNDED("timeAppLastBackgrounded"),
        CODE_VERIFIER("codeVerifier");
    }

    private fun getBoolean(preferenceKey: PreferenceKey, defaultValue: Boolean = false): Boolean {
        return mSharedPreferences.getBoolean(preferenceKey.id, defaultValue)
    }

    /**
     * Every put helper commits its own editor, so setting several values means several separate
     * apply calls, not one atomic edit.
     */
    private fun putBoolean(preferenceKey: PreferenceKey, value: Boolean) {
        mSharedPreferences.edit().putBoolean(preferenceKey.id, value).apply()
    }

    private fun getInt(preferenceKey: PreferenceKey, defaultValue: Int): Int {
        return mSharedPreferences.getInt(preferenceKey.id, defaultValue)
    }

    private fun putInt(preferenceKey: PreferenceKey, value: Int) {
        mSharedPreferences.edit().putInt(preferenceKey.id, value).apply()
    }

    private fun getLong(preferenceKey: PreferenceKey, defaultValue: Long): Long {
        return mSharedPreferences.getLong(preferenceKey.id, defaultValue)
    }

    private fun putLong(preferenceKey: PreferenceKey, value: Long) {
        mSharedPreferences.edit().putLong(preferenceKey.id, value).apply()
    }

    /**
     * On Android, putString with a null value removes the key, so clearing the code verifier makes
     * getCodeVerifier return null again.
     */
    private fun putString(preferenceKey: PreferenceKey, value: String?) {
        mSharedPreferences.edit().putString(preferenceKey.id, value).apply()
    }

    /**
     * Null is stored by removing the key, which lets the getter tell "never set" apart from false.
     */
    override fun setLastSavedDeviceTokenStatus(tokenStatus: Boolean?) {
        if (tokenStatus == null) {
            mSharedPreferences.edit().remove(PreferenceKey.LAST_SAVED_DEVICE_TOKEN_STATUS.id).apply()
        } else {
            mSharedPreferences.edit()
                .putBoolean(PreferenceKey.LAST_SAVED_DEVICE_TOKEN_STATUS.id, tokenStatus).apply()
        }
    }

    /**
     * Returns one of three states: null when the key is absent, otherwise the stored boolean; the
     * false default passed to getBoolean is never reached because of the contains check.
     */
    override fun getLastSavedDeviceTokenStatus() =
        if (mSharedPreferences.contains(PreferenceKey.LAST_SAVED_DEVICE_TOKEN_STATUS.id))
            mSharedPreferences.getBoolean(PreferenceKey.LAST_SAVED_DEVICE_TOKEN_STATUS.id, false)
        else null

    /**
     * Defaults to following the system night mode until a mode is saved.
     */
    override fun getAppDefaultNightMode() =
        getInt(PreferenceKey.APP_DEFAULT_NIGHT_MODE, APP_DEFAULT_NIGHT_MODE_VALUE)

    override fun setAppDefaultNightMode(mode: Int) =

        putInt(PreferenceKey.APP_DEFAULT_NIGHT_MODE, mode)

    override fun setHasSeenBiometricsCallToAction(hasSeenBiometricsCallToAction: Boolean) {
        putBoolean(
            PreferenceKey.HAS_SEEN_BIOMETRICS_CALL_TO_ACTION,
            hasSeenBiometricsCallToAction
        )
    }

    /**
     * Reads any raw key with a false default, so getFlag("areBiometricsEnabled") returns the same
     * entry as getAreBiometricsEnabled.
     */
    override fun getFlag(key: String): Boolean {
        return mSharedPreferences.getBoolean(key, false)
    }

    override fun setTimeAppLastBackgrounded(time: Long) {
        putLong(PreferenceKey.TIME_APP_LAST_BACKGROUNDED, time)
    }

    /**
     * Unlike the other flags, device token status defaults to true when never written.
     */
    override fun getDeviceTokenStatus() =
        getBoolean(PreferenceKey.DEVICE_TOKEN_STATUS, defaultValue = true)

    override fun setBiometricsLockInterval(interval: BiometricsLockInterval) {
        putInt(PreferenceKey.BIOMETRICS_LOCK_INTERVAL, interval.value)
    }

    override fun setLastForegroundActivityTime(time: Long) {
        putLong(PreferenceKey.LAST_FOREGROUND_ACTIVITY_TIME, time)
    }

    override fun setDeviceTokenStatus(isEnabled: Boolean) {
        putBoolean(PreferenceKey.DEVICE_TOKEN_STATUS, isEnabled)
    }

    /**
     * Returns 0 when no background time has been recorded.
     */
    override fun getTimeAppLastBackgrounded() =
        getLong(PreferenceKey.TIME_APP_LAST_BACKGROUNDED, defaultValue = 0)

    /**
     * The stored value is the enum's int value, written by setBiometricsLockInterval.
     */
    override fun getBiometricsLockInterval(): BiometricsLockInterval {
        val value = getInt(PreferenceKey.BIOMETRICS_LOCK_INTERVAL, mDefaultBiometricLockInterval.value)
        val lockInterval = BiometricsLockInterval.fromValue(value)

        // For example, if a stored int has no matching enum constant, fromValue returns null and
        // the configured default is returned instead.
        return lockInterval ?: mDefaultBiometricLockInterval
    }

    override fun getAreBiometricsEnabled() =
        getBoolean(PreferenceKey.ARE_BIOMETRICS_ENABLED)

    override fun getHasSeenBiometricsCallToAction() =
        getBoolean(PreferenceKey.HAS_SEEN_BIOMETRICS_CALL_TO_ACTION)

    override fun setCodeVerifier(codeVerifier: String?) {
        putString(PreferenceKey.CODE_VERIFIER, codeVerifier)
    }

    override fun getCodeVerifier() =
        mSharedPreferences.getString(PreferenceKey.CODE_VERIFIER.id, null)

    override fun getLastForegroundActivityTime() =
        getLong(PreferenceKey.LAST_FOREGROUND_ACTIVITY_TIME, defaultValue = 0)

    override fun setAreBiometricsEnabled(enabled: Boolean) {
        putBoolean(PreferenceKey.ARE_BIOMETRICS_ENABLED, enabled)
    }

    /**
     * Takes the value before the key, the reverse of the private helpers; the key is not checked
     * against PreferenceKey ids.
     */
    override fun putBooleanForKey(value: Boolean, key: String) {
        mSharedPreferences.edit().putBoolean(key, value).apply()
    }

    companion object {
        private const val APP_DEFAULT_NIGHT_MODE_VALUE = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    }
}
