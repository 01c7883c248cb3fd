package app.listmodels

/**
 * Decides what an error type's dialog offers; the texts and dialog kinds per type are extension
 * functions beside the dialogs (app.epoxy).
 */
object DialogFactory {

    /**
     * Types 7 (no connection / client timeout), 9 (connection error) and 10 (server unavailable)
     * can pass on a second try.
     */
    @JvmStatic
    fun isRetryable(type: Int): Boolean = type == 7 || type == 9 || type == 10
}
