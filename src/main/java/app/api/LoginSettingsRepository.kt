/*
 * Loads login settings through a load model built on the IO and UI schedulers and saves each
 * settings object it emits to login settings storage. getInvoice has an expression body that
 * creates an object, so each call builds a new loader with its own subscription.
 */
package app.api

import app.api2.LoginSettingsApi
import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.presenter.base.BaseLoadModel
import app.session2.LoginSettingsStorage
import com.almedor.resident.data.LoginSettingsDTO
import io.reactivex.rxjava3.core.Scheduler

class LoginSettingsRepository(
    private val loginSettingsApi: LoginSettingsApi,
    private val ioScheduler: Scheduler,
    private val uiScheduler: Scheduler,
    private val responseParser: ResponseParser,
    private val loginSettingsStorage: LoginSettingsStorage
) : BaseAuthStateHolder(responseParser.errorParser), InvoiceQuery {
    override fun getInvoice() = object : BaseLoadModel(
        ioScheduler, uiScheduler, this@LoginSettingsRepository, responseParser,
        "LoginSettings",
        loginSettingsApi::getLoginSettings
    ) {
        init {
            // Each emitted value is cast to LoginSettingsDTO before it is stored.
            objectSubject.subscribe { handleLoginSettings(it as LoginSettingsDTO) }
        }

        private fun handleLoginSettings(loginSettings: LoginSettingsDTO) {
            loginSettingsStorage.setLoginSettings(loginSettings)
        }
    }
}
