/*
 * Drives the payment-amount entry screen. It keeps the edited PaymentState in `state` and a
 * baseline copy in `orig`, and pushes each derived label, flag and list to its own RxJava subject,
 * which the contract getters expose as observables. The setters for amount, date, frequency and
 * payment method copy the state, republish the affected text and recompute the submit flag.
 * onRefresh subscribes once to payment options and merchant limits, then to an internal
 * allocation-request stream. Each request is sent to the payment queue, and its result is written
 * back into both states. `state` and `orig` are lateinit and must be assigned before start, a
 * setter or onRefresh runs.
 */
package app.payment3

import android.view.View
import app.api.PaymentMethodApi
import app.api.TotalsQuery
import app.branding.OptionalValue
import app.core.FeatureFlagManager2
import app.display.bankFeeRemainder
import app.display.grossForCardFees
import app.display.totalWithFeeRate
import app.display.totalWithFlatFee
import app.epoxy.visibilityMap
import app.events.Event
import app.lease.PaymentMethod
import app.lease.PaymentPlan
import app.lease.RecurrenceFrequency
import app.payment3.PaymentAmountContract.PaymentContract
import app.payment3.PaymentScheduleContract.PaymentState
import app.presenter.base.Pausable
import app.presenter.base.StoppableResult
import app.resources2.ResourceIds
import app.session2.ICurrentUnitAgreementProvider
import app.session2.ICurrentUserProvider
import app.session2.SessionStorage
import com.almedor.resident.data.MerchantLimitsDTO
import com.almedor.resident.data.PaymentInfoAllocationDTO
import com.almedor.resident.data.PaymentInfoAllocationRequestDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.math.BigDecimal
import java.math.BigDecimal.ZERO
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Date
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * mLoadString turns a resource id into text, and mLoadStringFormat does the same with format
 * arguments; every label here is built through one of them.
 */
class PaymentAmountPresenter(
    private val mCurrentUserProvider : ICurrentUserProvider,
    currentUnitAgreementProvider : ICurrentUnitAgreementProvider,
    currencyFormat         : NumberFormat,
    mDateFormat            : DateFormat,
    private val mPaymentsModel      : PaymentMethodApi,
    private val mMerchantLimitsModel: TotalsQuery,
    private val mSessionStorage     : SessionStorage,
    private val mLoadString         : (Int) -> String,
    private val mLoadStringFormat   : (Int, Array<String>) -> String,
    featureFlagManager    : FeatureFlagManager2
) : PaymentContract()
{
    private val unitAgreementProvider : ICurrentUnitAgreementProvider = currentUnitAgreementProvider

    private val currencyFormat         : NumberFormat         = currencyFormat
    private val dateFormat             : DateFormat           = mDateFormat

    /**
     * BehaviorSubjects replay their latest value to new subscribers, so a rebinding view gets the
     * current label at once; dateSubject and errorSubject are PublishSubjects, so their one-shot
     * events reach only subscribers present at emission.
     */
    private val payButtonSubject   : BehaviorSubject<Any> = BehaviorSubject.create()
    private val userNameSubject    : BehaviorSubject<Any> = BehaviorSubject.create()
    private val titleSubject       : BehaviorSubject<Any> = BehaviorSubject.create()
    private val amountTextSubject  : BehaviorSubject<Any> = BehaviorSubject.create()
    private val dateTextSubject    : BehaviorSubject<Any> = BehaviorSubject.create()
    private val statusTextSubject  : BehaviorSubject<Any> = BehaviorSubject.create()
    private val dateSubject        : PublishSubject<Any>  = PublishSubject.create()
    private val paymentMethodsSubject : BehaviorSubject<Any>    = BehaviorSubject.create()
    private val errorSubject       : PublishSubject<Any>  = PublishSubject.create()
    private val submitEnabledSubject : BehaviorSubject<Any>    = BehaviorSubject.create()
    private val amountChangedSubject : BehaviorSubject<Any> = BehaviorSubject.create()
    private val validationSubject  : BehaviorSubject<Any> = BehaviorSubject.create()
    private val autoPaySubject     : BehaviorSubject<Any> = BehaviorSubject.create()
    private val inputEnabledSubject : BehaviorSubject<Any> = BehaviorSubject.create()
    private val feeSubject : BehaviorSubject<Any> = BehaviorSubject.create()
    override val id : String = mLoadString(ResourceIds.resourceId2132018157)

    /**
     * Stream names do not match what they carry: maxAmountLimitStream gets titleForPayment ids,
     * entryPointStream gets titleForStatus ids, merchantLimitsStream gets the user's name,
     * warningStream gets dates from refresh, and paymentMethodStream gets the empty-list error
     * event.
     */
    private val maxAmountLimitStream : Observable<Any> = toStateObservable(payButtonSubject)
    private val entryPointStream     : Observable<Any> = toStateObservable(userNameSubject)
    private val merchantLimitsStream : Observable<Any> = toStateObservable(titleSubject)
    private val dateStream           : Observable<Any> = toStateObservable(dateTextSubject)
    private val maxAmountStream      : Observable<Any> = toStateObservable(amountTextSubject)
    private val frequencyStream      : Observable<Any> = toStateObservable(statusTextSubject)
    private val warningStream        : Observable<Any> = toEventObservable(dateSubject)
    private val paymentMethodsStream : Observable<Any> = toStateObservable(paymentMethodsSubject)
    private val paymentMethodStream  : Observable<Any> = toEventObservable(errorSubject)
    private val limitsStream         : Observable<Any> = toStateObservable(submitEnabledSubject)
    private val amountStream         : Observable<Any> = toStateObservable(amountChangedSubject)
    private val balanceStream        : Observable<Any> = toStateObservable(validationSubject)
    private val autoPayStream        : Observable<Any> = toStateObservable(autoPaySubject)
    private val infoAllocationStream : Observable<Any> = toStateObservable(inputEnabledSubject)
    private val amountLimitStream    : Observable<Any> = toStateObservable(feeSubject)

    /**
     * `state` is what the user is editing and `orig` the baseline; isWarningShown compares the
     * two, so any field written to only one of them counts as an unsaved change.
     */
    override lateinit var state : PaymentState
    override lateinit var orig : PaymentState

    override fun getAmountLimitSource() : Observable<Any>    = amountLimitStream
    override fun getAmountSource() : Observable<Any>         = amountStream
    override fun getAutoPaySource() : Observable<Any>        = autoPayStream
    override fun getBalanceSource() : Observable<Any>        = balanceStream
    override fun getDateSource() : Observable<Any>           = dateStream
    override fun getEntryPointSource() : Observable<Any>     = entryPointStream
    override fun getInfoAllocationSource() : Observable<Any> = infoAllocationStream
    override fun getMaxAmountSource() : Observable<Any>      = maxAmountStream
    override fun getPaymentMethodSource() : Observable<Any>  = paymentMethodStream
    override fun getPaymentMethodsSource() : Observable<Any> = paymentMethodsStream
    override fun getFrequencySource() : Observable<Any>      = frequencyStream
    override fun getLimitsSource() : Observable<Any>         = limitsStream
    override fun getMaxAmountLimitSource() : Observable<Any> = maxAmountLimitStream
    override fun getMerchantLimitsSource() : Observable<Any> = merchantLimitsStream
    override fun getWarningSource() : Observable<Any>        = warningStream

    /**
     * Clears the validation text, publishes "not paid by card" as the auto-pay flag and enables
     * input only without a due date and without card payment; the returned flag is ignored by its
     * only caller, isSubmitEnabled.
     */
    private fun resetValidation() : Boolean
    {
        validationSubject.onNext(OptionalValue(null))

        val value = state.isPaidByCard()
        val hasCard = !value

        autoPaySubject.onNext(!value)
        inputEnabledSubject.onNext(
            !isAutoPayEnabled() && hasCard
        )

        return hasCard
    }

    /**
     * compareTo is used instead of equals because BigDecimal equals is scale-sensitive, so 0 and
     * 0.00 must both count as zero here.
     */
    private fun formatAmountLabel(state : PaymentState): String
    {
        return when
        (state.paymentAmountType){
            PaymentPlan.PAY_IN_FULL ->
            {
                if (state.maxAmount.compareTo(ZERO) == 0){
                    mLoadString(ResourceIds.resourceId2132017619)
                } else {
                    // Builds a one-element argument array holding the currency-formatted max
                    // amount, e.g. maxAmount 250 yields the formatted 250 as the only argument.
                    mLoadStringFormat(ResourceIds.resourceId2132017623, emptyArray<String>().plus(currencyFormat.format(state.maxAmount)))
                }
            }
            PaymentPlan.FIXED ->
            {
                if (state.amount.compareTo(ZERO) == 0){
                    ""
                }else {
                    currencyFormat.format(state.amount)
                }
            }
            PaymentPlan.NONE -> {
                if (state.amount.compareTo(ZERO) == 0){
                    ""
                } else {
                    currencyFormat.format(state.amount)
                }
            }
        }
    }

    /**
     * Falls back to an empty string when there is no current user or no display name.
     */
    private fun userFullName() : String = mCurrentUserProvider
        .getCurrentUser()
        ?.displayName ?: ""

    private fun titleForState() : Int =
        if (state.fromAutoPay) ResourceIds.resourceId2132018637 else ResourceIds.resourceId2132017841

    private fun titleForStatus() : Int =
        if (state.id == null) { ResourceIds.resourceId2132018090 } else { ResourceIds.resourceId2132018595 }

    /**
     * A new payment (id null) picks its title from fromAutoPay, while an existing one always uses
     * the same id.
     */
    private fun titleForPayment() : Int =
        if (state.id == null) titleForState() else ResourceIds.resourceId2132018461


    override fun getAddPaymentText() : String { return mLoadString(ResourceIds.resourceId2132018360) }

    override var amount : BigDecimal
        get() = state.amount
        set(value)
        {
            // Negative input is clamped to zero, then scaled to the currency's fraction digits: -5
            // becomes 0 and 12.5 becomes 12.50 with two digits. setScale without a rounding mode
            // throws ArithmeticException for 12.345, so callers must not pass more digits than the
            // format allows.
            state =
                    state.copy(amount = value.max(ZERO).setScale(currencyFormat.maximumFractionDigits))

            amountTextSubject.onNext(formatAmountLabel(state))
            amountChangedSubject.onNext(Event.INSTANCE)
            updateSubmitState()
            // false keeps the allocation sequence; only a payment-method change bumps it.
            publishAllocationRequest(false)
        }

    override var date : Date
        get() = state.date
        set(value)
        {
            state = state.copy(date = value)
            // `date` here reads the already-updated state, so the label shows the new value.
            dateTextSubject.onNext(dateFormat.format(date.time))
            updateSubmitState()
        }

    override var frequency : RecurrenceFrequency
        get() = state.frequency
        set(value)
        {
            state = state.copy(frequency=value)
            statusTextSubject.onNext(frequency)
            updateSubmitState()
        }

    override fun isAutoPayEnabled() : Boolean
    {
        return hasDueDate(state)
    }

    override fun isLoading() : Boolean
    {
        return state.fromAutoPay
    }

    /**
     * noCap selects FIXED with fixedAmount and a zero cap, otherwise PAY_IN_FULL with the cap and
     * a zero amount. Unlike the amount setter, nothing is clamped or rescaled and no allocation
     * request is published.
     */
    override fun updateAmounts(upToMaxAmount: BigDecimal, fixedAmount : BigDecimal, noCap: Boolean)
    {
        state = if (noCap)
            state.copy(paymentAmountType = PaymentPlan.FIXED, amount = fixedAmount, maxAmount=ZERO)
        else
            state.copy(paymentAmountType = PaymentPlan.PAY_IN_FULL, maxAmount= upToMaxAmount, amount=ZERO)

        amountTextSubject.onNext(formatAmountLabel(state))
        amountChangedSubject.onNext(Event.INSTANCE)
        updateSubmitState()
    }

    override var paymentMethod : PaymentMethodSummaryDTO?
    get(){
            return state.paymentMethod
        }
    set(paymentMethod){
            state = state.copy(paymentMethod = paymentMethod)

            // true bumps allocationSequence before the request is published, and the submit flag
            // is recomputed afterwards.
            publishAllocationRequest(true)

            updateSubmitState()
        }

    override fun getAgreementData() : ICurrentUnitAgreementProvider
    {
        return unitAgreementProvider
    }

    fun getCurrencyFormat() : NumberFormat
    {
        return currencyFormat
    }

    override val entryPoint : Int get()
    {
        // Stays GONE until `orig` is assigned, and also whenever the baseline did not come from
        // auto-pay.
        return if (!::orig.isInitialized || !orig.fromAutoPay) View.GONE else View.VISIBLE
    }

    override fun finish()
    {
        mPaymentsModel.clearPaymentMethod()
    }

    private fun handleMerchantLimitsUpdate(merchantLimits: MerchantLimitsDTO)
    {
        // Writing the limits to both states keeps isWarningShown from treating a limits load as a
        // user change.
        state = state.copy(merchantLimits = merchantLimits)
        orig = orig.copy(merchantLimits = merchantLimits)

        // The amount plus fees is compared against the limit: if fees lift 990 to 1005 against a
        // limit of 1000, the amount is reset to zero through the setter. The setter itself
        // republishes the label, the allocation request and the submit flag.
        if (!state.fromAutoPay && convertToCurrency(amount) > merchantLimits.incomingTransactionLimit)
        {
            amount = ZERO
        }

        publishAllocationRequest(false)

        updateSubmitState()
    }

    private fun handlePaymentMethodsUpdate(incoming: List<PaymentMethodSummaryDTO>)
    {
        paymentMethodsVisibility.onNext(View.GONE)

        val existing = state.paymentMethods ?: emptyList()
        // Methods are ordered by paymentMethodType, and this ordered list is what is stored and
        // shown.
        val sorted = incoming.sortedBy(PaymentMethodSummaryDTO::paymentMethodType)

        // A method that was not known before is selected first
        val newMethod =
            incoming.firstOrNull { method -> existing.isNotEmpty() && existing.none { it == method } }

        // Otherwise keep the current selection while it is still offered, else take the first one
        val fallback =
            newMethod ?: paymentMethod?.takeIf { it in sorted } ?: sorted.firstOrNull()

        // Assigning through the setter publishes an allocation request with a new sequence before
        // the list itself is stored.
        paymentMethod = fallback

        state = state.copy(paymentMethods = sorted)
        // The baseline takes the same selection and list, so a reloaded list alone does not raise
        // the change warning.
        orig = orig.copy(
            paymentMethod = paymentMethod,
            paymentMethods = sorted
        )

        paymentMethodsSubject.onNext(sorted.buildPaymentMethodItems(mLoadString))
        inputEnabledSubject.onNext(!isAutoPayEnabled() && !state.isPaidByCard())

        // The error event fires only when no methods are offered and isEligibleForPayment is
        // false.
        if (sorted.none() && !isEligibleForPayment)
            errorSubject.onNext(Event.INSTANCE)

        updateSubmitState()
    }

    override fun isWarningShown(): Boolean
    {
        // Returns false until `orig` exists; afterwards any field of `state` that differs from
        // `orig` counts.
        return ::orig.isInitialized && state != orig
    }

    /**
     * isWithinLimits also republishes the auto-pay, input and validation subjects, so evaluating
     * this method refreshes the validation text. In the due-date branch, a missing method or an
     * allocated credit card short-circuits before that happens.
     */
    private fun isSubmitEnabled(): Boolean
    {
        val paymentMethod = paymentMethod

        return if (state.fromAutoPay || isAutoPayEnabled())
            paymentMethod != null && !isCreditCardAllocated(state) &&
                    when (state.paymentAmountType)
                    {
                        // Pay-in-full is validated against the cap rather than the entered amount,
                        // which updateAmounts leaves at zero.
                        PaymentPlan.PAY_IN_FULL ->
                            isWithinLimits(state.maxAmount)
                        PaymentPlan.FIXED ->
                            amount.toDouble() != 0.0 && isWithinLimits(amount)
                        // A plan of NONE can never be submitted here; the validation text is only
                        // cleared.
                        PaymentPlan.NONE ->
                        {
                            resetValidation()
                            false
                        }
                    }
        else
            isWithinLimits(amount) && paymentMethod != null && !isCreditCardAllocated(state) &&
                    amount.toDouble() != 0.0
    }

    private fun publishAllocationRequest(resetTag: Boolean)
    {
        // No request is built with a due date or a NONE plan, so state.paymentInfoAllocation keeps
        // its last value.
        if (hasDueDate(state) || state.paymentAmountType == PaymentPlan.NONE)
            return

        // Amounts that are not positive are sent as absent
        val minimumAmount = amount.takeIf { it > ZERO }
        val maximumAmount = state.maxAmount.takeIf { it > ZERO }

        // Without a unit agreement or a selected method, nothing is published.
        val unitAgreement = mSessionStorage.getCurrentUnitAgreement() ?: return
        val paymentMethod = paymentMethod ?: return

        // A positive amount is sent as is. A zero FIXED amount is sent as 0.0, and a zero
        // PAY_IN_FULL amount is sent as null: for example, with a cap of 500 and amount 0 the
        // request carries null and 500.0.
        val assignedAmount: Double? = minimumAmount?.toDouble()
            ?: if (state.paymentAmountType == PaymentPlan.FIXED) 0.0 else null

        if (resetTag)
        {
            allocationSequence = (allocationSequence + 1).toLong()
        }

        // The sequence travels with the request, but onAllocationRequested reads only the request
        // body.
        allocationRequestSubject.onNext(
            allocationSequence to (
                PaymentInfoAllocationRequestDTO(
                    unitAgreement.id,
                    unitAgreement.buildingId,
                    unitAgreement.buildingTypeId,
                    assignedAmount,
                    maximumAmount?.toDouble(),
                    paymentMethod.paymentMethodType,
                    state.paymentAmountType.value
                )
            )
        )
    }

    private var allocationSubscription: Disposable? = null

    private fun subscribeToUpdates()
    {
        // True when no subscription exists or the previous one was disposed, so repeated refreshes
        // subscribe once; because it is also held in `disposables`, clearing them lets the next
        // refresh subscribe again.
        if (allocationSubscription?.isDisposed != false)
        {
            val subscription = allocationRequestSubject
                .hide()
                .subscribe { onAllocationRequested(this, it) }
            allocationSubscription = subscription
            disposables.add(subscription)
        }

        // Published after subscribing because allocationRequestSubject does not replay, so earlier
        // requests are lost.
        publishAllocationRequest(false)
    }

    companion object
    {
        // Each request pushes the body into the shared payment queue and adds two more
        // subscriptions to `disposables`: one for the result and one for errors, with progress
        // reporting off.
        private fun onAllocationRequested(presenter: PaymentAmountPresenter, request: Pair<Long, PaymentInfoAllocationRequestDTO>) {
            val requestBody = request.second
            val allocationQuery = presenter.mPaymentsModel.paymentQueue
            allocationQuery.update(requestBody)
            presenter.disposables.add(
                allocationQuery.result()
                    .subscribe { onAllocationSaved(presenter, it as PaymentInfoAllocationDTO) },
                presenter.subscribeToErrors(presenter.mPaymentsModel.getProgressFor(false))
            )
        }

        private fun onAllocationSaved(
            presenter: PaymentAmountPresenter,
            paymentInfoAllocationDTO: PaymentInfoAllocationDTO
        ) {
            // Storing the allocation in both states keeps it from counting as an unsaved change.
            presenter.state =
                presenter.state.copy(
                    paymentInfoAllocation = paymentInfoAllocationDTO
                )
            presenter.orig =
                presenter.orig.copy(
                    paymentInfoAllocation = paymentInfoAllocationDTO
                )
            (presenter.paymentMethodsSubject.value as List<*>?)?.let {
                presenter.paymentMethodsSubject.onNext(it)
            }
            presenter.updateFeeMap()
            presenter.updateSubmitState()
        }
    }

    override fun refresh()
    {
        dateSubject.onNext(state.date)
    }

    override fun onRefresh()
    {
        // Sources are created only once, while their fields are null; payment options are not
        // loaded at all while a due date exists.
        if (paymentsSource == null && !isAutoPayEnabled())
        {
            paymentsSource = mPaymentsModel.paymentOptions

            subscribePaymentMethods()
        }

        if (limitsSource == null)
        {
            limitsSource = mMerchantLimitsModel.totals

            subscribeMerchantLimits()
        }

        // Runs on every refresh; the subscription itself is guarded inside.
        subscribeToUpdates()
    }

    override fun start()
    {
        payButtonSubject.onNext(titleForPayment())
        userNameSubject.onNext(titleForStatus())
        titleSubject.onNext(userFullName())
        // Read before the emission below, which would otherwise always make hasValue true.
        val methodsLoaded = paymentMethodsSubject.hasValue()
        paymentMethodsSubject.onNext(
            (state.paymentMethod?.let { listOf(it) } ?: emptyList()).buildPaymentMethodItems(mLoadString)
        )
        inputEnabledSubject.onNext(!isAutoPayEnabled() && !state.isPaidByCard())
        updateSubmitState()

        val current = state
        amountTextSubject.onNext(formatAmountLabel(current))
        dateTextSubject.onNext(dateFormat.format(current.date.time))
        statusTextSubject.onNext(current.frequency)
        // The loading indicator is shown only when no list existed before start and a payments
        // source has been created.
        paymentMethodsVisibility.onNext(if (methodsLoaded || paymentsSource == null) View.GONE else View.VISIBLE)

        paymentsSource?.stop()
        // The limits source is stopped only while no merchant limits are stored.
        if (state.merchantLimits == null)
        {
            limitsSource?.stop()
        }

        observeLoading(mPaymentsModel)

        // Both amounts are rescaled alike because BigDecimal equality is scale-sensitive; 10.0
        // against 10.00 would otherwise make the states differ.
        state = state.copy(amount = state.amount.setScale(currencyFormat.maximumFractionDigits))
        orig = orig.copy(amount = orig.amount.setScale(currencyFormat.maximumFractionDigits))

        publishAllocationRequest(false)
    }

    /**
     * Both stay null until onRefresh creates them, which also gates the subscribe helpers.
     */
    private var limitsSource: StoppableResult? = null
    private var paymentsSource: Pausable? = null

    private fun subscribePaymentMethods()
    {
        // The paused source is cast to a list observable, and each emitted list goes through
        // handlePaymentMethodsUpdate.
        paymentsSource?.let {
            disposables.add(
                (it.pause() as Observable<List<PaymentMethodSummaryDTO>>)
                    .subscribe(this::handlePaymentMethodsUpdate)
            )
        }
    }

    // Bumped when the payment method changes, so responses can be told apart
    private var allocationSequence: Long = 0

    /**
     * Requests emitted before subscribeToUpdates runs are dropped.
     */
    private val allocationRequestSubject: PublishSubject<Pair<Long, PaymentInfoAllocationRequestDTO>> = PublishSubject.create()

    private fun subscribeMerchantLimits()
    {
        limitsSource?.let {
            disposables.add(
                (it.result() as Observable<MerchantLimitsDTO>)
                    .subscribe(this::handleMerchantLimitsUpdate)
            )
        }
    }

    private fun updateSubmitState()
    {
        // With a due date, submitting also requires an edit: an untouched copy of the baseline
        // keeps the button disabled.
        if (isAutoPayEnabled())
        {
            submitEnabledSubject.onNext(isSubmitEnabled() && isWarningShown())
        }
        else
        {
            submitEnabledSubject.onNext(isSubmitEnabled())
        }
    }

    private fun updateFeeMap()
    {
        // The fee visibility is looked up by whether a credit card is allocated to the current
        // state.
        feeSubject.onNext(visibilityMap.getValue(isCreditCardAllocated(state)))
    }

    /**
     * Bank accounts add the flat fee and credit cards the fee rate, both rounded to the currency's
     * fraction digits; missing settings or a NONE method return the plain value.
     */
    private fun convertToCurrency(value: BigDecimal) : Double
    {
        val settings = mSessionStorage.getPaymentSettings()

        return when (state.paymentMethodType)
        {
            PaymentMethod.BANK_ACCOUNT ->
                settings?.let {
                    it.totalWithFlatFee(value, currencyFormat.maximumFractionDigits)
                }
            PaymentMethod.CREDIT_CARD ->
                settings?.let {
                    it.totalWithFeeRate(
                        value,
                        currencyFormat.maximumFractionDigits
                    )
                }
            PaymentMethod.NONE ->
                null } ?: value.toDouble()
    }

    private fun isWithinLimits(value: BigDecimal): Boolean
    {
        val settings = mSessionStorage.getPaymentSettings()

        val actualValue = state.isPaidByCard()
        val hasCard = !actualValue

        // Publishes the auto-pay and input flags before any limit check, so every call refreshes
        // them.
        autoPaySubject.onNext(!actualValue)
        inputEnabledSubject.onNext(!isAutoPayEnabled() && hasCard)

        val paymentAmountLimit = state.merchantLimits
        val totalWithFees = convertToCurrency(value)

        // Without loaded limits, any value passes and the validation text is cleared.
        if (paymentAmountLimit == null) {
            validationSubject.onNext(OptionalValue(null))

            return true
        }
        else if (actualValue) {
            validationSubject.onNext(OptionalValue(null))

            return false
        }
        val paymentAmountLimitDouble = paymentAmountLimit.incomingTransactionLimit
        // The fee-inclusive total is compared, so 990 plus fees reaching 1005 fails against a
        // limit of 1000.
        val boolean = totalWithFees <= paymentAmountLimitDouble

        val maxAmount = paymentAmountLimitDouble

        // The second message argument is derived from the limit by the fee helpers for the method
        // type, falling back to the raw limit when no settings or method exist.
        val maxAmountToDisplay =
            when (state.paymentMethodType)
            {
                PaymentMethod.CREDIT_CARD ->
                    settings?.let {
                        it.grossForCardFees(BigDecimal(maxAmount.toString()), currencyFormat.maximumFractionDigits)
                    }
                PaymentMethod.BANK_ACCOUNT ->
                    settings?.let {
                        it.bankFeeRemainder(BigDecimal(maxAmount.toString()), currencyFormat.maximumFractionDigits)
                    }
                PaymentMethod.NONE ->
                    null }
                ?: maxAmount

        val validationText =
            if (boolean)
                null
            else
                mLoadStringFormat(ResourceIds.resourceId2132018649, arrayOf(currencyFormat.format(maxAmount), currencyFormat.format(maxAmountToDisplay)))

        // A null text inside OptionalValue clears any earlier message.
        validationSubject.onNext(OptionalValue(validationText))

        return boolean
    }
}
