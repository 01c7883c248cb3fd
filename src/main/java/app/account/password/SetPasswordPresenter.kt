/*
 * Sets a new password in one of two flows chosen by State.isCreateAccountFlow: account creation
 * through the VendorQuery's vendorDetails, or password reset through the CalendarQuery's
 * calendarEvents. setState supplies the domain, token, email and flow flag. refresh builds a
 * SetPasswordDTO and sends it paired with the domain, while submit only binds streams to the
 * matching request once. Each binding copies the email from the request's EmailRegistrationDTO
 * result into state, and sendSetPasswordRequest pairs that email with the new password in an
 * ErrorEvent, or completes the token-missing signal when no email is known.
 */
package app.account.password

import app.api.CalendarQuery
import app.api.VendorQuery
import events.ErrorEvent
import app.model.Credentials
import app.presenter.base.Updatable
import app.batchupload.UploadProgressSource
import com.almedor.resident.data.EmailRegistrationDTO
import com.almedor.resident.data.SetPasswordDTO
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Observable

class SetPasswordPresenter(
    private val registrationModel: VendorQuery,
    private val resetPasswordModel: CalendarQuery
) : SetPasswordView.SetPasswordBaseView() {

    private var state = SetPasswordView.State()
    private var changePasswordRequest: Updatable? = null
    /**
     * A BehaviorSubject replays its latest item to each new subscriber.
     */
    private val requestSubject = BehaviorSubject.create<Any>()
    private val tokenMissingSubject = CompletableSubject.create()

    override val setPasswordStream = asStream(requestSubject)
    override val completable = asSignal(tokenMissingSubject)

    init {
        setLoading(false)
    }

    override fun getConfirmPassword(): String = state.confirmPassword

    override fun setConfirmPassword(value: String) {
        state = state.copy(confirmPassword = value)
    }

    override fun getPassword(): String = state.newPassword

    override fun setPassword(newPassword: String) {
        state = state.copy(newPassword = newPassword)
    }

    override fun refresh() {
        if (!isSubmitAllowed()) {
            return
        }

        // A missing domain or token ends the call without sending any request.
        val domainName = state.domainName ?: return
        val token = state.token ?: return
        val dto = SetPasswordDTO(token, state.newPassword)

        // Example: with isCreateAccountFlow true the DTO goes to vendorDetails, and with the
        // default false it goes to calendarEvents.
        changePasswordRequest = if (state.isCreateAccountFlow) {
            submitRegistrationPassword(domainName, dto)
        } else {
            submitResetPassword(domainName, dto)
        }
    }

    override fun sendSetPasswordRequest() {
        val email = state.email
        // If no email has come from setState or from a bound result, the token-missing signal
        // fires instead of sending credentials.
        if (email == null) {
            tokenMissingSubject.onComplete()
            return
        }

        ErrorEvent(Credentials(email, state.newPassword), requestSubject).send()
    }

    override fun setState(state: SetPasswordView.State) {
        this.state = state
    }

    override fun submit() {
        // Submit binds at most once, whereas refresh has no such guard and replaces the stored
        // request.
        if (changePasswordRequest != null) {
            return
        }

        if (state.isCreateAccountFlow) {
            bindRegistration()
        } else {
            bindResetPassword()
        }
    }

    override fun setFormLoading(show: Boolean) {
        // Does nothing until refresh or submit has stored a request.
        changePasswordRequest?.load(show)
    }

    private fun bindRegistration() {
        changePasswordRequest = registrationModel.vendorDetails.apply {
            disposables.add(
                bindLoadingStatus(load(false) as Observable<Int>),
                subscribeToEmail(result()),
                bindErrorStatus(registrationModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            )
        }
    }

    private fun bindResetPassword() {
        changePasswordRequest = resetPasswordModel.calendarEvents.apply {
            disposables.add(
                bindLoadingStatus(load(false) as Observable<Int>),
                subscribeToEmail(result()),
                bindErrorStatus(resetPasswordModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            )
        }
    }

    private fun submitRegistrationPassword(domainName: String, dto: SetPasswordDTO):
            Updatable {
        return registrationModel.vendorDetails.apply {
            update(domainName to dto)
            disposables.add(
                bindLoadingStatus(load(false) as Observable<Int>),
                subscribeToEmail(result()),
                bindErrorStatus(registrationModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            )
        }
    }

    private fun submitResetPassword(domainName: String, dto: SetPasswordDTO):
            Updatable {
        return resetPasswordModel.calendarEvents.apply {
            update(domainName to dto)
            disposables.add(
                bindLoadingStatus(load(false) as Observable<Int>),
                subscribeToEmail(result()),
                bindErrorStatus(resetPasswordModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            )
        }
    }

    /**
     * Only the email is copied; every other field of state keeps its value.
     */
    private fun subscribeToEmail(stream: Observable<*>) = stream.subscribe {
        state = state.copy(
            email = (it as EmailRegistrationDTO).email
        )
    }
}
