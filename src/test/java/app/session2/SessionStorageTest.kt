/*
 * Builds SharedPreferencesSessionStorage over the local_storage file with a reversing encryptor,
 * an immediate scheduler and the app's Moshi, and checks what survives a new instance, what clear
 * removes, and how a key change empties the store. A new instance over the same file plays the
 * role of a restart. AppPreferencesStorage on the same file shows that clearing the session leaves
 * install flags in place.
 */
package app.session2

import android.content.Context
import app.events.Event
import app.network.di.MoshiProvider
import app.security.storage.Encryptor
import com.almedor.resident.data.TokenResponseDTO
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Session storage as the storage module builds it on the "local_storage" preferences: what sign-in
 * keeps survives a restart, sign-out clears it, and install-wide flags outlive the session.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SessionStorageTest {
    /** Reversible stand-in for the Keystore cipher, so the test can tell stored text from plain text. */
    private class ReversingEncryptor : Encryptor {
        /**
         * lateinit: the last test calls callbacks directly, which works only if building the
         * session storage has set it.
         */
        override lateinit var callbacks: Encryptor.EncryptorCallbacks
        /**
         * Reversing changes the stored text, so a raw read of the preference cannot hold the plain
         * JSON, while decrypt restores it exactly.
         */
        override fun encrypt(plainText: String): String? = plainText.reversed()
        override fun decrypt(cipherText: String): String? = cipherText.reversed()
    }

    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("local_storage", Context.MODE_PRIVATE)
    private val encryptor = ReversingEncryptor()

    /**
     * Trampoline runs scheduled work on the calling thread, so writes and change events are
     * visible right after each call.
     */
    private fun newSession() = SharedPreferencesSessionStorage(prefs, encryptor, Schedulers.trampoline(), MoshiProvider.createMoshi())

    @Test
    fun signedInValuesAreKeptEncryptedAcrossARestart() {
        newSession().apply {
            setAuthServerTokenResponse(TokenResponseDTO(accessToken = "a1", refreshToken = "r1", expiresIn = 3600))
            setRecentDocumentSearches(setOf("lease"))
            setCanMakePayments(true)
        }
        // Plain JSON would contain r1 followed by a quote; after reversal the stored text holds a
        // quote followed by 1r instead.
        assertFalse(prefs.getString("authServerTokenResponse", "")!!.contains("r1\""))

        val restarted = newSession()
        assertEquals("r1", restarted.getAuthServerTokenResponse()?.refreshToken)
        assertEquals(setOf("lease"), restarted.getRecentDocumentSearches())
        assertTrue(restarted.getCanMakePayments())
    }

    @Test
    fun clearingTheSessionDropsItsValuesReportsItAndKeepsInstallFlags() {
        val session = newSession()
        val install = AppPreferencesStorage(prefs)
        install.setAreBiometricsEnabled(true)
        session.setAuthServerTokenResponse(TokenResponseDTO(accessToken = "a1", refreshToken = "r1"))
        session.setCanMakePayments(true)
        // Subscribed before clear so the change event it sends is caught.
        val events = session.observeChanges.test()

        session.clear()

        // assertValue demands exactly one Event.INSTANCE for the one clear.
        events.assertValue(Event.INSTANCE)
        assertNull(session.getAuthServerTokenResponse())
        assertFalse(session.getCanMakePayments())
        // A fresh instance finds nothing, so clear reached the file and not only memory.
        assertNull(newSession().getAuthServerTokenResponse())
        assertTrue(install.getAreBiometricsEnabled())
    }

    @Test
    fun aChangedKeyDropsTheStoredSession() {
        newSession().setAuthServerTokenResponse(TokenResponseDTO(accessToken = "a1", refreshToken = "r1"))

        // Fires the callback the storage set on the encryptor; the stored token key must then be
        // gone from the file.
        encryptor.callbacks.onEncryptionChanged()

        assertFalse(prefs.contains("authServerTokenResponse"))
    }
}
