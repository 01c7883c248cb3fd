package app.api

import app.api2.PasswordResetApi
import app.batchupload.BasePresenter
import com.almedor.resident.data.EmailRegistrationDTO
import com.almedor.resident.data.SetPasswordDTO
import com.almedor.resident.data.TokenDTO

internal class ResetPasswordModel(
    dependencies: BasePresenter.Dependencies,
    private val mResetPasswordApi: PasswordResetApi
) :
    BasePresenter(dependencies),
    CalendarQuery {
    /**
     * Submitting sends the reset request for the given email; there is no follow-up step.
     */
    override fun getCalendar(): FormModal<EmailRegistrationDTO, Unit> {
        return byEmailResets
    }
    /**
     * The pair holds the reset token first and the new password payload second.
     */
    override fun getCalendarEvents(): ActionModal<Pair<String, SetPasswordDTO>, EmailRegistrationDTO> {
        return completeReset
    }
    /**
     * The pair holds the reset token first; the second value is wrapped in a TokenDTO.
     */
    override fun getCalendarDays(): FormModal<Pair<String, String>, Unit> {
        return tokenValidator
    }

    /**
     * The three modal names are distinct, so each modal keeps its own name.
     */
    private val byEmailResets = FormModal<EmailRegistrationDTO, Unit>(
        name = BY_EMAIL_RESET_MODAL,
        onSubmitData = { data: EmailRegistrationDTO ->
            mResetPasswordApi.requestPasswordReset(emailRegistration = data)
        },
        onSubmitNext = {}
    )
    private val tokenValidator = FormModal<Pair<String, String>, Unit>(
        name = RESET_PASSWORD_TOKEN_VALIDATOR_MODAL,
        onSubmitData = { data ->
            mResetPasswordApi.validateResetToken(resetToken = data.first, tokenDTO = TokenDTO(data.second))
        },
        onSubmitNext = {}
    )
    private val completeReset = ActionModal<Pair<String, SetPasswordDTO>, EmailRegistrationDTO>(
        name = RESET_PASSWORD_FINISH_MODAL,
        onSubmit = { data: Pair<String, SetPasswordDTO> ->
            mResetPasswordApi.resetPassword(token = data.first, setPasswordDTO = data.second)
        },
        onPostSubmit = { }
    )

    private companion object {
        const val BY_EMAIL_RESET_MODAL = "ByEmailPasswordResets"
        const val RESET_PASSWORD_FINISH_MODAL = "CompleteResetPassword"
        const val RESET_PASSWORD_TOKEN_VALIDATOR_MODAL = "ResetPasswordTokenValidator"
    }
}
