/*
 * Drives a payment confirmation screen by pushing display data into BehaviorSubjects that the
 * screen reads through the overridden observable properties. setPaymentMethod must run before any
 * other member, because the lateinit payment feeds every formatter. onRefresh creates the one-time
 * and scheduled request results and subscribes to their status and error streams. start() emits
 * the user's photo URL, initials, fee rows and a PaymentDetails. close() sends either a
 * PaymentRequestDTO or a ScheduledPaymentDTO, and the status and error handlers then update the
 * loading flag, log, clear the stored method and complete resetSignal.
 */
package app.payment3

import io.reactivex.rxjava3.core.Scheduler

import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.core.Completable

import io.reactivex.rxjava3.core.Observable

import io.reactivex.rxjava3.subjects.CompletableSubject

import io.reactivex.rxjava3.subjects.BehaviorSubject

import app.api.PaymentMethodApi
import app.api.ReceiptQuery
import app.auth.support.ScrubbingLogger
import app.batchupload.UploadProgressSource.UploadHandle
import app.display.newCalendar
import app.display.toCalendar
import java.util.Calendar
import app.display.describeFeePercent
import app.display.formatFeeAmount
import app.display.formatRate
import app.display.fullDisplayName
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
 * Every number goes through mNumberFormat, dates through mDateFormat and text through mLoadString,
 * so locale and resources come from the caller. mBGScheduler and mUIScheduler are used only by
 * submitCompletable.
 */
class ConfirmPaymentPresenter(
    private val mPaymentsModel: PaymentMethodApi,
    private val mAgreementModel: ReceiptQuery,
    private val mNumberFormat: NumberFormat,
    private val mDateFormat: DateFormat,
    private val mSessionStorage: SessionStorage,
    private val mBGScheduler: Scheduler,
    private val mUIScheduler: Scheduler,
    private val mLoadString: (Int) -> String,
    private val mLogger: ScrubbingLogger
) : PaymentScreen.PaymentScreenBase() {

    // region fields
    private var subscription: StoppableResult? = null
    /**
     * Created by subscribeToPaymentRequest at most once. While it is still null, close() does
     * nothing for one-time payments.
     */
    private var paymentRequest: UpdatableResult? = null
    /**
     * Created by subscribeToScheduledPayment at most once. While it is still null, close() does
     * nothing for schedulable payments.
     */
    private var scheduledPaymentRequest: UpdatableResult? = null

    /**
     * Completed by resetPaymentState. A CompletableSubject terminates only once, so later calls
     * have no effect and late subscribers complete at once.
     */
    private val resetSignal: CompletableSubject = CompletableSubject.create()
    /**
     * Completed as the first step of start(), which releases submitCompletable.
     */
    private val startSignal: CompletableSubject = CompletableSubject.create()
    // endregion

    // region subjects
    private val loadingSubject = BehaviorSubject.create<Boolean>()
    /**
     * Reading this before setPaymentMethod throws UninitializedPropertyAccessException, and start,
     * close and all formatters read it.
     */
    lateinit var payment: PaymentScheduleContract.PaymentState
    override val selectedMethod get() = payment
    override fun setPaymentMethod(to: PaymentScheduleContract.PaymentState) { payment = to }
    /**
     * Gets one PaymentDetails per start() call, and only when payment settings exist. A
     * BehaviorSubject replays the latest value to new subscribers.
     */
    private val contentSubject = BehaviorSubject.create<PaymentScreen.PaymentDetails>()
    /**
     * Holds the current user's profile photo URL, which amountObservable exposes.
     */
    private val userNameSubject = BehaviorSubject.create<Any>()
    /**
     * Holds the current user's initials, which feesObservable exposes.
     */
    private val userEmailSubject = BehaviorSubject.create<Any>()
    /**
     * Fed by ErrorEvent.send from handlePaymentError and from the check at the end of start().
     */
    private val errorSubject = BehaviorSubject.create<Any>()
    // endregion

    // region constants
    private val cancelLabelId: Int = StringIds.cancel
    /**
     * Returned by the frequency override.
     */
    private val doneLabelId: Int = StringIds.done
    // endregion

    // region streams
    private val loadingStream = asStream(loadingSubject)
    private val contentStream = asStream(contentSubject)
    private val userNameStream = asStream(userNameSubject)
    private val userEmailStream = asStream(userEmailSubject)
    private val errorStream = asStream(errorSubject)
    private val resetStream = asSignal(resetSignal)
    // endregion

    // region functions
    private fun formatAmountText(): String {
        // Fills postToAccount. Recurring payments show a label picked by amount type (FIXED or any
        // other), and one-time payments show the formatted amount.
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
     * Fills amountPaying. For card and bank payments the amount includes the fee computed by the
     * session's payment settings, using the formatter's fraction digits and whether a deposit
     * trust account is targeted.
     */
    private fun formatPaymentAmount(): String {
        val paymentSettings = mSessionStorage.getPaymentSettings()
        // A recurring pay-in-full payment has no fixed sum, so a label replaces the number.
        if (isRecurringPayment() && payment.paymentAmountType == PaymentPlan.PAY_IN_FULL) {
            return mLoadString(ResourceIds.resourceId2132017619)
        }
        val amount: BigDecimal? = when (payment.getPaymentMethodType()) {
            PaymentMethod.CREDIT_CARD -> {
                paymentSettings?.let {
                    val value = it.totalWithConditionalFee(
                        payment.amount,
                        mNumberFormat.maximumFractionDigits,
                        payment.paymentInfoAllocation?.isTargetingDepositTrustAccount == true
                    )
                    // The fee helper's result goes through its string form into a BigDecimal
                    // before formatting.
                    value.toString().toBigDecimal()
                }
            }
            PaymentMethod.BANK_ACCOUNT -> {
                paymentSettings?.let {
                    val value = it.totalWithOptionalFee(
                        payment.amount,
                        mNumberFormat.maximumFractionDigits,
                        payment.paymentInfoAllocation?.isTargetingDepositTrustAccount == true
                    )
                    value.toString().toBigDecimal()
                }
            }
            else -> {
                // Other method types show the plain amount with no fee added.
                payment.amount
            }
        }

        return mNumberFormat.format(amount)
    }

    /**
     * The header text depends only on whether the payment is recurring.
     */
    private fun getPaymentTitle(): String {
        return if (isRecurringPayment()) {
            mLoadString(ResourceIds.resourceId2132017239)
        } else {
            mLoadString(ResourceIds.resourceId2132018156)
        }
    }

    /**
     * Fills the paymentMethod field. Recurring payments describe the amount rule, and one-time
     * payments name the payment method.
     */
    private fun getPaymentMethodText(): String {
        return if (isRecurringPayment()) {
            when {
                payment.paymentAmountType == PaymentPlan.FIXED -> {
                    mLoadString(ResourceIds.resourceId2132017656)
                }
                // A cap is shown only when maxAmount is above zero. For example, a pay-in-full
                // plan capped at 500 shows the label, a space, then 500 formatted by
                // mNumberFormat. A cap of 0 falls through to the generic label.
                payment.paymentAmountType == PaymentPlan.PAY_IN_FULL && payment.maxAmount.toDouble() > 0 -> {
                    mLoadString(ResourceIds.resourceId2132019120) + " " + mNumberFormat.format(payment.maxAmount)
                }
                else -> {
                    mLoadString(ResourceIds.resourceId2132017238)
                }
            }
        } else {
            // An empty string is shown when no payment method is set.
            payment.paymentMethod?.fullDisplayName {
                mLoadString(it)
            } ?: ""
        }
    }

    /**
     * Runs after a status of 1. It stops the receipt result, clears the API's stored payment
     * method, then completes resetSignal so cancelCompletable subscribers finish.
     */
    private fun resetPaymentState() {
        subscription?.stop()
        mPaymentsModel.clearPaymentMethod()
        resetSignal.onComplete()
    }

    // Error types after which the pending payment method is cleared
    private fun isFailureStatus(status: Int): Boolean {
        return when (status) {
            // For any other code the stored method is kept, and handlePaymentError pairs the error
            // with a different resource id.
            4, 6, 7, 8, 9, 10 -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Handles status values from scheduledPaymentRequest. The loading flag and the reload decision
     * come from RetryPolicy before the success check runs.
     */
    private fun handleScheduledPaymentStatus(status: Int) {
        // The loading flag is the inverse of RetryPolicy.shouldRetry for the status, and the same
        // decision is passed to load.
        loadingSubject.onNext(RetryPolicy.shouldRetry(status).not())
        scheduledPaymentRequest?.load(RetryPolicy.shouldRetry(status))

        // Only status 1 resets state and logs success. Other statuses just update loading and
        // reload.
        if (status == 1) {
            resetPaymentState()

            val type = payment.getPaymentMethodType()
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

    /**
     * Mirrors handleScheduledPaymentStatus, but works on paymentRequest and logs the one-time
     * messages.
     */
    private fun handlePaymentStatus(status: Int) {
        loadingSubject.onNext(RetryPolicy.shouldRetry(status).not())
        paymentRequest?.load(RetryPolicy.shouldRetry(status))

        if (status == 1) {
            resetPaymentState()

            when (payment.getPaymentMethodType()) {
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
     * Handles an UploadHandle from getProgressFor. It turns e.request into an error event, may
     * clear the stored method, and logs by method type.
     */
    private fun handlePaymentError(isRecurring: Boolean, e: UploadHandle) {
        // Cancels the handle and turns loading off before the error is shown.
        e.cancel()
        loadingSubject.onNext(false)

        val isFailure = isFailureStatus(e.request.type)
        var error = e.request
        // Only an ErrorViewModel is rewritten. A null or blank message becomes the fallback
        // string, and a non-blank one keeps e.request's own message.
        if (error is ErrorViewModel) {
            val message = error.message
            error = error.copy(
                message = if (!message.isNullOrBlank()) e.request.message else mLoadString(ResourceIds.resourceId2132018163)
            )
        }
        // The error is paired with one of two resource ids, chosen by whether the type is one of
        // the failure codes.
        val errorViewModel: Pair<Any, Any> =
            error to if (isFailure) ResourceIds.resourceId2132018123 else ResourceIds.resourceId2132018576
        ErrorEvent(errorViewModel, errorSubject).send()

        // After a failure code the stored payment method is cleared, so the screen does not reuse
        // it.
        if (isFailure) {
            mPaymentsModel.clearPaymentMethod()
        }

        val type = payment.getPaymentMethodType()
        // Scheduled-payment failures are logged at info level, and one-time failures at error
        // level. Other method types are not logged.
        when (type) {
            PaymentMethod.CREDIT_CARD -> {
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

    /**
     * Scheduled and one-time subscriptions share one handler; isRecurring only changes the log
     * message.
     */
    private fun subscribeToErrors(errors: Observable<UploadHandle>, isRecurring: Boolean): Disposable {
        return errors.subscribe { handlePaymentError(isRecurring, it) }
    }

    private fun subscribeToPaymentStatus(statusStream: Observable<Int>): Disposable {
        return statusStream.subscribe { status ->
            handlePaymentStatus(status)
        }
    }

    private fun subscribeToScheduledPaymentStatus(statusStream: Observable<Int>): Disposable {
        return statusStream.subscribe { status ->
            handleScheduledPaymentStatus(status)
        }
    }

    /**
     * Pairs a status subscription with an error subscription for the one-time request, and stores
     * both in disposables.
     */
    private fun subscribeToPaymentRequest() {
        // Guards against repeated onRefresh calls adding duplicate subscriptions.
        if (paymentRequest != null) return
        val request = mPaymentsModel.getAutoPaySettings()
        disposables.add(
            subscribeToPaymentStatus(request.load(false) as Observable<Int>),
            subscribeToErrors(mPaymentsModel.getProgressFor(false) as Observable<UploadHandle>, false)
        )
        paymentRequest = request
    }

    private fun subscribeToScheduledPayment() {
        if (scheduledPaymentRequest != null) return
        // The scheduled request comes from getPaymentFees. Its errors also come from
        // getProgressFor(false) but are handled as recurring.
        val request = mPaymentsModel.getPaymentFees()
        disposables.add(
            subscribeToScheduledPaymentStatus(request.load(false) as Observable<Int>),
            subscribeToErrors(mPaymentsModel.getProgressFor(false) as Observable<UploadHandle>, true)
        )
        scheduledPaymentRequest = request
    }

    /**
     * Every recurring or one-time branch in the formatters depends only on fromAutoPay.
     */
    private fun isRecurringPayment(): Boolean {
        return payment.fromAutoPay
    }

    // endregion

    // region config methods
    override val feesObservable: Observable<Any>
        get() = userEmailStream

    /**
     * Emits the profile photo URL held in userNameSubject.
     */
    override val amountObservable: Observable<Any>
        get() = userNameStream

    /**
     * Each read builds a new chain from startSignal, delayed by 1 ms on mBGScheduler and delivered
     * on mUIScheduler.
     */
    override val submitCompletable: Completable
        get() = asSignal(startSignal)
            .delay(1L, TimeUnit.MILLISECONDS)
            .subscribeOn(mBGScheduler)
            .observeOn(mUIScheduler)

    /**
     * Emits the error events sent by handlePaymentError and start().
     */
    override val detailsObservable: Observable<Any>
        get() = errorStream

    /**
     * Emits the loading flag set by the status and error handlers.
     */
    override val scheduledObservable: Observable<Boolean>
        get() = loadingStream

    /**
     * Safe to call repeatedly, because each step runs only while its field is still null.
     */
    override fun onRefresh() {
        subscribeToPaymentRequest()
        subscribeToScheduledPayment()

        if (subscription == null) {
            val receipt = mAgreementModel.getReceipt()
            // The receipt result is stopped as soon as it is obtained, then kept so
            // resetPaymentState can stop it again.
            receipt.stop()
            subscription = receipt
        }
    }

    /**
     * Completes once resetPaymentState has run after a successful payment.
     */
    override val cancelCompletable: Completable
        get() = resetStream

    /**
     * Submits the confirmed payment. canEditPayment with the site settings picks the scheduled
     * branch when true and the one-time branch when false.
     */
    override fun close() {
        val isSchedulePayment = payment.canEditPayment(mSessionStorage.getSiteSettings())
        if (!isSchedulePayment) {
            paymentRequest?.let { request ->
                val payment = this.payment
                // A missing payment method is sent as type 0 and id 0L.
                request.update(
                    PaymentRequestDTO(
                        paymentMethodType = payment.paymentMethod?.paymentMethodType ?: 0,
                        paymentMethodId = payment.paymentMethod?.paymentMethodSummaryId ?: 0L,
                        amount = payment.amount.toDouble(),
                        paymentDate = payment.date
                    )
                )

                // Subscribes again to the updated request's status and errors, so results of this
                // submission reach the handlers.
                disposables.add(
                    subscribeToPaymentStatus(request.load(false) as Observable<Int>),
                    subscribeToErrors(mPaymentsModel.getProgressFor(false) as Observable<UploadHandle>, false)
                )
            }
        } else {
            scheduledPaymentRequest?.let { request ->
                val payment = this.payment
                val date = payment.date
                // Only a FIXED plan sends an amount. For example, 120.50 is sent as 120.5 with
                // maxAmount null.
                val amount: Double? = when (payment.paymentAmountType) {
                    PaymentPlan.FIXED -> {
                        payment.amount.toDouble()
                    }
                    else -> {
                        null
                    }
                }
                // compareTo is used because BigDecimal.equals also compares scale, so 0.00 would
                // not equal ZERO. A cap of 0 or 0.00 is sent as null, and 250 is sent as 250.0.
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
                disposables.add(
                    subscribeToScheduledPaymentStatus(request.load(false) as Observable<Int>),
                    subscribeToErrors(mPaymentsModel.getProgressFor(false) as Observable<UploadHandle>, true)
                )
            }
        }
    }

    /**
     * Always returns the done label id, whatever the payment.
     */
    override val frequency: Int
        get() = doneLabelId

    override val nextPaymentObservable: Observable<PaymentScreen.PaymentDetails>
        get() = contentStream

    /**
     * Picks the resource id by whether the payment is one-time.
     */
    override val occurrences: Int
        get() = if (payment.isOneTimePayment()) {
            ResourceIds.resourceId2132018637
        } else {
            ResourceIds.resourceId2132019032
        }

    /**
     * Fills the screen. It releases submitCompletable, pushes user data, builds PaymentDetails
     * when payment settings exist, then reports an error if no payment method is available.
     */
    override fun start() {
        startSignal.onComplete()

        // Only non-null photo URL and initials are emitted. Subjects that get no value are left
        // without one.
        val user = mSessionStorage.getCurrentUser()
        user?.let {
            it.profilePhotoUrl?.let { photoUrl ->
                userNameSubject.onNext(photoUrl)
            }
            it.initials?.let { initials ->
                userEmailSubject.onNext(initials)
            }
        }

        val paymentSettings = mSessionStorage.getPaymentSettings()
        if (paymentSettings != null) {
            // Card payments get up to two label/value rows (rate and fee percent), and bank
            // payments at most one. listOfNotNull drops rows the settings cannot describe, and
            // other types get an empty list.
            val fee = when (payment.getPaymentMethodType()) {
                PaymentMethod.CREDIT_CARD -> listOfNotNull(
                    paymentSettings.formatRate(payment.paymentInfoAllocation?.isTargetingDepositTrustAccount == true) {
                        mNumberFormat.format(it)
                    }?.let { mLoadString(ResourceIds.resourceId2132018573) to it },
                    paymentSettings.describeFeePercent(payment.paymentInfoAllocation?.isTargetingDepositTrustAccount == true)?.let {
                        mLoadString(ResourceIds.resourceId2132018577) to it
                    }
                )
                PaymentMethod.BANK_ACCOUNT -> listOfNotNull(
                    paymentSettings.formatFeeAmount(payment.paymentInfoAllocation?.isTargetingDepositTrustAccount == true) { mNumberFormat.format(it) }
                        ?.let { mLoadString(ResourceIds.resourceId2132018573) to it }
                )
                else -> emptyList()
            }
            // Uses the same total helpers as formatPaymentAmount, but keeps null for other method
            // types instead of falling back to the amount.
            val total = when (payment.getPaymentMethodType()) {
                PaymentMethod.CREDIT_CARD -> paymentSettings.totalWithConditionalFee(
                    payment.amount,
                    mNumberFormat.maximumFractionDigits,
                    payment.paymentInfoAllocation?.isTargetingDepositTrustAccount == true
                )
                PaymentMethod.BANK_ACCOUNT -> paymentSettings.totalWithOptionalFee(
                    payment.amount,
                    mNumberFormat.maximumFractionDigits,
                    payment.paymentInfoAllocation?.isTargetingDepositTrustAccount == true
                )
                else -> null
            }?.let { mNumberFormat.format(it) }
            val date = payment.date.takeIf {
                // The date is hidden only for a one-time payment on today's day of year. Only the
                // day of year is compared, not the year, so any other date or frequency is
                // formatted and shown.
                !(it.toCalendar().get(Calendar.DAY_OF_YEAR) == newCalendar().get(Calendar.DAY_OF_YEAR) && payment.frequency == RecurrenceFrequency.ONE_TIME)
            }?.let {
                mDateFormat.format(it)
            }

            // Emitted only inside the settings check, so contentStream gets nothing when payment
            // settings are null.
            contentSubject.onNext(
                PaymentScreen.PaymentDetails(
                    amountHeader = getPaymentTitle(),
                    amountPaying = formatPaymentAmount(),
                    paymentMethod = getPaymentMethodText(),
                    postToAccount = formatAmountText(),
                    frequency = payment.frequency.labelRes,
                    fees = fee,
                    amountWithFee = total,
                    nextPayment = date,
                    autoPay = payment.fromAutoPay,
                    paymentMethodString = payment.paymentMethod?.fullDisplayName { mLoadString(it) } ?: ""
                )
            )
        }

        when {
            // An error is reported only when the method id is 0L and the API holds neither a
            // payment method request nor a DTO. It uses the fallback message and the failure-type
            // resource id.
            payment.paymentMethod?.paymentMethodSummaryId == 0L &&
                mPaymentsModel.getPaymentMethodRequest() == null &&
                mPaymentsModel.getPaymentMethodDto() == null -> {
                ErrorEvent(
                    ErrorViewModel(message = mLoadString(ResourceIds.resourceId2132018163)) to ResourceIds.resourceId2132018123,
                    errorSubject
                ).send()
            }
            else -> {
                // No-op
            }
        }
    }

    // endregion
}
