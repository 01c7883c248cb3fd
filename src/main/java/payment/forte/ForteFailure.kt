/*
 * Collects what a failed submission revealed; every field is optional and defaults to null.
 */
package payment.forte

data class ForteFailure(val response: String? = null, val httpStatus: Int? = null,
    val errorCode: String? = null, val fieldInError: String? = null,
    val throwable: Throwable? = null) {
    companion object {}
}
