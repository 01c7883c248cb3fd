/*
 * Exposes one password-change save that sends a ChangePasswordDTO through
 * PasswordApi.changePassword, wrapped in a SaveModel that uses this presenter as its auth-state
 * holder.
 */
package app.api

import app.api2.PasswordApi
import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.presenter.base.SaveModel
import com.almedor.resident.data.ChangePasswordDTO
import io.reactivex.rxjava3.core.Scheduler

class ChangePasswordPresenter(
    private val passwordApi: PasswordApi,
    ioScheduler: Scheduler,
    uiScheduler: Scheduler,
    responseParser: ResponseParser
) : BaseAuthStateHolder(responseParser.getErrorParser()), AmountQuery {

    /**
     * Built once per presenter, so getAmounts always returns this same instance; input that is not
     * a ChangePasswordDTO fails the cast.
     */
    private val changePasswordSection = SaveModel(
        ioScheduler,
        uiScheduler,
        this,
        responseParser,
        "ChangePassword",
        { passwordApi.changePassword(it as ChangePasswordDTO) },
        { }
    )

    override fun getAmounts(): SaveModel {
        return changePasswordSection
    }
}
