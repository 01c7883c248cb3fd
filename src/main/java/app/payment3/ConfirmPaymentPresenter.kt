package app.payment3

import app.api.PaymentMethodApi
import app.api.ReceiptQuery
import app.auth.support.ScrubbingLogger
import app.batchupload.UploadProgressSource.UploadHandle
import app.display.CalendarUtils
import app.display.describeFeePercent
import app.display.formatFeeAmount
import app.display.formatRate
import app.display.fullDisplayName
import app.display.isTrustAccount
import app.display.totalWithConditionalFee
import app.display.totalWithOptionalFee
import app.events.ErrorEvent
import app.lease.PaymentMethod
import app.lease.PaymentPlan
import app.lease.RecurrenceFrequency
import app.presenter.base.RetryPolicy
import app.presenter.base.StoppableResult
import app.presenter.base.UpdatableResult
import app.resources2.ResourceIds
import app.resources2.StringIds
import app.session2.SessionStorage
import app.viewmodel.ErrorViewModel
import com.almedor.resident.data.PaymentRequestDTO
import com.almedor.resident.data.ScheduledPaymentDTO
import java.math.BigDecimal
import java.text.DateFormat
import java.text.NumberFormat
import java.util.concurrent.TimeUnit

/**
 * Presenter for the payment confirmation screen. It builds the summary shown before submit. It
 * sends either a one-time or a scheduled payment in close(), and it reports loading, status and
 * errors through its streams.
 */
class ConfirmPaymentPresenter(
    private val mPaymentsModel: PaymentMethodApi,
    private val mAgreementModel: ReceiptQuery,
    private val mNumberFormat: NumberFormat,
    private val mDateFormat: DateFormat,
    private val mSessionStorage: SessionStorage,
    private val mBGScheduler: dd.m_2,
    private val mUIScheduler: dd.m_2,
    private val mLoadString: (Int) -> String,
    private val mLogger: ScrubbingLogger
) : PaymentScreen.PaymentScreenBase() {

    // region fields
    private var subscription: StoppableResult? = null
    private var paymentRequest: UpdatableResult? = null
    private var scheduledPaymentRequest: UpdatableResult? = null

    private val resetSignal: xd.b_2 = xd.b_2.n()
    private val startSignal: xd.b_2 = xd.b_2.n()
    // endregion

    // region subjects
    private val loadingSubject = xd.a_2.c0<Boolean>()
    override lateinit var payment: PaymentFlow.PaymentState
    private val contentSubject = xd.a_2.c0<PaymentScreen.PaymentDetails>()
    private val userNameSubject = xd.a_2.c0<Any>()
    private val userEmailSubject = xd.a_2.c0<Any>()
    private val errorSubject = xd.a_2.c0<Any>()
    // endregion

    // region constants
    private val cancelLabelId: Int = StringIds.cancel
    private val doneLabelId: Int = StringIds.done
    // endregion

    // region streams
    private val loadingStream = toObservable(loadingSubject)
    private val contentStream = toObservable(contentSubject)
    private val userNameStream = toObservable(userNameSubject)
    private val userEmailStream = toObservable(userEmailSubject)
    private val errorStream = toObservable(errorSubject)
    private val resetStream = toCompletable(resetSignal)
    // endregion

    // region functions
    private fun formatAmountText(): String {
        return if (isRecurringPayment()) {
            when (payment.paymentAmountType) {
                PaymentPlan.FIXED -> {
                    mLoadString(ResourceIds.resourceId2132017656)
                }
                else -> {
                    mLoadString(ResourceIds.resourceId2132017619)
                }
            }
        } else {
            mNumberFormat.format(payment.amount)
        }
    }

    /**
     * Total including any fee. A recurring pay-in-full payment returns a label because it has no
     * fixed amount. Card payments use the conditional fee and bank payments the optional fee, both
     * told whether the allocation is a trust account. Other method types show the bare amount.
     */
    private fun formatPaymentAmount(): String {
        val paymentSettings = mSessionStorage.getPaymentSettings()
        if (isRecurringPayment() && payment.paymentAmountType == PaymentPlan.PAY_IN_FULL) {
            return mLoadString(ResourceIds.resourceId2132017619)
        }
        val amount: BigDecimal? = when (getPaymentMethodType(payment)) {
            PaymentMethod.CREDIT_CARD -> {
                paymentSettings?.let {
                    val value = it.totalWithConditionalFee(
                        payment.amount,
                        mNumberFormat.maximumFractionDigits,
                        payment.paymentInfoAllocation?.isTrustAccount() == true
                    )
                    // The fee total is re-parsed from its string form so NumberFormat gets a
                    // BigDecimal. The amount is null when no payment settings are stored.
                    value.toString().toBigDecimal()
                }
            }
            PaymentMethod.BANK_ACCOUNT -> {
                paymentSettings?.let {
                    val value = it.totalWithOptionalFee(
                        payment.amount,
                        mNumberFormat.maximumFractionDigits,
                        payment.paymentInfoAllocation?.isTrustAccount() == true
                    )
                    value.toString().toBigDecimal()
                }
            }
            else -> {
                payment.amount
            }
        }

        return mNumberFormat.format(amount)
    }

    private fun getPaymentTitle(): String {
        return if (isRecurringPayment()) {
            mLoadString(ResourceIds.resourceId2132017239)
        } else {
            mLoadString(ResourceIds.resourceId2132018156)
        }
    }

    private fun getPaymentMethodText(): String {
        return if (isRecurringPayment()) {
            when {
                payment.paymentAmountType == PaymentPlan.FIXED -> {
                    mLoadString(ResourceIds.resourceId2132017656)
                }
                // Pay-in-full shows its cap only when it is above zero. For example, maxAmount 500
                // gives the label, a space, and 500 formatted by mNumberFormat. A zero cap falls
                // through to the generic label.
                payment.paymentAmountType == PaymentPlan.PAY_IN_FULL && payment.maxAmount.toDouble() > 0 -> {
                    mLoadString(ResourceIds.resourceId2132019120) + " " + mNumberFormat.format(payment.maxAmount)
                }
                else -> {
                    mLoadString(ResourceIds.resourceId2132017238)
                }
            }
        } else {
            // Empty text when no payment method is set.
            payment.paymentMethod?.fullDisplayName {
                mLoadString(it)
            } ?: ""
        }
    }

    /**
     * Stop the receipt load and drop the pending method before firing resetSignal, so listeners on
     * getCancelCompletable see the state already cleared.
     */
    private fun resetPaymentState() {
        subscription?.stop()
        mPaymentsModel.clearPaymentMethod()
        resetSignal.c()
    }

    // Error types after which the pending payment method is cleared
    private fun isFailureStatus(status: Int): Boolean {
        return when (status) {
            4, 6, 7, 8, 9, 10 -> {
                true
            }
            else -> {
                false
            }
        }
    }

    private fun handleScheduledPaymentStatus(status: Int) {
        // While the status is retryable, loading stays on and the request reloads. Otherwise
        // loading is turned off.
        loadingSubject.d(RetryPolicy.shouldRetry(status).not())
        scheduledPaymentRequest?.load(RetryPolicy.shouldRetry(status))

        // Status 1 is the only status that resets state and logs success.
        if (status == 1) {
            resetPaymentState()

            val type = getPaymentMethodType(payment)
            when (type) {
                PaymentMethod.CREDIT_CARD -> {
                    mLogger.info(
                        "ConfirmPaymentPresenter",
                        "Create credit card scheduled payment success."
                    )
                }
                PaymentMethod.BANK_ACCOUNT -> {
                    mLogger.info(
                        "ConfirmPaymentPresenter",
                        "Create bank account scheduled payment success."
                    )
                }
                else -> {
                }
            }
        }
    }

    private fun handlePaymentStatus(status: Int) {
        loadingSubject.d(RetryPolicy.shouldRetry(status).not())
        paymentRequest?.load(RetryPolicy.shouldRetry(status))

        if (status == 1) {
            resetPaymentState()

            when (getPaymentMethodType(payment)) {
                PaymentMethod.CREDIT_CARD -> {
                    mLogger.info(
                        "ConfirmPaymentPresenter",
                        "Create credit card payment success."
                    )
                }
                PaymentMethod.BANK_ACCOUNT -> {
                    mLogger.info(
                        "ConfirmPaymentPresenter",
                        "Create bank account payment success."
                    )
                }
                else -> {
                }
            }
        }
    }

    /**
     * Cancels the handle first, then turns loading off, then emits the error paired with a
     * resource id chosen by whether the error type is a failure status.
     */
    private fun handlePaymentError(isRecurring: Boolean, e: UploadHandle) {
        e.cancel()
        loadingSubject.d(false)

        val isFailure = isFailureStatus(e.request.errorType)
        var error = e.request
        if (error is ErrorViewModel) {
            val message = error.message
            // A null or blank message is replaced by the default error string, so the error never
            // carries empty text.
            error = error.copy(
                message = if (!message.isNullOrBlank()) e.request.message else mLoadString(ResourceIds.resourceId2132018163)
            )
        }
        val errorViewModel: Pair<Any, Any> =
            error to if (isFailure) ResourceIds.resourceId2132018123 else ResourceIds.resourceId2132018576
        ErrorEvent(errorViewModel, errorSubject).emit()

        // Only failure statuses clear the pending method. Other errors leave it selected.
        if (isFailure) {
            mPaymentsModel.clearPaymentMethod()
        }

        val type = getPaymentMethodType(payment)
        when (type) {
            PaymentMethod.CREDIT_CARD -> {
                // Scheduled failures log at info level and one-time failures at error level.
                if (isRecurring) {
                    mLogger.info(
                        "ConfirmPaymentPresenter",
                        "Create credit card scheduled payment failed."
                    )
                } else {
                    mLogger.error(
                        "ConfirmPaymentPresenter",
                        "Create credit card payment failed."
                    )
                }
            }
            PaymentMethod.BANK_ACCOUNT -> {
                if (isRecurring) {
                    mLogger.info(
                        "ConfirmPaymentPresenter",
                        "Create bank account scheduled payment failed."
                    )
                } else {
                    mLogger.error(
                        "ConfirmPaymentPresenter",
                        "Create bank account payment failed."
                    )
                }
            }
            else -> {
            }
        }
    }

    private fun subscribeToErrors(errors: dd.h_2<UploadHandle>, isRecurring: Boolean): gd.b_2 {
        return errors.Q { handlePaymentError(isRecurring, it) }
    }

    private fun subscribeToPaymentStatus(statusStream: dd.h_2<Int>): gd.b_2 {
        return statusStream.Q { status ->
            handlePaymentStatus(status)
        }
    }

    private fun subscribeToScheduledPaymentStatus(statusStream: dd.h_2<Int>): gd.b_2 {
        return statusStream.Q { status ->
            handleScheduledPaymentStatus(status)
        }
    }

    private fun subscribeToPaymentRequest() {
        // This guard keeps repeated refreshes from adding another pair of status and error
        // subscriptions for the same request.
        if (paymentRequest != null) return
        val request = mPaymentsModel.getAutoPaySettings()
        disposableBag().addAll(
            subscribeToPaymentStatus(request.getStatusStream(false)),
            subscribeToErrors(mPaymentsModel.getErrorStream(false), false)
        )
        paymentRequest = request
    }

    private fun subscribeToScheduledPayment() {
        // Same guard as the one-time request, applied to the scheduled request.
        if (scheduledPaymentRequest != null) return
        val request = mPaymentsModel.getPaymentFees()
        disposableBag().addAll(
            subscribeToScheduledPaymentStatus(request.getStatusStream(false)),
            subscribeToErrors(mPaymentsModel.getErrorStream(false), true)
        )
        scheduledPaymentRequest = request
    }

    private fun isRecurringPayment(): Boolean {
        return payment.fromAutoPay
    }

    // endregion

    // region config methods
    override fun getFeesObservable(): dd.h_2<Any> {
        return userEmailStream
    }

    /**
     * Despite the name, this emits the user's profile photo URL, set in start().
     */
    override fun getAmountObservable(): dd.h_2<Any> {
        return userNameStream
    }

    override fun getSubmitCompletable(): dd.b_2 {
        return toCompletable(startSignal)
            .e(1L, TimeUnit.MILLISECONDS)
            .k(mBGScheduler)
            .h(mUIScheduler)
    }

    /**
     * Emits the error events built in handlePaymentError and start().
     */
    override fun getDetailsObservable(): dd.h_2<Any> {
        return errorStream
    }

    /**
     * Emits the loading flag driven by the status handlers.
     */
    override fun getScheduledObservable(): dd.h_2<Boolean> {
        return loadingStream
    }

    override fun onRefresh() {
        subscribeToPaymentRequest()
        subscribeToScheduledPayment()

        // subscription is only ever assigned in this class, never cleared, so the receipt runs
        // once per presenter.
        if (subscription == null) {
            val receipt = mAgreementModel.getReceipt()
            receipt.execute()
            subscription = receipt
        }
    }

    override fun getCancelCompletable(): dd.b_2 {
        return resetStream
    }

    /**
     * Submits the payment. When canEditPayment reports true it is sent as a ScheduledPaymentDTO,
     * otherwise as a one-time PaymentRequestDTO. Nothing is sent if onRefresh has not created the
     * matching request.
     */
    override fun close() {
        val isSchedulePayment = payment.canEditPayment(mSessionStorage.getSiteSettings())
        if (!isSchedulePayment) {
            paymentRequest?.let { request ->
                val payment = this.payment
                // A missing payment method is sent as type 0 and id 0.
                request.update(
                    PaymentRequestDTO(
                        paymentMethodType = payment.paymentMethod?.paymentMethodType ?: 0,
                        paymentMethodId = payment.paymentMethod?.paymentMethodSummaryId ?: 0L,
                        amount = payment.amount.toDouble(),
                        paymentDate = payment.date
                    )
                )

                disposableBag().addAll(
                    subscribeToPaymentStatus(request.getStatusStream(false)),
                    subscribeToErrors(mPaymentsModel.getErrorStream(false), false)
                )
            }
        } else {
            scheduledPaymentRequest?.let { request ->
                val payment = this.payment
                val date = payment.date
                // Only FIXED plans send an amount. Every other plan sends null.
                val amount: Double? = when (payment.paymentAmountType) {
                    PaymentPlan.FIXED -> {
                        payment.amount.toDouble()
                    }
                    else -> {
                        null
                    }
                }
                // Only pay-in-full sends a cap, and a zero cap is sent as null. compareTo is used
                // so 0.00 also counts as zero, whereas BigDecimal.equals would also compare the
                // scale.
                val maxAmount: Double? = if (payment.paymentAmountType == PaymentPlan.PAY_IN_FULL) {
                    payment.maxAmount
                        .takeIf { it.compareTo(BigDecimal.ZERO) != 0 }
                        ?.toDouble()
                } else {
                    null
                }
                request.update(
                    ScheduledPaymentDTO(
                        paymentMethodType = payment.paymentMethod?.paymentMethodType ?: 0,
                        paymentMethodId = payment.paymentMethod?.paymentMethodSummaryId ?: 0L,
                        frequency = payment.frequency.code,
                        paymentDate = date,
                        amount = amount,
                        maxAmount = maxAmount,
                        paymentAmountType = payment.paymentAmountType.value
                    )
                )
                disposableBag().addAll(
                    subscribeToScheduledPaymentStatus(request.getStatusStream(false)),
                    subscribeToErrors(mPaymentsModel.getErrorStream(false), true)
                )
            }
        }
    }

    override fun getFrequency(): Int {
        return doneLabelId
    }

    override fun getNextPaymentObservable(): dd.h_2<PaymentScreen.PaymentDetails> {
        return contentStream
    }

    override fun getOccurrences(): Int {
        return if (payment.isOneTimePayment()) {
            ResourceIds.resourceId2132018637
        } else {
            ResourceIds.resourceId2132019032
        }
    }

    override fun start() {
        // The start signal fires before the user and payment details are emitted.
        startSignal.c()

        val user = mSessionStorage.getUser()
        // With no stored user, neither the photo nor the initials stream emits.
        user?.let {
            it.profilePhotoUrl?.let { photoUrl ->
                userNameSubject.d(photoUrl)
            }
            it.initials?.let { initials ->
                userEmailSubject.d(initials)
            }
        }

        val paymentSettings = mSessionStorage.getPaymentSettings()
        // Without stored payment settings, no payment details are emitted at all.
        if (paymentSettings != null) {
            // Card payments list a rate line and a percent line, each dropped when null. Bank
            // payments list only a flat fee line, and other types list no fees.
            val fee = when (getPaymentMethodType(payment)) {
                PaymentMethod.CREDIT_CARD -> listOfNotNull(
                    paymentSettings.formatRate(payment.paymentInfoAllocation?.isTrustAccount() == true) {
                        mNumberFormat.format(it)
                    }?.let { mLoadString(ResourceIds.resourceId2132018573) to it },
                    paymentSettings.describeFeePercent(payment.paymentInfoAllocation?.isTrustAccount() == true)?.let {
                        mLoadString(ResourceIds.resourceId2132018577) to it
                    }
                )
                PaymentMethod.BANK_ACCOUNT -> listOfNotNull(
                    paymentSettings.formatFeeAmount(payment.paymentInfoAllocation?.isTrustAccount() == true) { mNumberFormat.format(it) }
                        ?.let { mLoadString(ResourceIds.resourceId2132018573) to it }
                )
                else -> emptyList()
            }
            // Total is null for method types other than card and bank.
            val total = when (getPaymentMethodType(payment)) {
                PaymentMethod.CREDIT_CARD -> paymentSettings.totalWithConditionalFee(
                    payment.amount,
                    mNumberFormat.maximumFractionDigits,
                    payment.paymentInfoAllocation?.isTrustAccount() == true
                )
                PaymentMethod.BANK_ACCOUNT -> paymentSettings.totalWithOptionalFee(
                    payment.amount,
                    mNumberFormat.maximumFractionDigits,
                    payment.paymentInfoAllocation?.isTrustAccount() == true
                )
                else -> null
            }?.let { mNumberFormat.format(it) }
            // The date is hidden for a one-time payment due today. Only the day of year is
            // compared, so the year is not checked.
            val date = payment.date.takeIf {
                !(CalendarUtils.getDayOfYear(CalendarUtils.toCalendar(it)) == CalendarUtils.getDayOfYear(CalendarUtils.newCalendar()) && payment.frequency == RecurrenceFrequency.ONE_TIME)
            }?.let {
                mDateFormat.format(it)
            }

            contentSubject.d(
                PaymentScreen.PaymentDetails(
                    paymentTitle = getPaymentTitle(),
                    paymentAmount = formatPaymentAmount(),
                    paymentMethod = getPaymentMethodText(),
                    paymentText = formatAmountText(),
                    paymentFrequency = payment.frequency.labelRes,
                    paymentFee = fee,
                    paymentTotal = total,
                    paymentDate = date,
                    fromAutoPay = payment.fromAutoPay,
                    autoPayMethod = payment.paymentMethod?.fullDisplayName { mLoadString(it) } ?: ""
                )
            )
        }

        when {
            // A method with summary id 0 and no pending request or DTO leaves nothing to pay with.
            // This shows the default error message with the same resource used for failure
            // statuses.
            payment.paymentMethod?.paymentMethodSummaryId == 0L &&
                mPaymentsModel.getPaymentMethodRequest() == null &&
                mPaymentsModel.getPaymentMethodDto() == null -> {
                ErrorEvent(
                    ErrorViewModel(message = mLoadString(ResourceIds.resourceId2132018163)) to ResourceIds.resourceId2132018123,
                    errorSubject
                ).emit()
            }
            else -> {
                // No-op
            }
        }
    }

    // endregion
}
