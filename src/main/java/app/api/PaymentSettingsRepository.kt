/*
 * Loads payment settings: each getHistory call builds a new PaymentSettingsSource, a BaseLoadModel
 * wired with this repository's schedulers, its parser, itself and paymentSettingsApi::get. Every
 * settings object the source emits is saved to the payment settings storage.
 */
package app.api

import app.api2.PaymentSettingsApi
import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.presenter.base.BaseLoadModel
import app.session2.IPaymentSettingsStorage
import com.almedor.resident.data.PaymentSettingsDTO
import io.reactivex.rxjava3.core.Scheduler

class PaymentSettingsRepository(
    private val paymentSettingsApi: PaymentSettingsApi,
    private val ioScheduler: Scheduler,
    private val uiScheduler: Scheduler,
    private val responseParser: ResponseParser,
    private val paymentSettingsStorage: IPaymentSettingsStorage
) : BaseAuthStateHolder(responseParser.errorParser), HistoryQuery {

    override fun getHistory(): BaseLoadModel = PaymentSettingsSource()

    inner class PaymentSettingsSource : BaseLoadModel(
        ioScheduler, uiScheduler, this@PaymentSettingsRepository, responseParser, "PaymentSettings", paymentSettingsApi::get) {
        init {
            // The cast assumes every emitted value is a PaymentSettingsDTO; each one overwrites
            // the stored settings.
            objectSubject.subscribe { dto -> storeSettings(dto as PaymentSettingsDTO) }
        }

        private fun storeSettings(dto: PaymentSettingsDTO) {
            paymentSettingsStorage.setPaymentSettings(dto)
        }
    }
}
