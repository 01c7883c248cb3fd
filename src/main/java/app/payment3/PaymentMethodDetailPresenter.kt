package app.payment3

import android.view.View
import app.api.PaymentMethodApi
import app.api.WorkOrderQuery
import app.core.ErrorEvent
import app.core.Event
import app.errors.ErrorStream
import app.core.FeatureFlagManager2
import app.lease.PaymentMethodType
import app.presenter.base.ReloadableStoppable
import app.presenter.base.RetryPolicy
import app.resources2.ResourceIds
import com.almedor.resident.data.PaymentMethodDetailDTO
import com.almedor.resident.data.RentReportingSettingsDTO

class PaymentMethodDetailPresenter(private val mPaymentsModel: PaymentMethodApi, private var mRentReportingModel: WorkOrderQuery, private val mFeatureFlagManager: FeatureFlagManager2) : PaymentMethodDetailContract.Base() {
    /**
     * Each field below holds the latest value for one view binding; the public streams further
     * down read from these.
     */
    private val progressSubject = xd.a_2.c0<Boolean>()
    private val errorSubject = xd.a_2.c0<Any>()
    private val countSubject = xd.a_2.c0<Int>()
    private val messageSubject = xd.a_2.c0<Int>()
    private val reloadSubject = xd.b_2.n<Any>()
    private val maskedNumberSubject = xd.a_2.c0<String>()
    private val displayNameSubject = xd.a_2.c0<String>()
    private val expirationSubject = xd.a_2.c0<String>()
    private val maskedCodeSubject = xd.a_2.c0<String>()
    private val descriptionSubject = xd.a_2.c0<String>()
    private val nicknameSubject = xd.a_2.c0<String>()

    override val contentVisibility = progressSubject.F { busy ->
        if(busy) View.VISIBLE else View.GONE
    }

    private val progressActive = toStream(progressSubject)

    override val progressVisibility = progressSubject.F { busy ->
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

    private var paymentMethodId: Int = 0
    private var paymentMethod: PaymentMethodDetailDTO? = null
    private var paymentMethodRequest: ReloadableStoppable? = null

    /**
     * Any error resets the busy flag to false before the error is sent, so a failed load never
     * leaves the screen stuck in its busy state.
     */
    private fun subscribeToErrors(stream: dd.h_2<ErrorStream.Entry>) =
        stream.Q {
            it.markHandled()
            progressSubject.d(false)
            ErrorEvent(it.getError(), errorSubject).send()
        }

    private fun subscribeToPaymentMethod(stream: dd.h_2<PaymentMethodDetailDTO>) {
        with(getDisposables()) {
            add(stream.Q(::bindPaymentMethod))
        }
    }

    /**
     * Status 3 counts as busy even though it is not retried, and it also fires the reload trigger.
     */
    private fun subscribeToStatus(stream: dd.h_2<Int>) =
        stream.Q {
            progressSubject.d(!RetryPolicy.shouldRetry(it) || it == 3)
            when {
                RetryPolicy.shouldRetry(it) -> paymentMethodRequest?.getStatusStream(true)
                else -> paymentMethodRequest?.getStatusStream(false)
            }
            if(it == 3) {
                reloadSubject.c()
            }
        }

    /**
     * Scheduled payments decide the message first; whether the item is manageable only picks
     * between the two variants of each message.
     */
    private fun showRentReportingOption(scheduledPaymentCount: Int, setting: RentReportingSettingsDTO) {
        progressSubject.d(false)
        //item should only show as "manageable" if settings are tied to CC
        val isManageable = (setting.doesResidentHaveAutoSubscriptionActive() || setting.doesResidentHaveActiveSubscription())
            && setting.getOperatingAccountCCPaymentMethodId() == paymentMethod?.getPaymentMethodDetailId()
        val message = when {
             scheduledPaymentCount > 0 && isManageable -> ResourceIds.scheduledPaymentsWithSubscription
             scheduledPaymentCount > 0 -> ResourceIds.scheduledPayments
             isManageable -> ResourceIds.rentReportingConfigManage
             else -> ResourceIds.rentReportingConfig
        }
        ErrorEvent(message, messageSubject).send()
    }


    /**
     * With nothing cached, any earlier request is stopped and the busy state is shown until a
     * result arrives.
     */
    override fun start() {
        if (paymentMethod == null) {
            paymentMethodRequest?.stop()
            progressSubject.d(true)
        }

        //show the cached payment method immediately
        paymentMethod?.apply {
            bindPaymentMethod(this)
        }
    }

    override fun onRefresh() {
        // Only the first refresh builds a request; while one is held, later calls return at once.
        paymentMethodRequest?.apply { return }

        with(mPaymentsModel.getPaymentResult(getPaymentMethodId(), true)) {
            subscribeToPaymentMethod(getObjectStream())

            //not subscribing to status here
            subscribeToErrors(mPaymentsModel.getErrorStream(false))
            paymentMethodRequest = this
        }
    }

    /**
     * Does nothing until onRefresh has stored a request.
     */
    private fun subscribeToStreams() {
        paymentMethodRequest?.apply {
            restart()
            subscribeToStatus(getStatusStream(false))
            subscribeToErrors(mPaymentsModel.getErrorStream(false))
        }
    }

    override fun onResume() = subscribeToStreams()

    private fun bindPaymentMethod(dto: PaymentMethodDetailDTO) {
        setPaymentMethod(dto)

        // The stored value is read back, so binding is skipped if nothing ended up stored.
        val m = getPaymentMethod() ?: return

        progressSubject.d(false)

        // Only the last four digits are shown; "1234" becomes "•••• •••• •••• 1234".
        maskedNumberSubject.d("•••• •••• •••• ${m.getLast4Digits()}")
        displayNameSubject.d(PaymentMethodType.labelFor(m.getCardType().orEmpty()))

        val year = m.getExpirationYear()
        val month = m.getExpirationMonth()

        // Both parts are needed; otherwise the expiration is blank. Month 3 and year 2027 give
        // "3/27", and the month is not zero-padded.
        val expiration = if(year == null || month == null) {
            ""
        } else {
            "$month/${year.minus(2000)}"
        }

        expirationSubject.d(expiration)
        // The security code is always masked with a fixed three dots.
        maskedCodeSubject.d("•••")
        descriptionSubject.d(m.getCardName().orEmpty())
        nicknameSubject.d(m.getPostalCode().orEmpty())
    }

    /**
     * Needs a cached payment method; without one nothing is loaded and the busy state is
     * unchanged.
     */
    override fun reload() {
        getPaymentMethod()?.apply {
            val id = getPaymentMethodDetailId()

            progressSubject.d(true)

            with(getDisposables()) {
                add(
                    dd.h_2
                        .Y(
                            mPaymentsModel.getPaymentDetail(id).apply { stop() }.result(),
                            mRentReportingModel.getWorkOrderDetail().apply { stop() }.result(),
                            dd.h_2.E(Event),
                        ) { scheduledPaymentCount: Int, rentReportingSettings: RentReportingSettingsDTO, _: Event ->
                            scheduledPaymentCount to rentReportingSettings
                        }
                        .Q { showRentReportingOption(it.first, it.second) },
                    subscribeToErrors(mPaymentsModel.getErrorStream(false))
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
