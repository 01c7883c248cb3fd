/*
 * Presents the detail screen for one saved payment card by pushing values into BehaviorSubjects
 * that the view reads as streams, so a late subscriber still gets the latest value. onRefresh
 * creates the single payment-method request, and each DTO it emits goes through bindPaymentMethod,
 * which caches it and fills the card fields. onResume reloads that request and follows its status
 * codes, and reload uses the cached card to fetch the scheduled-payment count and rent-reporting
 * settings for the info message. Every error handle is cancelled, clears the busy flag and is
 * forwarded to the error stream.
 */
package app.payment3

import io.reactivex.rxjava3.core.Observable

import io.reactivex.rxjava3.subjects.CompletableSubject

import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.view.View
import app.api.PaymentMethodApi
import app.api.WorkOrderQuery
import events.ErrorEvent
import app.batchupload.UploadProgressSource
import app.events.Event
import app.core.FeatureFlagManager2
import app.lease.PaymentMethodType
import app.presenter.base.ReloadableStoppable
import app.presenter.base.RetryPolicy
import app.resources2.ResourceIds
import com.almedor.resident.data.PaymentMethodDetailDTO
import com.almedor.resident.data.RentReportingSettingsDTO

class PaymentMethodDetailPresenter(private val mPaymentsModel: PaymentMethodApi, private var mRentReportingModel: WorkOrderQuery, private val mFeatureFlagManager: FeatureFlagManager2) : PaymentMethodDetailContract.Base() {
    private val progressSubject = BehaviorSubject.create<Boolean>()
    private val errorSubject = BehaviorSubject.create<Any>()
    private val countSubject = BehaviorSubject.create<Int>()
    private val messageSubject = BehaviorSubject.create<ErrorEvent<Int>>()
    private val reloadSubject = CompletableSubject.create()
    private val maskedNumberSubject = BehaviorSubject.create<String>()
    private val displayNameSubject = BehaviorSubject.create<String>()
    private val expirationSubject = BehaviorSubject.create<String>()
    private val maskedCodeSubject = BehaviorSubject.create<String>()
    private val descriptionSubject = BehaviorSubject.create<String>()
    private val nicknameSubject = BehaviorSubject.create<String>()

    /**
     * Maps the same busy flag as progressVisibility, with the two visibilities always opposite
     * each other.
     */
    override val contentVisibility = progressSubject.map { busy ->
        if(busy) View.VISIBLE else View.GONE
    }

    private val progressActive = toStream(progressSubject)

    override val progressVisibility = progressSubject.map { busy ->
        if(busy) View.GONE else View.VISIBLE
    }

    override val errorText = toStream(errorSubject)
    override val scheduledCountText = toStream(countSubject)
    override val messageText = toStream(messageSubject)

    override val reloadTrigger = toSignal(reloadSubject)
    override val maskedNumberText = toStream(maskedNumberSubject)
    override val nameText = toStream(displayNameSubject)
    override val expirationText = toStream(expirationSubject)
    override val cvvText = toStream(maskedCodeSubject)
    override val descriptionText = toStream(descriptionSubject)
    override val nicknameText = toStream(nicknameSubject)

    /**
     * Set by setPaymentMethodId and read only by onRefresh to build the request.
     */
    private var paymentMethodId: Int = 0
    private var paymentMethod: PaymentMethodDetailDTO? = null
    /**
     * Null until onRefresh runs, so subscribeToStreams and the status handling do nothing before
     * then.
     */
    private var paymentMethodRequest: ReloadableStoppable? = null

    /**
     * Returns the Disposable; callers decide whether it goes into disposables.
     */
    private fun subscribeToErrors(stream: Observable<UploadProgressSource.UploadHandle>) =
        stream.subscribe {
            it.cancel()
            progressSubject.onNext(false)
            ErrorEvent(it.request, errorSubject).send()
        }

    private fun subscribeToPaymentMethod(stream: Observable<PaymentMethodDetailDTO>) {
        with(disposables) {
            add(stream.subscribe(::bindPaymentMethod))
        }
    }

    private fun subscribeToStatus(stream: Observable<Int>) =
        stream.subscribe {
            // Busy is shown when the status is not retryable, or when it is exactly 3 even if
            // retryable.
            progressSubject.onNext(!RetryPolicy.shouldRetry(it) || it == 3)
            when {
                RetryPolicy.shouldRetry(it) -> paymentMethodRequest?.load(true)
                else -> paymentMethodRequest?.load(false)
            }
            if(it == 3) {
                // A CompletableSubject completes only once, so later status 3 values send no new
                // reload signal.
                reloadSubject.onComplete()
            }
        }

    private fun showRentReportingOption(scheduledPaymentCount: Int, setting: RentReportingSettingsDTO) {
        // Clears the busy state set in reload once the zipped result arrives.
        progressSubject.onNext(false)
        //item should only show as "manageable" if settings are tied to CC
        val isManageable = (setting.doesResidentHaveAutoSubscriptionActive || setting.doesResidentHaveActiveSubscription)
            && setting.operatingAccountCCPaymentMethodId == paymentMethod?.paymentMethodDetailId
        // The scheduled-payment count is checked before manageability; for example, count 2 with a
        // manageable subscription gives scheduledPaymentsWithSubscription, and count 0 with no
        // matching card gives rentReportingConfig.
        val message = when {
             scheduledPaymentCount > 0 && isManageable -> ResourceIds.scheduledPaymentsWithSubscription
             scheduledPaymentCount > 0 -> ResourceIds.scheduledPayments
             isManageable -> ResourceIds.rentReportingConfigManage
             else -> ResourceIds.rentReportingConfig
        }
        ErrorEvent(message, messageSubject).send()
    }


    /**
     * With nothing cached, the request is sent (stop() loads, on a new error stream, so its errors
     * are taken from there) and the busy state is shown until a result or an error arrives.
     */
    override fun start() {
        if (paymentMethod == null) {
            paymentMethodRequest?.stop()
            disposables.add(subscribeToErrors(mPaymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>))
            progressSubject.onNext(true)
        }

        //show the cached payment method immediately
        paymentMethod?.apply {
            // The cached card is still bound even when a request was just started above.
            bindPaymentMethod(this)
        }
    }

    override fun onRefresh() {
        // Only one request is ever created, and later refreshes return at once.
        paymentMethodRequest?.apply { return }

        with(mPaymentsModel.getPaymentResult(getPaymentMethodId().toLong(), true)) {
            subscribeToPaymentMethod(result() as Observable<PaymentMethodDetailDTO>)

            //not subscribing to status here
            subscribeToErrors(mPaymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            // Stored last, so the early return above applies only after both subscriptions are
            // made.
            paymentMethodRequest = this
        }
    }

    private fun subscribeToStreams() {
        paymentMethodRequest?.apply {
            // Reloads before the status stream is read, so the status subscription follows the
            // fresh load.
            reload()
            subscribeToStatus(load(false) as Observable<Int>)
            subscribeToErrors(mPaymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
        }
    }

    override fun onResume() = subscribeToStreams()

    private fun bindPaymentMethod(dto: PaymentMethodDetailDTO) {
        setPaymentMethod(dto)

        // Reads back the field just set, so the fields are always bound from the cached copy.
        val m = paymentMethod ?: return

        progressSubject.onNext(false)

        maskedNumberSubject.onNext("•••• •••• •••• ${m.last4Digits}")
        displayNameSubject.onNext(PaymentMethodType.fromCardType(m.cardType.orEmpty())?.typeName.orEmpty())

        val year = m.expirationYear
        val month = m.expirationMonth

        // Month is not zero-padded and the year is shortened by subtracting 2000, so month 5 of
        // 2027 becomes "5/27"; if either part is missing, the text is empty.
        val expiration = if(year == null || month == null) {
            ""
        } else {
            "$month/${year.minus(2000)}"
        }

        expirationSubject.onNext(expiration)
        maskedCodeSubject.onNext("•••")
        descriptionSubject.onNext(m.cardName.orEmpty())
        // The nickname stream carries the card's postal code.
        nicknameSubject.onNext(m.postalCode.orEmpty())
    }

    override fun reload() {
        // Does nothing until a payment method has been cached by bindPaymentMethod.
        paymentMethod?.apply {
            val id = paymentMethodDetailId

            progressSubject.onNext(true)

            with(disposables) {
                add(
                    Observable
                        .zip(
                            mPaymentsModel.getPaymentDetail(id).apply { stop() }.result() as Observable<Int>,
                            mRentReportingModel.getWorkOrderDetail().apply { stop() }.result() as Observable<RentReportingSettingsDTO>,
                            Observable.just(Event.INSTANCE),
                        ) { scheduledPaymentCount: Int, rentReportingSettings: RentReportingSettingsDTO, _: Event ->
                            scheduledPaymentCount to rentReportingSettings
                        }
                        .subscribe { showRentReportingOption(it.first, it.second) },
                    subscribeToErrors(mPaymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
                )
            }
        }
    }

    override fun setPaymentMethodId(id: Int) {
        paymentMethodId = id
    }

    fun getPaymentMethodId(): Int = paymentMethodId

    fun setPaymentMethod(dto: PaymentMethodDetailDTO?) {
        paymentMethod = dto
    }

    fun getPaymentMethod(): PaymentMethodDetailDTO? = paymentMethod
}
