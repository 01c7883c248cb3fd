/*
 * Runs a password reset through three modals, which are held as fields and returned by the
 * CalendarQuery getters. One calls requestPasswordReset with an email DTO, one calls
 * validateResetToken, and one calls resetPassword. Each submit lambda casts its untyped data to
 * the expected type before the API call. The post-submit steps do nothing.
 */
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
    override fun getCalendar(): FormModal {
        return byEmailResets
    }
    override fun getCalendarEvents(): ActionModal {
        return completeReset
    }
    override fun getCalendarDays(): FormModal {
        return tokenValidator
    }

    private val byEmailResets = FormModal(
        name = BY_EMAIL_RESET_MODAL,
        onSubmitData = { data ->
            mResetPasswordApi.requestPasswordReset(data as EmailRegistrationDTO)
        },
        onSubmitNext = {}
    )
    /**
     * Expects a Pair whose first value is passed as it is and whose second is wrapped in a
     * TokenDTO. Data that is not a Pair throws ClassCastException.
     */
    private val tokenValidator = FormModal(
        name = RESET_PASSWORD_TOKEN_VALIDATOR_MODAL,
        onSubmitData = { data ->
            mResetPasswordApi.validateResetToken((data as Pair<String, String>).first, TokenDTO(data.second))
        },
        onSubmitNext = {}
    )
    private val completeReset = ActionModal(
        name = RESET_PASSWORD_FINISH_MODAL,
        onSubmit = { data ->
            mResetPasswordApi.resetPassword((data as Pair<String, SetPasswordDTO>).first, data.second)
        },
        onPostSubmit = { }
    )

    private companion object {
        const val BY_EMAIL_RESET_MODAL = "ByEmailPasswordResets"
        const val RESET_PASSWORD_FINISH_MODAL = "CompleteResetPassword"
        const val RESET_PASSWORD_TOKEN_VALIDATOR_MODAL = "ResetPasswordTokenValidator"
    }
}
