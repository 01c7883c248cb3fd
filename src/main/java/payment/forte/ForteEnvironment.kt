package payment.forte

/**
 * Where ForteClient posts card details to be tokenized: the base URL its Retrofit client is
 * built on and the full URL of the transaction form.
 */
interface ForteEnvironment {
    val url: String

    fun transactionUrl(): String
}
