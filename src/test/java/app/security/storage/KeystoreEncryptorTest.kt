package app.security.storage

import android.app.Application
import app.auth.support.ErrorLogger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.util.Collections
import java.util.Date
import java.util.Enumeration

/**
 * The session storage (sign-in, J1/J2) keeps its tokens through KeystoreEncryptor: what it
 * encrypts must decrypt to the same text, and unreadable input must drop the key and the session.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeystoreEncryptorTest {

    /** The device keystore, held in memory: Robolectric has no AndroidKeyStore. */
    class MemoryKeyStore : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? =
            (entries[alias] as? KeyStore.SecretKeyEntry)?.secretKey
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? = entries[alias]
        override fun engineSetEntry(alias: String, entry: KeyStore.Entry, protParam: KeyStore.ProtectionParameter?) {
            entries[alias] = entry
        }
        override fun engineDeleteEntry(alias: String) {
            entries.remove(alias)
        }
        override fun engineContainsAlias(alias: String) = entries.containsKey(alias)
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys)
        override fun engineSize() = entries.size
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineIsKeyEntry(alias: String) = entries.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null

        companion object {
            /** One store for every KeyStore.getInstance, as on a device. */
            val entries = LinkedHashMap<String, KeyStore.Entry>()
        }
    }

    private val provider = object : Provider("AndroidKeyStore", 1.0, "in-memory AndroidKeyStore for tests") {
        init {
            put("KeyStore.AndroidKeyStore", MemoryKeyStore::class.java.name)
        }
    }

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

    @Before
    fun installKeyStore() {
        Security.insertProviderAt(provider, 1)
        MemoryKeyStore.entries.clear()
    }

    @After
    fun removeKeyStore() {
        Security.removeProvider("AndroidKeyStore")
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
