package app.emailsettings

import app.listmodels.ApiError
import app.viewmodels.BaseService
import events.ErrorEvent
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * The text-message (SMS) settings: the user's number, the number messages come from, whether the
 * user opted in, and the opt-in/opt-out requests with their outcomes.
 */
interface TextMessageSettingsContract {
    val userPhone: String
    val textMessageNumber: String
    val isOptedIn: Boolean

    /** Errors of either request. */
    val optInStream: Observable<ErrorEvent<ApiError>>
    val optInSuccessStream: Completable
    val optOutSuccessStream: Completable

    fun resendOptIn()

    fun resendOptOut()

    abstract class TextMessageSettingsViewModel : BaseService(), TextMessageSettingsContract
}
