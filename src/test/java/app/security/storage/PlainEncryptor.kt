package app.security.storage

/** Test helper: stores session values as they are, so tests read what the backend sent. */
class PlainEncryptor : Encryptor {
    override lateinit var callbacks: Encryptor.EncryptorCallbacks
    override fun encrypt(plainText: String): String? = plainText
    override fun decrypt(cipherText: String): String? = cipherText
}
