/*
 * Maps registration error types to UI actions. Type 7 shows an error built from two fixed strings,
 * and types 4, 9 and 10 go to onRecoverableError. The returned boolean tells callers whether the
 * type was handled, so they can fall back on their own handling for other types.
 */
package app.auth

import app.batchupload.UploadProgressSource
import com.almedor.resident.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Completable

interface RegistrationErrorHandler {
    fun getErrorStream(): Observable<*>
    fun getSubscription(): Completable

    fun showError(gotNothing: Int, gotcha: Int)

    fun onRecoverableError()

    fun handleRegistrationError(errorContext: UploadProgressSource.UploadHandle): Boolean {
        when (errorContext.request.type) {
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
