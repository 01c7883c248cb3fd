package payment.forte

/**
 * Exchanges a card for a one-time token; exactly one of the two callbacks is called.
 */
interface ICreditCardValidator {
    fun submit(
        card: ForteCard,
        success: (ForteCardToken) -> Unit,
        failure: (ForteFailure) -> Unit
    )
}
