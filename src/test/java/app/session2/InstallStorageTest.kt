/*
 * Writes install-wide settings through one AppPreferencesStorage and reads them back through a new
 * instance over the same preferences file, which is how a restart is played out. The lock test
 * also writes a raw int under the storage's own key to see how an unmatched stored value is read.
 * The token-status test walks the three states of a nullable Boolean and checks that null removes
 * the key.
 */
package app.session2

import android.content.Context
import app.biometrics.BiometricsLockInterval
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Install storage on the "local_storage" preferences: the flags the biometric lock and the push
 * registration rest on survive a restart, and their unset states read as the code expects.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InstallStorageTest {
    /**
     * The file the storage writes to; both instances in a test read and write it.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("local_storage", Context.MODE_PRIVATE)

    @Test
    fun lockSettingsAreKeptAndAnUnknownStoredIntervalFallsBackToTheDefault() {
        AppPreferencesStorage(prefs).apply {
            setAreBiometricsEnabled(true)
            setBiometricsLockInterval(BiometricsLockInterval.ONE_HOUR)
            setTimeAppLastBackgrounded(1_000L)
        }

        val restarted: InstallStorage = AppPreferencesStorage(prefs)
        assertEquals(true, restarted.getAreBiometricsEnabled())
        assertEquals(BiometricsLockInterval.ONE_HOUR, restarted.getBiometricsLockInterval())
        // ONE_HOUR carries 60 × 60 × 1000 = 3_600_000 ms.
        assertEquals(3_600_000L, restarted.getBiometricsLockInterval().timeoutMillis)
        assertEquals(1_000L, restarted.getTimeAppLastBackgrounded())

        // A value written straight under the storage's key that no interval matches; the next read
        // returns FIFTEEN_MINUTES instead of failing.
        prefs.edit().putInt("biometricsLockInterval", 7).apply()
        assertEquals(BiometricsLockInterval.FIFTEEN_MINUTES, restarted.getBiometricsLockInterval())
    }

    @Test
    fun theSavedDeviceTokenStatusTellsNeverSavedFromFalse() {
        val storage = AppPreferencesStorage(prefs)
        // Before any write the status is null, which keeps never saved apart from false.
        assertNull(storage.getLastSavedDeviceTokenStatus())

        storage.setLastSavedDeviceTokenStatus(false)
        assertEquals(false, storage.getLastSavedDeviceTokenStatus())

        storage.setLastSavedDeviceTokenStatus(null)
        assertNull(storage.getLastSavedDeviceTokenStatus())
        // Setting null removes the key instead of storing a value.
        assertFalse(prefs.contains("lastSavedDeviceTokenStatus"))
    }
}
