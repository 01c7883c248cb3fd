package app.listmodels

/**
 * A failed request as the screens show it: its error type (the keys DialogFactory and the dialog
 * texts use), the server's message if any, the optional domain/code pair of a requirement error
 * and the messages per request field.
 */
interface ApiError {
    val type: Int
    val message: String?
    val errorDomain: Int?
    val errorCode: Int?
    val fieldErrors: Map<String, String>
    val hasMessage: Boolean
    val isRetryable: Boolean

    /**
     * Errors that trying again can fix (no connection, server unavailable) are only warned about;
     * every other error is reported.
     */
    val isSevere: Boolean get() = !isRetryable
}
