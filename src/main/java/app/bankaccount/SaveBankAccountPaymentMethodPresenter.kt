package app.bankaccount

import android.view.View
import app.api.PaymentMethodApi
import app.api.WorkOrderQuery
import app.auth.support.ScrubbingLogger
import app.core.FeatureFlagManager2
import app.di3.isFlagEnabled
import app.display.hasFirstAndLast
import app.display.isFiveDigitCode
import app.display.isNineDigitNumber
import app.display.isThreeDigitCode
import app.display.isUnder18
import app.display.isValidAccountNumber
import app.display.isValidAddress
import app.display.toBankVerificationRequest
import app.display.toPaymentMethodDTO
import app.display.toPaymentRequest
import app.events.ErrorEvent
import app.events.Event
import app.lease.FeatureFlag
import app.lease.PaymentMethod
import app.lease.PaymentMethodType
import app.lease.TransferDirection
import app.presenter.base.Loadable
import app.presenter.base.RetryPolicy
import app.presenter.base.StoppableResult
import app.presenter.base.UpdatableResult
import app.resources2.DrawableIds
import app.resources2.IdRes
import app.resources2.ResourceIds
import app.session2.ICurrentUnitAgreementProvider
import app.session2.ICurrentUserUnitAgreementStorage
import com.almedor.resident.data.PaymentMethodDTO
import com.almedor.resident.data.PaymentMethodRequestDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.data.RentReportingSettingsDTO
import dd.h_2
import gd.b_2
import xd.a_2
import java.text.DateFormat

/**
 * A presenter in the MVP model for saving the ACH (Bank Account) Payment Method. In addition to the base PaymentMethodPresenter the
 * Bank account has a specific workflow of verifying the entered bank account.
 */
class SaveBankAccountPaymentMethodPresenter(mPaymentsModel: PaymentMethodApi, mRentReportingModel: WorkOrderQuery, currentUnitAgreementProvider: ICurrentUnitAgreementProvider, dateFormatter: DateFormat, currentAgreement: ICurrentUserUnitAgreementStorage, featureFlagManager: FeatureFlagManager2, mLogger: ScrubbingLogger) :
    ViewContractExtended.ViewContractExtendedBase() {
    private var bankVerificationSink: UpdatableResult? = null
    private var newPaymentMethodSink: UpdatableResult? = null
    private var existingPaymentMethodSink: UpdatableResult? = null
    private var selectedPaymentMethod: PaymentMethodDTO? = null
    private var isBankVerified = false
    private var bankVerificationState: StoppableResult? = null
    override var hasExistingPaymentMethod = false
    override var hasScheduledPayments = false
    var rentReportingSettings: RentReportingSettingsDTO? = null
    private val paymentsModel: PaymentMethodApi
    private var rentReportingModel: WorkOrderQuery
    override val unitAgreementProvider: ICurrentUnitAgreementProvider
    override val dateFormatter: DateFormat
    private val logger: ScrubbingLogger
    private val additionalPaymentFieldsEnabled: Boolean
    private val progressVisibility: a_2<Int?>
    private val editableSubject: a_2<Boolean?>
    private val routingNumberVisibility: a_2<Int?>
    private val accountTypeVisibility: a_2<Int?>
    private val accountNumberVisibility: a_2<Int?>
    private val confirmAccountVisibility: a_2<Int?>
    private val refundListSubject: a_2<Any?>
    private val refundSelectionSubject: a_2<Any?>
    private val scheduledPaymentsSubject: a_2<Any?>
    private val routingNumberSubject: a_2<Any?>
    private val accountNumberSubject: a_2<Any?>
    private val helperVisibility: a_2<Int?>
    private val verificationErrorSubject: a_2<Any?>
    private val paymentMethodErrorSubject: a_2<Any?>
    override var paymentDirection = TransferDirection.RESIDENT_TO_PMC
    override var isVisible = true
        set(visible) {
            field = visible
            // Assign the field first so the derived state reads the new value. Hiding sets
            // isAddingBankAccount to true, which also pushes the editable flag, and shows the
            // progress indicator.
            isAddingBankAccount = !isVisible
            progressVisibility.d(if (isVisible) View.GONE else View.VISIBLE)
        }
    private val paymentMethodsStream: h_2<*>
    override val refundStream: h_2<*>
    override val refundPaymentMethodsStream: h_2<*>
    override val editableStream: h_2<*>
    override val verificationStream: h_2<*>
    override val routingNumberStream: h_2<*>
    override val accountNumberStream: h_2<*>
    override val scheduledPaymentsStream: h_2<*>
    override val accountTypeStream: h_2<*>
    override val confirmAccountStream: h_2<*>
    override val errorStream: h_2<*>
    override val doneStream: h_2<*>
    override val helperStream: h_2<*>

    /**
     * Checks whether the presenter is adding a bank account.
     *
     */
    override var isAddingBankAccount = true
        set(isAddingBankAccount) {
            field = isAddingBankAccount
            // The editable flag is always the negation of isAddingBankAccount.
            editableSubject.d(!isAddingBankAccount)
        }
    override val saveStream: h_2<*>

    init {
        paymentsModel = mPaymentsModel
        rentReportingModel = mRentReportingModel
        unitAgreementProvider = currentUnitAgreementProvider
        this.dateFormatter = dateFormatter
        logger = mLogger
        additionalPaymentFieldsEnabled = isFlagEnabled(featureFlagManager, FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)
        // Prefill the account holder name from the current unit agreement
        currentAgreement.currentAgreementAddress?.userUnitAgreement?.residentName?.let { name ->
            accountHolderName = name
            accountHolderNameSubject.d(accountHolderName)
        }
        bindFormState(formState)
        progressVisibility = a_2.c0()
        editableSubject = a_2.c0()
        routingNumberVisibility = a_2.c0()
        accountTypeVisibility = a_2.c0()
        accountNumberVisibility = a_2.c0()
        confirmAccountVisibility = a_2.c0()
        refundListSubject = a_2.c0()
        refundSelectionSubject = a_2.c0()
        scheduledPaymentsSubject = a_2.c0()
        routingNumberSubject = a_2.c0()
        accountNumberSubject = a_2.c0()
        helperVisibility = a_2.c0()
        verificationErrorSubject = a_2.c0()
        paymentMethodErrorSubject = a_2.c0()
        paymentMethodsStream = toObservable(refundListSubject)
        refundStream = toObservable(refundSelectionSubject)
        refundPaymentMethodsStream = toObservable(scheduledPaymentsSubject)
        editableStream = toObservable(progressVisibility)
        verificationStream = toObservable(editableSubject)
        routingNumberStream = toObservable(accountTypeVisibility)
        accountNumberStream = toObservable(routingNumberVisibility)
        scheduledPaymentsStream = toObservable(accountNumberVisibility)
        accountTypeStream = toObservable(confirmAccountVisibility)
        confirmAccountStream = toObservable(routingNumberSubject)
        errorStream = toObservable(accountNumberSubject)
        doneStream = toObservable(helperVisibility)
        helperStream = toObservable(verificationErrorSubject)
        saveStream = toObservable(paymentMethodErrorSubject)
    }

    private fun subscribeRefundPaymentMethods() {
        loadingVisibility.d(View.VISIBLE)
        disposableBag.add(h_2.Z(
                paymentsModel
                        .paymentMethods
                        .apply { refresh() }
                        .pause(),
                h_2.E(Event.INSTANCE)
        ) { list: List<PaymentMethodSummaryDTO>, _: Event -> list }
                .Q(::handleRefundPaymentMethodSummariesUpdate))
        refreshData(paymentsModel)
    }

    private fun subscribeScheduledBankPayments() {
        loadingVisibility.d(View.VISIBLE)
        if (selectedPaymentMethod == null) {
            return
        }
        // The non-null assertion holds because of the check above. Zero scheduled payments maps to
        // false, which submits the request straight away. A count of 1 or more maps to true, which
        // shows the scheduled-payments prompt.
        disposableBag.add(paymentsModel
                .getPaymentMethod(selectedPaymentMethod!!.paymentMethodId)
                .apply { refresh() }
                .result()
                .F { numberOfScheduledBankPayments: Int -> numberOfScheduledBankPayments > 0 }
                .Q(::handleScheduledBankPaymentUpdates))
        refreshData(paymentsModel)
    }

    private fun canAddBankAccount(): Boolean {
        // Adding is allowed only when no add is in progress and no payment method exists yet.
        return !isAddingBankAccount && !hasExistingPaymentMethod
    }

    private fun canUpdateBankAccount(): Boolean {
        // Updating requires a selected existing method with no scheduled payments.
        return !isAddingBankAccount && selectedPaymentMethod != null && hasExistingPaymentMethod && !hasScheduledPayments
    }

    private fun resetPaymentFields() {
        // Editable forms keep their payment field state, so only non-editable forms are reset.
        if (isEditable()) {
            return
        }
        routingNumberSubject.d(0)
        accountNumberSubject.d(0)
        helperVisibility.d(View.GONE)
    }

    private fun hasAccountInput(): Boolean {
        // An empty nickname counts as no account input and blocks form validity.
        return nickname.length > 0
    }

    private fun handleBankVerificationStatus(isBankVerified: Boolean) {
        this.isBankVerified = isBankVerified
    }

    private fun handleBankVerificationUpdates(type: Int) {
        val loadable = bankVerificationSink as Loadable?
        loadable?.load(RetryPolicy.shouldRetry(type))
        when (type) {
            0 -> setLoading(true)
            // This relies on handleBankVerificationStatus having already recorded the result. It
            // is subscribed separately, so the last recorded value is what gets used.
            1 -> if (isBankVerified) {
                savePaymentMethod()
            } else {
                setLoading(false)
                handleNoPaymentMethod()
            }
            else -> setLoading(false)
        }
    }

    private fun handlePaymentMethodSummariesUpdate(paymentMethodSummaries: List<PaymentMethodSummaryDTO>) {
        // Find a valid existing bank account payment method - must have non-zero paymentMethodSummaryId
        val existingPaymentMethod: PaymentMethodSummaryDTO? = paymentMethodSummaries.firstOrNull { pm ->
            pm.paymentMethodSummaryId != 0L && pm.paymentMethodType == PaymentMethod.BANK_ACCOUNT.id
        }
        if (existingPaymentMethod == null) {
            // No valid existing payment method - skip to submitting request
            existingPaymentMethodSink = null
            // Clearing the sink makes submitPaymentMethodRequest fall through to
            // newPaymentMethodSink.
            submitPaymentMethodRequest()
            return
        }
        loadingVisibility.d(View.GONE)
        selectedPaymentMethod = toPaymentMethodDTO(existingPaymentMethod)
        existingPaymentMethodSink = paymentsModel.getPaymentHistory(existingPaymentMethod.paymentMethodSummaryId)
        // && binds tighter than ||, so the refund selection is prompted when settings are absent
        // or the resident has neither subscription.
        if (rentReportingSettings == null || !rentReportingSettings!!.doesResidentHaveAutoSubscriptionActive && !rentReportingSettings!!.doesResidentHaveActiveSubscription) {
            refundSelectionSubject.d(Event.INSTANCE)
            return
        }
        // An error is raised only when rent reporting already uses this exact method and the user
        // is not adding an account.
        if (rentReportingSettings != null && rentReportingSettings!!.electronicPaymentMethodId != null && rentReportingSettings!!.electronicPaymentMethodId == existingPaymentMethod.paymentMethodSummaryId && !isAddingBankAccount) {
            ErrorEvent(Event.INSTANCE, paymentMethodErrorSubject).send()
        } else {
            refundSelectionSubject.d(Event.INSTANCE)
        }
    }

    private fun handleRefundPaymentMethodSummariesUpdate(paymentMethodSummaryList: List<PaymentMethodSummaryDTO>) {
        // Unlike the scheduled path, this handler only records the sink and never submits a
        // request.
        loadingVisibility.d(View.GONE)
        // Find a valid existing bank account payment method - must have non-zero paymentMethodSummaryId
        val existingPaymentMethod: PaymentMethodSummaryDTO? = paymentMethodSummaryList.firstOrNull { pm ->
            pm.paymentMethodSummaryId != 0L && pm.paymentMethodType == PaymentMethod.BANK_ACCOUNT.id
        }
        // If no valid existing payment method found, set to null so we submit a new one
        existingPaymentMethodSink = if (existingPaymentMethod != null) {
            paymentsModel.getPaymentHistory(
                existingPaymentMethod.paymentMethodSummaryId
            )
        } else {
            null
        }
    }

    private fun handleScheduledBankPaymentUpdates(shouldUpdatePaymentMethod: Boolean) {
        if (shouldUpdatePaymentMethod) {
            loadingVisibility.d(View.GONE)
            scheduledPaymentsSubject.d(Event.INSTANCE)
        } else {
            submitPaymentMethodRequest()
        }
    }

    private val isRentAgreementSupported: Boolean get() = isValidAccountNumber(formState)
    private val isRentReportingOptedIn: Boolean get() = isValidAddress(formState)
    private val isRentReportingPending: Boolean get() = isUnder18(formState)
    private val isRentReportingAutoPay: Boolean get() = hasFirstAndLast(formState)
    private val isRentReportingAllowed: Boolean get() = isThreeDigitCode(formState)
    private val isRentReportingDeferred: Boolean get() = isNineDigitNumber(formState)
    private val isRentReportingRequired: Boolean get() = isFiveDigitCode(formState)

    private fun submitPaymentMethodRequest() {
        val paymentRequest: PaymentMethodRequestDTO = toPaymentRequest(formState, birthDateMillis, isEditable())
                .copy(paymentDirection = paymentDirection.value)
        // An existing method's sink takes precedence over creating a new one.
        if (existingPaymentMethodSink != null) {
            existingPaymentMethodSink!!.update(paymentRequest)
            subscribePaymentMethodResponse(existingPaymentMethodSink)
            refreshData(paymentsModel)
            return
        }
        // Both calls do nothing while newPaymentMethodSink is null, and it stays null until
        // onRefresh assigns it.
        newPaymentMethodSink?.update(paymentRequest)
        subscribePaymentMethodResponse(newPaymentMethodSink)
        refreshData(paymentsModel)
    }

    private fun subscribeVerificationErrors() {
        // The state is created and subscribed once, so repeated refreshes do not stack
        // subscriptions. It is still refreshed on every call.
        if (bankVerificationState == null) {
            bankVerificationState = rentReportingModel.createState()
            subscribeVerificationState()
        }
        bankVerificationState?.refresh()
        val errorSubject = rentReportingModel.getErrorStream(false)
        subscribeErrors(errorSubject)
    }

    private fun subscribeBankVerification() {
        if (bankVerificationSink != null) {
            // Two subscriptions on one sink: one records the verified flag and the other drives
            // the load state handling.
            disposableBag.add(
                    bankVerificationSink!!.result()
                            .Q(::handleBankVerificationStatus),
                    bankVerificationSink!!
                            .load(false)
                            .Q(::handleBankVerificationUpdates)
            )
        }
    }

    override fun subscribeErrors(errorSubject: h_2<*>): b_2 {
        return errorSubject.Q {
            super.subscribeErrors(errorSubject)
            logger.error("SaveBankAccountPaymentMethodPresenter", "Bank account creation failed")
        }
    }

    private fun subscribePaymentMethodResponse(paymentMethodSink: UpdatableResult?) {
        if (paymentMethodSink != null) {
            disposableBag.add(
                    paymentMethodSink
                            .load(false)
                            .Q({ type: Int -> handleResult(paymentMethodSink, type) })
            )
        }
    }

    private fun subscribeVerificationState(): StoppableResult? {
        return bankVerificationState?.apply {
            disposableBag
                    .add(result()
                            .Q({ settings: RentReportingSettingsDTO? -> rentReportingSettings = settings })
                    )
        }
    }

    /**
     * Starts verification of the entered bank account.
     */
    private fun loadDefaultPaymentMethod() {
        // The sink is replaced on every call, and each new one is subscribed through
        // subscribeBankVerification.
        bankVerificationSink = paymentsModel.paymentPlans
        bankVerificationSink?.update(toBankVerificationRequest(formState))
        subscribeBankVerification()
        refreshData(paymentsModel)
    }

    private fun handleNoPaymentMethod() {
        // Editable forms flag the postal code and address fields. Other forms mark the routing and
        // account fields and emit a verification error event. Either way, the pending flag is
        // cleared afterwards.
        if (isEditable()) {
            postalCodeState.errorText().d(ResourceIds.payment_postal_code_invalid)
            addressState.errorText().d(ResourceIds.payment_address_invalid)
            helperVisibility.d(View.GONE)
        } else {
            routingNumberSubject.d(DrawableIds.errorBackground)
            accountNumberSubject.d(DrawableIds.errorBackground)
            helperVisibility.d(View.VISIBLE)
            ErrorEvent(Event.INSTANCE, verificationErrorSubject).send()
        }
        pendingSubject.d(false)
    }

    private fun subscribeScheduledPaymentMethods() {
        loadingVisibility.d(View.VISIBLE)
        disposableBag.add(h_2.Z(
                paymentsModel
                        .paymentOptions
                        .apply { refresh() }
                        .pause()
                        .P(1L),
                h_2.E(Event.INSTANCE)
        ) { summaries: List<PaymentMethodSummaryDTO>, _: Event -> summaries }
                .Q(::handlePaymentMethodSummariesUpdate))
        refreshData(paymentsModel)
    }

    override fun observePaymentMethodsStream(): h_2<*> {
        return paymentMethodsStream
    }

    override fun isEditable(): Boolean {
        return additionalPaymentFieldsEnabled
    }

    override fun isNotAddingBankAccount(): Boolean {
        return !isAddingBankAccount
    }

    override fun updateFormValidity() {
        // Two alternative paths, transit-number and routing-number. Extra address, age and name
        // checks apply only when isEditable() is true, and simple-field checks apply only when it
        // is false.
        if (usesTransitNumber() && areRequiredFieldsValid() && (isEditable() || areSimpleFieldsValid()) && isRentReportingRequired && isRentReportingAllowed && isRentAgreementSupported && hasAccountInput() && (!isEditable() || isRentReportingAutoPay && isRentReportingPending && isRentReportingOptedIn)) {
            pendingSubject.d(true)
            return
        }
        // The routing path uses isRentReportingDeferred in place of the transit path's
        // isRentReportingRequired and isRentReportingAllowed.
        if (usesRoutingNumber() && areRequiredFieldsValid() && (isEditable() || areSimpleFieldsValid()) && isRentReportingDeferred && isRentAgreementSupported && hasAccountInput() && (!isEditable() || isRentReportingAutoPay && isRentReportingPending && isRentReportingOptedIn)) {
            pendingSubject.d(true)
            return
        }
        pendingSubject.d(false)
    }

    override fun clearPendingErrors() {
        // Editable forms also surface errors on the name, birth date and street address fields.
        val fieldStates = if (isEditable()) {
            mutableListOf(accountNameState, accountNumberState, firstNameState, lastNameState, birthDateState, streetAddressState)
        } else {
            mutableListOf(accountNameState, accountNumberState)
        }
        // For 43L, the transit and institution fields are added. For 244L, the postal code field
        // is added. Any other value adds nothing extra.
        when (birthDateMillis) {
            43L -> {
                fieldStates.add(transitNumberState)
                fieldStates.add(institutionNumberState)
            }
            244L -> fieldStates.add(postalCodeState)
        }
        for (fieldState in fieldStates) {
            fieldState.showValidationError()
        }
    }

    override fun start() {
        PaymentMethodType.fromValue(formState.paymentType)?.let { loadingSubject.d(it) }
        updateFieldVisibility()
        // Only the PMC_TO_RESIDENT direction loads the refund payment methods.
        if (paymentDirection != TransferDirection.PMC_TO_RESIDENT) {
            return
        }
        subscribeRefundPaymentMethods()
    }

    private fun updateFieldVisibility() {
        // All three are hidden first, so a change of birthDateMillis never leaves a field shown
        // from an earlier case.
        listOf(routingNumberVisibility, accountNumberVisibility, confirmAccountVisibility).forEach { subject ->
            subject.d(View.GONE)
        }

        when (birthDateMillis) {
            // 43L uses the regional label, and every other value uses the default.
            43L -> accountTypeVisibility.d(IdRes.regionalAccountLabel)
            else -> accountTypeVisibility.d(IdRes.defaultAccountLabel)
        }

        when (birthDateMillis) {
            43L -> listOf(accountNumberVisibility, confirmAccountVisibility)
            244L -> listOf(routingNumberVisibility)
            else -> emptyList()
        }.forEach { subject ->
            subject.d(View.VISIBLE)
        }
    }

    override fun onRefresh() {
        disposableBag.add(
                billingDobField
                        .Q({ resetPaymentFields() }),
                transitField
                        .Q({ resetPaymentFields() })
        )
        // Created once and reused across refreshes, so submitPaymentMethodRequest always updates
        // the same sink.
        if (newPaymentMethodSink == null) {
            newPaymentMethodSink = paymentsModel.paymentCount
        }
        subscribeVerificationErrors()
    }

    override fun validate() {
        if (!isUnchanged()) {
            clearPendingErrors()
            return
        }
        // Bank verification runs only when birthDateMillis is 244L and the direction is not
        // PMC_TO_RESIDENT. Every other case saves directly.
        if (birthDateMillis == 244L && paymentDirection != TransferDirection.PMC_TO_RESIDENT) {
            loadDefaultPaymentMethod()
        } else {
            savePaymentMethod()
        }
    }

    /**
     * Saves a new ACH (Bank Account) Payment Method.
     */
    fun savePaymentMethod() {
        // The PMC_TO_RESIDENT direction submits without the isUnchanged check used by the other
        // path.
        if (paymentDirection == TransferDirection.PMC_TO_RESIDENT) {
            submitPaymentMethodRequest()
            return
        }
        if (!isUnchanged()) {
            clearPendingErrors()
            return
        }
        // Creation is requested directly, and handleResult gets type 1 right after the call
        // returns rather than from a subscription to its outcome.
        if (isAddingBankAccount) {
            paymentsModel.createPaymentMethod(toPaymentRequest(formState, birthDateMillis, isEditable())
                    .copy(paymentDirection = paymentDirection.value))
            handleResult(null, 1)
            logger.info("SaveBankAccountPaymentMethodPresenter", "Bank account creation successful.")
            return
        }
        // Both checks below also require isAddingBankAccount to be false, which the branch above
        // guarantees by this point.
        if (canAddBankAccount()) {
            subscribeScheduledPaymentMethods()
            return
        }
        if (canUpdateBankAccount()) {
            subscribeScheduledBankPayments()
            return
        }
        // Reached when a payment method exists but no method is selected, or when scheduled
        // payments exist.
        submitPaymentMethodRequest()
    }

}
