package app.payment3

import app.api.AccountQuery
import app.api.PaymentMethodApi
import app.api.ReceiptQuery
import app.events.ErrorEvent
import app.events.Event
import app.presenter.base.StoppableResult
import app.session2.IPaymentSettingsStorage
import dd.h_2
import xd.a_2
import xd.c_2

/**
 * Presenter that loads the agreement balance and turns payment list results into empty, single or
 * count outcomes.
 */
class UnitAgreementPaymentPresenter(
    private val agreementModel: ReceiptQuery,
    private val paymentsModel: PaymentMethodApi,
    private val paymentSettingsStorage: IPaymentSettingsStorage,
    private val siteSettingsModel: AccountQuery,
) : PaymentActionsCallbacks() {

    private val noAgreements = c_2.c0<Event>()
    private val singleAgreement = c_2.c0<Any>()
    private val agreementCount = c_2.c0<Int>()
    private val noPayments = c_2.c0<Event>()
    private val paymentNote = c_2.c0<String>()
    private val singlePayment = c_2.c0<Any>()
    private val paymentCount = c_2.c0<Int>()
    private val loadingSubject = a_2.c0<Boolean>()
    private val errorSubject = a_2.c0<Any>()

    private var agreementLoader: StoppableResult? = null

    override fun getBalanceDue(): Double? = balanceDue
    private var balanceDue: Double? = null

    private val loadingStream = asObservable(loadingSubject)
    private val errorStream = asObservable(errorSubject)
    private val noAgreementsStream: h_2<Event> = asEventStream(noAgreements)
    private val singleAgreementStream: h_2<Any> = asEventStream(singleAgreement)
    private val agreementCountStream: h_2<Int> = asEventStream(agreementCount)
    private val noPaymentsStream: h_2<Event> = asEventStream(noPayments)
    private val paymentNoteStream: h_2<String> = asEventStream(paymentNote)
    private val singlePaymentStream: h_2<Any> = asEventStream(singlePayment)
    private val paymentCountStream: h_2<Int> = asEventStream(paymentCount)

    override fun observeLoading(): h_2<Boolean> = loadingStream
    override fun observeError(): h_2<Any> = errorStream
    override fun observeEmptyAgreements(): h_2<Event> = noAgreementsStream
    override fun observeSingleAgreement(): h_2<Any> = singleAgreementStream
    override fun observeAgreementCount(): h_2<Int> = agreementCountStream
    override fun observeEmptyPayments(): h_2<Event> = noPaymentsStream
    override fun observePaymentNote(): h_2<String> = paymentNoteStream
    override fun observeSinglePayment(): h_2<Any> = singlePaymentStream
    override fun observePaymentCount(): h_2<Int> = paymentCountStream

    override fun onRefresh() {
        // Runs once; later calls return early while a loader is held.
        if (agreementLoader != null) return
        val loader = agreementModel.getReceipt()
        loader.stop()
        agreementLoader = loader
        subscribeAgreementChanges()
    }

    override fun disableAutoPay() {
        val paymentsLoader = paymentsModel.paymentList
        val siteSettingsLoader = siteSettingsModel.account
        // Only the payments value is passed on; the other two inputs do not affect the result.
        subscriptionBag().add(h_2.Y(
            paymentsLoader.pause(),
            siteSettingsLoader.result(),
            h_2.E(Event.Signal),
        ) { payments, _, _ ->
            payments
        }.Q {
            loadingSubject.d(false)
            // A null or empty list goes to the empty stream, one item goes as itself, and more
            // items send just the count. This method reports to the agreement streams.
            if (it.isNullOrEmpty()) {
                noAgreements.d(Event.Signal)
            } else if (it.size == 1) {
                singleAgreement.d(it.first())
            } else {
                agreementCount.d(it.size)
            }
        })
        // Loading is raised after subscribing; every result and failure path below lowers it.
        loadingSubject.d(true)
        paymentsLoader.stop()
        siteSettingsLoader.stop()
        // A failure from either model clears loading and is reported to the error stream.
        subscriptionBag().add(paymentsModel.getProgressFor(false)
            .Q {
                loadingSubject.d(false)
                ErrorEvent(it.request, errorSubject).report()
            },
            siteSettingsModel.getProgressFor(false)
                .Q {
                    loadingSubject.d(false)
                    ErrorEvent(it.request, errorSubject).report()
                })
    }

    override fun enableAutoPay() {
        val paymentsLoader = paymentsModel.paymentList
        val siteSettingsLoader = siteSettingsModel.account
        subscriptionBag().add(h_2.Y(
            paymentsLoader.pause(),
            siteSettingsLoader.result(),
            h_2.E(Event.Signal),
        ) { payments, _, _ ->
            payments
        }.Q {
            loadingSubject.d(false)
            // Same branching as disableAutoPay, but reported to the payment streams.
            if (it.isNullOrEmpty()) {
                noPayments.d(Event.Signal)
            } else if (it.size == 1) {
                singlePayment.d(it.first())
            } else {
                paymentCount.d(it.size)
            }
        })
        loadingSubject.d(true)
        paymentsLoader.stop()
        siteSettingsLoader.stop()
        subscriptionBag().add(paymentsModel.getProgressFor(false)
            .Q {
                loadingSubject.d(false)
                ErrorEvent(it.request, errorSubject).report()
            },
            siteSettingsModel.getProgressFor(false)
                .Q {
                    loadingSubject.d(false)
                    ErrorEvent(it.request, errorSubject).report()
                })
    }

    override fun loadPaymentNote() {
        // Nothing is emitted when the settings or the URL is null.
        paymentSettingsStorage.getPaymentSettings()?.retailCashOrderTrackingUrl?.let {
            paymentNote.d(it)
        }
    }

    fun setBalanceDue(balance: Double?) {
        balanceDue = balance
    }

    /**
     * Returns null and subscribes nothing unless onRefresh has stored a loader. The balance
     * becomes null when an agreement has no details.
     */
    private fun subscribeAgreementChanges(): StoppableResult? {
        val loader = agreementLoader
        if (loader != null) {
            subscriptionBag().add(loader.result()
                .Q { agreement ->
                    setBalanceDue(agreement.details?.runningBalance)
                },
                agreementModel.getProgressFor(false)
                    .Q {
                        // The request is cancelled before its error is reported.
                        it.cancel()
                        ErrorEvent(it.request, errorSubject).report()
                    })
            return loader
        }
        return null
    }
}
