/*
 * Encrypts and decrypts strings with an AES key held in the Android keystore under keyAlias. Each
 * result is Base64 of the IV length, the IV and the GCM output. The key is cached in secretKey and
 * loaded or created on first use, or at construction when createKeyOnInit is set. Exceptions
 * caught in loadKey, encrypt or decrypt go to handleError, which deletes the stored key, notifies
 * callbacks and logs the failure. After that, the next call creates a fresh key.
 */
package app.security.storage

import android.security.keystore.KeyProperties
import android.security.keystore.KeyProtection
import android.util.Base64
import android.util.Log
import app.auth.support.ErrorLogger
import java.nio.ByteBuffer
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class KeystoreEncryptor(
    private val keyAlias: String,
    private val errorManager: ErrorLogger,
    createKeyOnInit: Boolean
) : Encryptor {
    override lateinit var callbacks: Encryptor.EncryptorCallbacks
    /**
     * When createKeyOnInit is false, this stays null until the first encrypt or decrypt.
     */
    private var secretKey: SecretKey? = if (createKeyOnInit) loadOrCreateKey() else null
    private val cipher = Cipher.getInstance("AES/GCM/NoPadding")

    private fun clearSession() {
        // During construction callbacks is not yet set, so a key created then notifies nobody.
        if (this::callbacks.isInitialized) {
            callbacks.onEncryptionChanged()
        }
    }

    private fun handleError(exception: Exception, message: String) {
        logDebug("Handling an exception")
        // With the entry gone and secretKey null, the next getCachedKey finds no key to load and
        // creates one.
        deleteKey()
        logDebug("Deleted current key, to force creation of a new one")
        clearSession()
        logDebug("Cleared session storage, since we'll not be able to decrypt it anymore")
        errorManager.logThrowable(exception, "StorageEncryption", message)
    }

    private fun logDebug(message: String) {
        errorManager.logMessage(Log.INFO, "StorageEncryption", message, false)
    }

    private fun deleteKey() {
        getKeyStore().deleteEntry(keyAlias)
        secretKey = null
    }

    private fun createKey(): SecretKey? {
        logDebug("Generating key because there was no key available to load")
        // Data made with an earlier key cannot be read with the new one, so callbacks are told
        // before the key is saved.
        clearSession()

        val random = SecureRandom()
        val bytes = ByteArray(16)
        random.nextBytes(bytes)
        logDebug("Generated secure random bytes for key")

        val keySpec = SecretKeySpec(bytes, "AES")
        val keyEntry = KeyStore.SecretKeyEntry(keySpec)
        logDebug("Created savable key entry")

        // The key is restricted to GCM without padding, matching the cipher transformation used by
        // encrypt and decrypt.
        val protectionParams = KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .build()
        logDebug("Created protection params")

        val keyStore = getKeyStore()
        logDebug("Obtained key store helper")
        keyStore.setEntry(keyAlias, keyEntry, protectionParams)
        logDebug("Saved key entry to key store, will now try to load again")
        return loadKey()
    }

    private fun getKeyStore(): KeyStore {
        return KeyStore.getInstance("AndroidKeyStore").apply {
            load(null)
        }
    }

    private fun getCachedKey(): SecretKey? {
        val cachedKey = secretKey
        if (cachedKey == null) {
            logDebug("Obtaining secret key for first time and caching it")
            return loadOrCreateKey()
        }
        return cachedKey
    }

    private fun loadOrCreateKey(): SecretKey? {
        val key = loadKey()
        if (key == null) {
            return createKey()
        }
        return key
    }

    private fun loadKey(): SecretKey? {
        logDebug("Attempting to load existing key from key store")
        var key: SecretKey? = null

        try {
            val keyStore = getKeyStore()
            logDebug("Obtained key store helper")
            val keyEntry = keyStore.getEntry(keyAlias, null)
            // An absent alias gives a null entry and so a null key, which loadOrCreateKey takes as
            // the cue to create one.
            key = (keyEntry as KeyStore.SecretKeyEntry?)?.secretKey
            logDebug(if (key != null) "An existing key was loaded" else "No existing key could be loaded")
            secretKey = key
        } catch (exception: Exception) {
            handleError(exception, "Exception in loadKey")
        }

        return key
    }

    override fun encrypt(plainText: String): String? {
        // One cipher instance is shared, so init and doFinal must not interleave between threads.
        synchronized(this) {
            try {
                cipher.init(Cipher.ENCRYPT_MODE, getCachedKey())
                val encryptedBytes = cipher.doFinal(plainText.toByteArray())
                // Layout: IV length (4 bytes), IV, ciphertext
                val buffer = ByteBuffer.allocate(4 + cipher.iv.size + encryptedBytes.size)
                // The length is written as a big-endian int, the ByteBuffer default, and decrypt
                // reads it back with buffer.int. Example: a 12-byte IV and 5 bytes of text give 21
                // bytes of GCM output including the 16-byte tag, so the buffer holds 4 + 12 + 21 =
                // 37 bytes, or 52 Base64 characters.
                buffer.putInt(cipher.iv.size)
                buffer.put(cipher.iv)
                buffer.put(encryptedBytes)
                return Base64.encodeToString(buffer.array(), Base64.NO_WRAP)
            } catch (e: Exception) {
                handleError(e, "Exception in encryptData")
                return null
            }
        }
    }

    override fun decrypt(cipherText: String): String? {
        synchronized(this) {
            try {
                val buffer = ByteBuffer.wrap(Base64.decode(cipherText, Base64.NO_WRAP))
                // The first four bytes give the IV size. Everything after the IV is ciphertext
                // plus tag.
                val iv = ByteArray(buffer.int)
                buffer.get(iv)
                val encryptedBytes = ByteArray(buffer.remaining())
                buffer.get(encryptedBytes)
                // 128 bits is the tag length, matching the 16-byte tag encrypt produces by
                // default.
                val spec = GCMParameterSpec(128, iv)
                cipher.init(Cipher.DECRYPT_MODE, getCachedKey(), spec)
                val decryptedBytes = cipher.doFinal(encryptedBytes)
                // Both directions use UTF-8, which is Kotlin's default for toByteArray and for
                // String(bytes).
                return String(decryptedBytes)
            } catch (e: Exception) {
                // Malformed input also ends here, so it too deletes the key and clears the
                // session.
                handleError(e, "Exception in decryptData")
                return null
            }
        }
    }
}
