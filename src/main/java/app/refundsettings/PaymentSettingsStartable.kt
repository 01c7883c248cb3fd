package app.refundsettings

import app.api.HistoryQuery
import io.reactivex.rxjava3.subjects.CompletableSubject

/**
 * Loads the payment settings before refund settings open: start() asks the payment settings
 * repository for a fresh copy, and the subscription completes once it has arrived (the repository
 * stores it, so the refund screen reads the current settings).
 */
class PaymentSettingsStartable(private val paymentSettings: HistoryQuery) : Startable.BaseStartable() {

    private val loaded = CompletableSubject.create()

    override fun getSubscription() = asSignal(loaded)

    override fun start() {
        val source = paymentSettings.getHistory()
        disposables.add(source.result().take(1).subscribe { loaded.onComplete() })
        // stop() is what sends the request (BaseLoadModel).
        source.stop()
    }
}
