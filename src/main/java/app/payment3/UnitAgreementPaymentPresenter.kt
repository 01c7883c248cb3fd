/*
 * Loads a unit agreement to record its running balance, and for the auto-pay actions loads the
 * payment list and account settings together and reports how many payments came back. One-off
 * outcomes go out through event subjects, while loading and error use BehaviorSubjects.
 * disableAutoPay reports through the agreement streams and enableAutoPay through the payment
 * streams, with otherwise identical logic. Every subscription goes into subscriptionBag, and each
 * action call adds new ones.
 */
package app.payment3

import io.reactivex.rxjava3.core.Observable

import io.reactivex.rxjava3.subjects.PublishSubject

import io.reactivex.rxjava3.subjects.BehaviorSubject

import app.api.AccountQuery
import app.api.PaymentMethodApi
import app.api.ReceiptQuery
import events.ErrorEvent
import app.batchupload.UploadProgressSource
import com.almedor.resident.data.UnitAgreementDTO
import app.events.Event
import app.presenter.base.StoppableResult
import app.session2.IPaymentSettingsStorage

class UnitAgreementPaymentPresenter(
    private val agreementModel: ReceiptQuery,
    private val paymentsModel: PaymentMethodApi,
    private val paymentSettingsStorage: IPaymentSettingsStorage,
    private val siteSettingsModel: AccountQuery,
) : PaymentActionsCallbacks() {

    /**
     * PublishSubjects deliver only to current subscribers, so a view that subscribes after an
     * outcome misses it; the loading and error subjects replay their latest value.
     */
    private val noAgreements = PublishSubject.create<Event>()
    private val singleAgreement = PublishSubject.create<Any>()
    private val agreementCount = PublishSubject.create<Int>()
    private val noPayments = PublishSubject.create<Event>()
    private val paymentNote = PublishSubject.create<String>()
    private val singlePayment = PublishSubject.create<Any>()
    private val paymentCount = PublishSubject.create<Int>()
    private val loadingSubject = BehaviorSubject.create<Boolean>()
    private val errorSubject = BehaviorSubject.create<Any>()

    private var agreementLoader: StoppableResult? = null

    override fun getBalanceDue(): Double? = balanceDue
    /**
     * Stays null until an agreement arrives, and is set to null whenever an agreement has no
     * details.
     */
    private var balanceDue: Double? = null

    private val loadingStream = asObservable(loadingSubject)
    private val errorStream = asObservable(errorSubject)
    private val noAgreementsStream: Observable<Event> = asEventStream(noAgreements)
    private val singleAgreementStream: Observable<Any> = asEventStream(singleAgreement)
    private val agreementCountStream: Observable<Int> = asEventStream(agreementCount)
    private val noPaymentsStream: Observable<Event> = asEventStream(noPayments)
    private val paymentNoteStream: Observable<String> = asEventStream(paymentNote)
    private val singlePaymentStream: Observable<Any> = asEventStream(singlePayment)
    private val paymentCountStream: Observable<Int> = asEventStream(paymentCount)

    override fun observeLoading(): Observable<Boolean> = loadingStream
    override fun observeError(): Observable<Any> = errorStream
    override fun observeEmptyAgreements(): Observable<Event> = noAgreementsStream
    override fun observeSingleAgreement(): Observable<Any> = singleAgreementStream
    override fun observeAgreementCount(): Observable<Int> = agreementCountStream
    override fun observeEmptyPayments(): Observable<Event> = noPaymentsStream
    override fun observePaymentNote(): Observable<String> = paymentNoteStream
    override fun observeSinglePayment(): Observable<Any> = singlePaymentStream
    override fun observePaymentCount(): Observable<Int> = paymentCountStream

    override fun onRefresh() {
        // The receipt loader is created only once per presenter; later refreshes return here
        // without reloading or resubscribing.
        if (agreementLoader != null) return
        val loader = agreementModel.getReceipt()
        loader.stop()
        agreementLoader = loader
        subscribeAgreementChanges()
    }

    override fun disableAutoPay() {
        val paymentsLoader = paymentsModel.paymentList
        val siteSettingsLoader = siteSettingsModel.account
        // Observable.just emits a single item, so the zip emits at most once, keeping the payment
        // list and ignoring the account result. A null or empty list, one item and several items
        // go to three different streams.
        subscriptionBag().add(Observable.zip(
            paymentsLoader.pause() as Observable<List<Any>>,
            siteSettingsLoader.result(),
            Observable.just(Event.INSTANCE),
        ) { payments, _, _ ->
            payments
        }.subscribe {
            loadingSubject.onNext(false)
            if (it.isNullOrEmpty()) {
                noAgreements.onNext(Event.INSTANCE)
            } else if (it.size == 1) {
                singleAgreement.onNext(it.first())
            } else {
                agreementCount.onNext(it.size)
            }
        })
        // Loading is set after the zip is subscribed and cleared by either the zip result or a
        // progress handle.
        loadingSubject.onNext(true)
        paymentsLoader.stop()
        siteSettingsLoader.stop()
        // Each progress handle from either model clears loading and sends an ErrorEvent with the
        // handle's request to errorSubject.
        subscriptionBag().add((paymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            .subscribe {
                loadingSubject.onNext(false)
                ErrorEvent(it.request, errorSubject).send()
            },
            (siteSettingsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
                .subscribe {
                    loadingSubject.onNext(false)
                    ErrorEvent(it.request, errorSubject).send()
                })
    }

    /**
     * Same flow as disableAutoPay, but the outcome goes to the payment streams instead of the
     * agreement streams.
     */
    override fun enableAutoPay() {
        val paymentsLoader = paymentsModel.paymentList
        val siteSettingsLoader = siteSettingsModel.account
        subscriptionBag().add(Observable.zip(
            paymentsLoader.pause() as Observable<List<Any>>,
            siteSettingsLoader.result(),
            Observable.just(Event.INSTANCE),
        ) { payments, _, _ ->
            payments
        }.subscribe {
            loadingSubject.onNext(false)
            if (it.isNullOrEmpty()) {
                noPayments.onNext(Event.INSTANCE)
            } else if (it.size == 1) {
                singlePayment.onNext(it.first())
            } else {
                paymentCount.onNext(it.size)
            }
        })
        loadingSubject.onNext(true)
        paymentsLoader.stop()
        siteSettingsLoader.stop()
        subscriptionBag().add((paymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            .subscribe {
                loadingSubject.onNext(false)
                ErrorEvent(it.request, errorSubject).send()
            },
            (siteSettingsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
                .subscribe {
                    loadingSubject.onNext(false)
                    ErrorEvent(it.request, errorSubject).send()
                })
    }

    override fun loadPaymentNote() {
        // Nothing is emitted when payment settings or the tracking URL are missing.
        paymentSettingsStorage.getPaymentSettings()?.retailCashOrderTrackingUrl?.let {
            paymentNote.onNext(it)
        }
    }

    fun setBalanceDue(balance: Double?) {
        balanceDue = balance
    }

    /**
     * Binds the stored loader: each agreement updates balanceDue, and each progress handle from
     * agreementModel is cancelled before its request is sent as an ErrorEvent. Returns the loader,
     * or null when onRefresh has not stored one.
     */
    private fun subscribeAgreementChanges(): StoppableResult? {
        val loader = agreementLoader
        if (loader != null) {
            subscriptionBag().add((loader.result() as Observable<UnitAgreementDTO>)
                .subscribe { agreement ->
                    setBalanceDue(agreement.details?.runningBalance)
                },
                (agreementModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
                    .subscribe {
                        it.cancel()
                        ErrorEvent(it.request, errorSubject).send()
                    })
            return loader
        }
        return null
    }
}
