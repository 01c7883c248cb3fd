/*
 * Sends a token and a new password to one of two models, chosen by a flag. The overrides store
 * state whose names differ from what they do: showMessage stores the token, showError the
 * password, and setLoading the flow flag, and these must be called before onRefresh. onRefresh
 * submits the pair through VendorQuery's summary model or CalendarQuery's days model, or
 * dispatches an error when either value is null. Each submission subscribes to status and errors
 * in a new bag, and status 1 hides progress.
 */
package app.account.password

import app.api.CalendarQuery
import app.api.VendorQuery
import app.presenter.base.RetryPolicy
import app.presenter.base.Updatable
import app.viewmodel.ErrorViewModel
import app.batchupload.UploadProgressSource
import io.reactivex.rxjava3.disposables.Disposable

internal class PasswordResetPresenter(
    private val mRegistrationsModel: VendorQuery,
    private val mResetPasswordModel: CalendarQuery
) : LoginView.LoginViewBase() {
    /**
     * Set by showMessage and read by onRefresh.
     */
    private var resetToken: String? = null
    /**
     * Set by showError and read by onRefresh.
     */
    private var newPassword: String? = null
    /**
     * Set by setLoading; true routes submission to mRegistrationsModel.
     */
    private var usesRegistration = false

    private fun subscribeToPasswordTokenValidationStatus(statusModel: Updatable): Disposable {
        // The stream returned by load(false) serves as the status stream; each value is cast to
        // Int in the subscriber.
        val statusStream = statusModel.load(false)
        return statusStream.subscribe { value ->
            onTokenStatusChanged(statusModel, value as Int)
        }
    }

    private fun onTokenStatusChanged(statusModel: Updatable, status: Int) {
        // Example: when shouldRetry(status) is false the argument is true; status 4 also gives
        // true even when shouldRetry returns true.
        showProgress((!RetryPolicy.shouldRetry(status)) || status == 4)
        statusModel.load(RetryPolicy.shouldRetry(status))
        if (status == 1) {
            resetLoadingState()
        }
    }

    /**
     * The pair is ordered as (token, password).
     */
    private fun submitRegistrationPassword(pair: Pair<String, String>) {
        val statusModel = mRegistrationsModel.getVendorSummary()
        statusModel.update(pair)
        val disposables = createBag()
        val statusSubscription = subscribeToPasswordTokenValidationStatus(statusModel)
        val errorStream = mRegistrationsModel.getProgressFor(false)
        val errorSubscription = subscribeToErrors(errorStream)
        // Both subscriptions share one new bag.
        disposables.add(statusSubscription, errorSubscription)
    }

    private fun submitResetPassword(pair: Pair<String, String>) {
        val statusModel = mResetPasswordModel.getCalendarDays()
        statusModel.update(pair)
        val disposables = createBag()
        val statusSubscription = subscribeToPasswordTokenValidationStatus(statusModel)
        val errorStream = mResetPasswordModel.getProgressFor(false)
        val errorSubscription = subscribeToErrors(errorStream)
        disposables.add(statusSubscription, errorSubscription)
    }

    private fun resetLoadingState() {
        showProgress(false)
    }

    fun isUsingRegistrationFlow(): Boolean {
        return usesRegistration
    }

    override fun showError(password: String?) {
        newPassword = password
    }

    override fun setLoading(enabled: Boolean) {
        usesRegistration = enabled
    }

    override fun onRefresh() {
        // Progress is shown before the inputs are checked, so the error branch below also runs
        // after it.
        showProgress(true)
        val password = getNewPassword()
        val token = getResetToken()
        // Only null stops submission; empty strings are still sent.
        if (password != null && token != null) {
            val pair = Pair(token, password)
            if (isUsingRegistrationFlow()) {
                submitRegistrationPassword(pair)
                return
            }
            submitResetPassword(pair)
            return
        }
        // The error handle is built with mRegistrationsModel whichever flow is selected.
        dispatchError(UploadProgressSource.UploadHandle(mRegistrationsModel, ErrorViewModel(5)))
    }

    override fun showMessage(token: String?) {
        resetToken = token
    }

    fun getResetToken(): String? {
        return resetToken
    }

    fun getNewPassword(): String? {
        return newPassword
    }
}
