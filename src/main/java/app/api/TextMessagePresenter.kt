/*
 * Offers SMS opt-in and opt-out as SaveModels that call SmsOptApi.optInSms or optOutSms, with this
 * presenter as the auth-state holder.
 */
package app.api

import app.api2.SmsOptApi
import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.events.Event
import app.presenter.base.SaveModel
import io.reactivex.rxjava3.core.Scheduler

class TextMessagePresenter(
    private val textMessageApi: SmsOptApi,
    private val ioScheduler: Scheduler,
    private val uiScheduler: Scheduler,
    private val responseParser: ResponseParser
) : BaseAuthStateHolder(responseParser.getErrorParser()), ChargeQuery {

    override fun getCharges(): SaveModel {
            // Each call creates a new SaveModel; its save lambda ignores its input, so any value
            // triggers the opt-in request.
            return SaveModel(
                ioScheduler,
                uiScheduler,
                this,
                responseParser,
                "TextMessageOptIn",
                { textMessageApi.optInSms() },
                { }
            )
        }

    override fun getChargeTotals(): SaveModel {
            // Mirrors getCharges but calls optOutSms under its own tag.
            return SaveModel(
                ioScheduler,
                uiScheduler,
                this,
                responseParser,
                "TextMessageOptOut",
                { textMessageApi.optOutSms() },
                { }
            )
        }
}
