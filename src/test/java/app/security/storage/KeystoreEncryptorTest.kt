package app.security.storage

import android.app.Application
import app.auth.support.ErrorLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The session storage (sign-in, J1/J2) keeps its tokens through KeystoreEncryptor: what it
 * encrypts must decrypt to the same text, and unreadable input must drop the key and the session.
 * The device key store is the in-memory stand-in (stubs/device) that the host installs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeystoreEncryptorTest {

    private val logged = mutableListOf<String>()
    private val logger = object : ErrorLogger {
        override fun logThrowable(t: Throwable, tag: String, msg: String) { logged += msg }
        override fun logWithCode(code: Int, t: Throwable, version: String, msg: String) {}
        override fun logMessage(code: Int, version: String, msg: String, summary: Boolean) {}
        override fun reportEvent(tag: String, event: String) {}
        override fun reportError(error: String) {}
    }
    private var sessionCleared = 0

    private fun encryptor() = KeystoreEncryptor("test_key", logger, false).apply {
        callbacks = object : Encryptor.EncryptorCallbacks {
            override fun onEncryptionChanged() { sessionCleared++ }
        }
    }

    @Test
    fun encryptedTextDecryptsToTheSameTextAlsoInANewInstanceAndEachCipherTextDiffers() {
        val first = encryptor()
        val a = first.encrypt("refresh-token-123")!!
        val b = first.encrypt("refresh-token-123")!!
        assertNotEquals("a fresh IV each time", a, b)
        assertEquals("refresh-token-123", first.decrypt(a))
        // A second instance (next app start) loads the stored key and reads the same data.
        assertEquals("refresh-token-123", encryptor().decrypt(b))
        assertEquals("only the first key creation clears the session", 1, sessionCleared)
    }

    @Test
    fun unreadableInputDropsTheKeyAndClearsTheSession() {
        val encryptor = encryptor()
        val stored = encryptor.encrypt("user@example.com")!!
        val cleared = sessionCleared
        assertNull(encryptor.decrypt("AAAADAAAAAAAAAAAAAAAAAAAAAA="))
        assertTrue(logged.contains("Exception in decryptData"))
        assertTrue("session cleared on the failure", sessionCleared > cleared)
        // The old key is gone: data stored under it can no longer be read.
        assertNull(encryptor.decrypt(stored))
        val fresh = encryptor.encrypt("again")!!
        assertEquals("again", encryptor.decrypt(fresh))
    }
}
