package app.auth

import app.batchupload.UploadProgressSource
import app.events.Event
import app.resources2.R
import dd.b_2
import dd.h_2

interface RegistrationErrorHandler {
    val errorStream: h_2<Event>
    val subscription: b_2

    fun showError(gotNothing: Int, gotcha: Int)

    fun onRecoverableError()

    /**
     * Returns true when handled. Type 7 shows the existing-email message, types 4, 9 and 10 go to
     * onRecoverableError, and every other type is left to the caller.
     */
    fun handleRegistrationError(errorContext: UploadProgressSource.UploadHandle): Boolean {
        when (errorContext.viewModel.errorType) {
            7 -> {
                showError(R.string.email_address_already_exists, R.string.visited_country)
                return true
            }
            4, 9, 10 -> {
                onRecoverableError()
                return true
            }
        }
        return false
    }
}
