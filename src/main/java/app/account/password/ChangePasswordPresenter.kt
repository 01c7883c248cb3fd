/*
 * Holds the change-password form in an immutable State that is replaced by copy on every edit. It
 * sends the form through the AmountQuery's amounts request as a ChangePasswordDTO. The text
 * watcher fills the current password, while setPassword and setConfirmPassword fill the other two
 * fields. refresh sends the DTO and binds the loading and error streams into disposables, submit
 * only binds those streams, and setFormLoading forwards to whichever request was stored last.
 */
package app.account.password

import android.text.TextWatcher
import app.api.AmountQuery
import app.presenter.base.Updatable
import app.batchupload.UploadProgressSource
import io.reactivex.rxjava3.core.Observable
import app.ui.helpers.TextWatcherFactory
import com.almedor.resident.data.ChangePasswordDTO

class ChangePasswordPresenter(private val passwordModel: AmountQuery) :
    ChangePasswordView.ChangePasswordBaseView() {

    var state = ChangePasswordView.State()

    private val passwordWatcher =
        TextWatcherFactory.create {
            // The watcher writes the current-password field, not newPassword, so isSubmitAllowed
            // already sees the new text when the submit state is recomputed.
            state = state.copy(password = it)
            updateSubmitState()
        }

    private var changePasswordRequest: Updatable? = null

    init {
        setLoading(true)
    }

    /**
     * Adds a non-empty current password as a requirement on top of the base class's own check.
     */
    override fun isSubmitAllowed(): Boolean =
        state.password.isNotEmpty() && super.isSubmitAllowed()

    override fun getConfirmPassword(): String = state.confirmPassword

    override fun setConfirmPassword(confirmPassword: String) {
        state = state.copy(confirmPassword = confirmPassword)
    }

    override fun getPassword(): String = state.newPassword

    override fun setPassword(newPassword: String) {
        state = state.copy(newPassword = newPassword)
    }

    override fun getTextWatcher(): TextWatcher = passwordWatcher

    override fun refresh() {
        // Nothing is sent unless the form passes isSubmitAllowed.
        if (!isSubmitAllowed()) {
            return
        }
        // Unlike submit, this path has no guard: it replaces any earlier stored request and sends
        // the current and new passwords.
        changePasswordRequest = passwordModel.amounts.apply {
            update(ChangePasswordDTO(state.password, state.newPassword))
            disposables.add(
                bindLoadingStatus(load(false) as Observable<Int>),
                bindErrorStatus(passwordModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            )
        }
    }

    override fun submit() {
        // A request stored by refresh or an earlier submit makes further submits do nothing.
        if (changePasswordRequest != null) {
            return
        }

        changePasswordRequest = passwordModel.amounts
        disposables.add(
            bindLoadingStatus(changePasswordRequest!!.load(false) as Observable<Int>),
            bindErrorStatus(passwordModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
        )
    }

    override fun setFormLoading(show: Boolean) {
        // The ?. call makes this do nothing until refresh or submit has stored a request.
        changePasswordRequest?.load(show)
    }
}
