/*
 * Wraps the one-time token that a successful card submission returns.
 */
package payment.forte

data class ForteCardToken(val oneTimeToken: String) {
    companion object {}
    private val tokenKind: String = "A"
}
