package app.security.storage

/**
 * Encrypts what the session storage keeps on disk. [callbacks] hears when the encryption changed
 * (a new key), since values stored under the old key can no longer be read.
 */
interface Encryptor {
    interface EncryptorCallbacks {
        fun onEncryptionChanged()
    }

    var callbacks: EncryptorCallbacks

    fun encrypt(plainText: String): String?

    fun decrypt(cipherText: String): String?
}
