/*
 * Drives the bank account payment method form: it checks form validity, shows or hides fields, and
 * sends add, update or refund requests through PaymentMethodApi. Screen callbacks reach
 * savePaymentMethod, directly through submit or through validate. savePaymentMethod picks a path
 * from paymentDirection, isAddingBankAccount, hasExistingPaymentMethod and hasScheduledPayments.
 * Some paths first fetch summaries or scheduled payments and emit a dialog event before
 * submitPaymentMethodRequest runs. UI state leaves through BehaviorSubjects, each wrapped by a
 * stream field and returned by one of the screen event overrides at the bottom. Within this class,
 * newPaymentMethodSink and the settings subscription are set up only by onRefresh, so a save
 * before it finds them null.
 */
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
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.text.DateFormat
import events.Event as ScreenEvent

/**
 * A presenter in the MVP model for saving the ACH (Bank Account) Payment Method. In addition to the base PaymentMethodPresenter the
 * Bank account has a specific workflow of verifying the entered bank account.
 */
class SaveBankAccountPaymentMethodPresenter(mPaymentsModel: PaymentMethodApi, mRentReportingModel: WorkOrderQuery, currentUnitAgreementProvider: ICurrentUnitAgreementProvider, dateFormatter: DateFormat, currentAgreement: ICurrentUserUnitAgreementStorage, featureFlagManager: FeatureFlagManager2, mLogger: ScrubbingLogger) :
    ViewContractExtended.ViewContractExtendedBase() {
    /**
     * Taken from paymentsModel.paymentPlans on each loadDefaultPaymentMethod call, which then
     * gives it a verification request.
     */
    private var bankVerificationSink: UpdatableResult? = null
    /**
     * Taken from paymentsModel.paymentCount the first time onRefresh runs;
     * submitPaymentMethodRequest falls back to it when existingPaymentMethodSink is null.
     */
    private var newPaymentMethodSink: UpdatableResult? = null
    /**
     * Payment history sink for the first bank account summary with a non-zero id; when set,
     * submitPaymentMethodRequest updates it instead of newPaymentMethodSink.
     */
    private var existingPaymentMethodSink: UpdatableResult? = null
    /**
     * Set from the matched summary in handlePaymentMethodSummariesUpdate; canUpdateBankAccount and
     * subscribeScheduledBankPayments need it non-null.
     */
    private var selectedPaymentMethod: PaymentMethodDTO? = null
    /**
     * Latest value of bankVerificationSink.result(); read when status 1 arrives to choose between
     * saving and showing errors.
     */
    private var isBankVerified = false
    /**
     * Created once from rentReportingModel.workOrderDetail; its result feeds
     * rentReportingSettings, and it is stopped on every subscribeVerificationErrors call.
     */
    private var bankVerificationState: StoppableResult? = null
    /**
     * Only the latest response subscription is kept; the previous one is disposed before another
     * sink is subscribed.
     */
    private var paymentMethodResponseDisposable: Disposable? = null
    private var verificationErrorsDisposable: Disposable? = null
    /**
     * Set by the screen through confirmSaveAccount and confirmOneTimePayment; together with
     * isAddingBankAccount they choose the savePaymentMethod path.
     */
    var hasExistingPaymentMethod = false
    var hasScheduledPayments = false
    /**
     * Filled by the verification state subscription and read by handlePaymentMethodSummariesUpdate
     * to choose between the refund selection event and the error event.
     */
    var rentReportingSettings: RentReportingSettingsDTO? = null
    private val paymentsModel: PaymentMethodApi
    private var rentReportingModel: WorkOrderQuery
    val unitAgreementProvider: ICurrentUnitAgreementProvider
    val dateFormatter: DateFormat
    private val logger: ScrubbingLogger
    private val additionalPaymentFieldsEnabled: Boolean
    private val progressVisibility: BehaviorSubject<Int>
    private val editableSubject: BehaviorSubject<Boolean>
    private val routingNumberVisibility: BehaviorSubject<Int>
    private val accountTypeVisibility: BehaviorSubject<Int>
    private val accountNumberVisibility: BehaviorSubject<Int>
    private val confirmAccountVisibility: BehaviorSubject<Int>
    /**
     * These Any-typed subjects carry mixed items: Event.INSTANCE signals, ints, and whatever
     * ErrorEvent.send pushes; the typed screen methods filter them with ofType.
     */
    private val refundListSubject: BehaviorSubject<Any>
    private val refundSelectionSubject: BehaviorSubject<Any>
    private val scheduledPaymentsSubject: BehaviorSubject<Any>
    private val routingNumberSubject: BehaviorSubject<Any>
    private val accountNumberSubject: BehaviorSubject<Any>
    private val helperVisibility: BehaviorSubject<Int>
    private val verificationErrorSubject: BehaviorSubject<Any>
    private val paymentMethodErrorSubject: BehaviorSubject<Any>
    /**
     * When set to PMC_TO_RESIDENT, start loads existing methods and savePaymentMethod submits at
     * once, before the isUnchanged check.
     */
    var paymentDirection = TransferDirection.RESIDENT_TO_PMC
    var isVisible = true
        set(visible) {
            field = visible
            // Keeps the two flags opposite. Example: isVisible = true sets isAddingBankAccount to
            // false, whose setter emits true on editableSubject, and progressVisibility then gets
            // View.GONE.
            isAddingBankAccount = !isVisible
            progressVisibility.onNext(if (isVisible) View.GONE else View.VISIBLE)
        }
    /**
     * The subject behind each stream is chosen in init, not by name; for example editableStream
     * wraps progressVisibility.
     */
    private val paymentMethodsStream: Observable<Any>
    val refundStream: Observable<Any>
    val refundPaymentMethodsStream: Observable<Any>
    val editableStream: Observable<Int>
    val verificationStream: Observable<Boolean>
    val routingNumberStream: Observable<Int>
    val accountNumberStream: Observable<Int>
    val scheduledPaymentsStream: Observable<Int>
    val accountTypeStream: Observable<Int>
    val confirmAccountStream: Observable<Any>
    val errorStream: Observable<Any>
    val doneStream: Observable<Int>
    val helperStream: Observable<Any>

    /**
     * Checks whether the presenter is adding a bank account.
     *
     */
    var isAddingBankAccount = true
        set(isAddingBankAccount) {
            // The initial true is stored without running this setter, so nothing is emitted until
            // the first assignment; after that, true sends false to saveCheckboxStateEvents.
            field = isAddingBankAccount
            editableSubject.onNext(!isAddingBankAccount)
        }
    val saveStream: Observable<Any>

    init {
        paymentsModel = mPaymentsModel
        rentReportingModel = mRentReportingModel
        unitAgreementProvider = currentUnitAgreementProvider
        this.dateFormatter = dateFormatter
        logger = mLogger
        // Read once here; isEditable returns it, so the form mode stays fixed for this presenter.
        additionalPaymentFieldsEnabled = isFlagEnabled(featureFlagManager, FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)
        // Prefill the account holder name from the current unit agreement
        currentAgreement.getAgreement()?.userUnitAgreement?.firstName?.let { name ->
            accountHolderName = name
            // Nothing is pushed when any link in the agreement chain is null.
            accountHolderNameSubject.onNext(accountHolderName)
        }
        bindFormState(formState)
        progressVisibility = BehaviorSubject.create()
        editableSubject = BehaviorSubject.create()
        routingNumberVisibility = BehaviorSubject.create()
        accountTypeVisibility = BehaviorSubject.create()
        accountNumberVisibility = BehaviorSubject.create()
        confirmAccountVisibility = BehaviorSubject.create()
        refundListSubject = BehaviorSubject.create()
        refundSelectionSubject = BehaviorSubject.create()
        scheduledPaymentsSubject = BehaviorSubject.create()
        routingNumberSubject = BehaviorSubject.create()
        accountNumberSubject = BehaviorSubject.create()
        helperVisibility = BehaviorSubject.create()
        verificationErrorSubject = BehaviorSubject.create()
        paymentMethodErrorSubject = BehaviorSubject.create()
        // Pairing used by the screen methods: for example transitBackgroundEvents reads
        // errorStream, which wraps accountNumberSubject, so the error background set in
        // handleNoPaymentMethod reaches the screen there.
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

    /**
     * Loads existing methods for the refund flow. Zipping with the one-item Observable.just means
     * only the first list from the paused paymentMethods source is handled. After that the zip
     * completes. refreshData is called after the subscription is added.
     */
    private fun subscribeRefundPaymentMethods() {
        loadingVisibility.onNext(View.VISIBLE)
        disposableBag.add(Observable.zip(
                paymentsModel
                        .paymentMethods
                        .apply { stop() }
                        .pause(),
                Observable.just(Event.INSTANCE)
        ) { list: Any, _: Event -> list as List<PaymentMethodSummaryDTO> }
                .subscribe(::handleRefundPaymentMethodSummariesUpdate))
        refreshData(paymentsModel)
    }

    /**
     * Reads the selected method's scheduled bank payment count. A count of 2 gives true and raises
     * the dialog event, and 0 submits the request. With no selected method it returns with the
     * loading indicator shown.
     */
    private fun subscribeScheduledBankPayments() {
        loadingVisibility.onNext(View.VISIBLE)
        if (selectedPaymentMethod == null) {
            return
        }
        disposableBag.add(paymentsModel
                .getPaymentMethod(selectedPaymentMethod!!.paymentMethodId.toLong())
                .apply { stop() }
                .result()
                .subscribe { numberOfScheduledBankPayments -> handleScheduledBankPaymentUpdates(numberOfScheduledBankPayments as Int > 0) })
        refreshData(paymentsModel)
    }

    /**
     * Adding path: the screen cleared the one-time flag and reported no existing method;
     * savePaymentMethod checks this before canUpdateBankAccount.
     */
    private fun canAddBankAccount(): Boolean {
        return !isAddingBankAccount && !hasExistingPaymentMethod
    }

    /**
     * Update path needs a selected method, a reported existing method and no scheduled payments.
     */
    private fun canUpdateBankAccount(): Boolean {
        return !isAddingBankAccount && selectedPaymentMethod != null && hasExistingPaymentMethod && !hasScheduledPayments
    }

    /**
     * Runs on billingDobField or transitField emissions. In the simple form it resets both input
     * backgrounds to 0 and hides the helper. In the editable form it does nothing.
     */
    private fun resetPaymentFields() {
        if (isEditable) {
            return
        }
        routingNumberSubject.onNext(0)
        accountNumberSubject.onNext(0)
        helperVisibility.onNext(View.GONE)
    }

    /**
     * Needs a non-empty nickname; both branches of updateFormValidity require it.
     */
    private fun hasAccountInput(): Boolean {
        return nickname.length > 0
    }

    private fun handleBankVerificationStatus(isBankVerified: Boolean) {
        this.isBankVerified = isBankVerified
    }

    /**
     * Status codes from bankVerificationSink.load. Before acting, the sink is reloaded with
     * RetryPolicy.shouldRetry(type). Code 0 shows loading. Code 1 saves when verified, or else
     * ends loading and shows field errors. Any other code only ends loading.
     */
    private fun handleBankVerificationUpdates(type: Int) {
        val loadable = bankVerificationSink as Loadable?
        loadable?.load(RetryPolicy.shouldRetry(type))
        when (type) {
            0 -> setLoading(true)
            // Uses whatever value result() last stored, so the verified flag must arrive before
            // status 1 to trigger the save.
            1 -> if (isBankVerified) {
                savePaymentMethod()
            } else {
                setLoading(false)
                handleNoPaymentMethod()
            }
            else -> setLoading(false)
        }
    }

    /**
     * Adding-path handler. Example: summaries [bank id 0, bank id 7] pick id 7, select it and
     * point existingPaymentMethodSink at its history. With no match, a new method request is
     * submitted at once.
     */
    private fun handlePaymentMethodSummariesUpdate(paymentMethodSummaries: List<PaymentMethodSummaryDTO>) {
        // Find a valid existing bank account payment method - must have non-zero paymentMethodSummaryId
        val existingPaymentMethod: PaymentMethodSummaryDTO? = paymentMethodSummaries.firstOrNull { pm ->
            pm.paymentMethodSummaryId != 0L && pm.paymentMethodType == PaymentMethod.BANK_ACCOUNT.id
        }
        if (existingPaymentMethod == null) {
            // No valid existing payment method - skip to submitting request
            existingPaymentMethodSink = null
            submitPaymentMethodRequest()
            return
        }
        loadingVisibility.onNext(View.GONE)
        selectedPaymentMethod = toPaymentMethodDTO(existingPaymentMethod)
        existingPaymentMethodSink = paymentsModel.getPaymentHistory(existingPaymentMethod.paymentMethodSummaryId)
        // Parses as settings == null || (!auto && !active): with neither subscription kind, the
        // refund selection event goes out and the id check is skipped.
        if (rentReportingSettings == null || !rentReportingSettings!!.doesResidentHaveAutoSubscriptionActive && !rentReportingSettings!!.doesResidentHaveActiveSubscription) {
            refundSelectionSubject.onNext(Event.INSTANCE)
            return
        }
        // Sends the error to institutionRequestEvents only when electronicPaymentMethodId equals
        // the matched id, for example both 7, and isAddingBankAccount is false; otherwise it sends
        // the refund selection event.
        if (rentReportingSettings != null && rentReportingSettings!!.electronicPaymentMethodId != null && rentReportingSettings!!.electronicPaymentMethodId == existingPaymentMethod.paymentMethodSummaryId && !isAddingBankAccount) {
            ErrorEvent(Event.INSTANCE, paymentMethodErrorSubject).send()
        } else {
            refundSelectionSubject.onNext(Event.INSTANCE)
        }
    }

    /**
     * Refund-flow counterpart: it only records the history sink or null, so a later submit updates
     * the existing method; it emits no event.
     */
    private fun handleRefundPaymentMethodSummariesUpdate(paymentMethodSummaryList: List<PaymentMethodSummaryDTO>) {
        loadingVisibility.onNext(View.GONE)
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

    /**
     * True means scheduled payments exist, so the screen gets oneTimeDialogEvents instead of an
     * immediate submit.
     */
    private fun handleScheduledBankPaymentUpdates(shouldUpdatePaymentMethod: Boolean) {
        if (shouldUpdatePaymentMethod) {
            loadingVisibility.onNext(View.GONE)
            scheduledPaymentsSubject.onNext(Event.INSTANCE)
        } else {
            submitPaymentMethodRequest()
        }
    }

    /**
     * Each flag runs one display validator on formState on every read, and updateFormValidity
     * combines them. Go by the validator: for example, isRentReportingDeferred runs
     * isNineDigitNumber.
     */
    private val isRentAgreementSupported: Boolean get() = isValidAccountNumber(formState)
    private val isRentReportingOptedIn: Boolean get() = isValidAddress(formState)
    private val isRentReportingPending: Boolean get() = isUnder18(formState)
    private val isRentReportingAutoPay: Boolean get() = hasFirstAndLast(formState)
    private val isRentReportingAllowed: Boolean get() = isThreeDigitCode(formState)
    private val isRentReportingDeferred: Boolean get() = isNineDigitNumber(formState)
    private val isRentReportingRequired: Boolean get() = isFiveDigitCode(formState)

    /**
     * Builds the request with the current direction; an existing history sink wins over
     * newPaymentMethodSink. If newPaymentMethodSink is still null, the update and subscription are
     * skipped but refreshData still runs.
     */
    private fun submitPaymentMethodRequest() {
        val paymentRequest: PaymentMethodRequestDTO = toPaymentRequest(formState, birthDateMillis, isEditable)
                .copy(paymentDirection = paymentDirection.value)
        if (existingPaymentMethodSink != null) {
            existingPaymentMethodSink!!.update(paymentRequest)
            subscribePaymentMethodResponse(existingPaymentMethodSink)
            refreshData(paymentsModel)
            return
        }
        newPaymentMethodSink?.update(paymentRequest)
        subscribePaymentMethodResponse(newPaymentMethodSink)
        refreshData(paymentsModel)
    }

    /**
     * Creates and subscribes the settings state only on the first call. Later calls stop it and
     * swap the error subscription, disposing the old one first so each refresh leaves one logging
     * subscriber.
     */
    private fun subscribeVerificationErrors() {
        if (bankVerificationState == null) {
            bankVerificationState = rentReportingModel.workOrderDetail
            subscribeVerificationState()
        }
        bankVerificationState?.stop()
        val errorSubject = rentReportingModel.getProgressFor(false)
        verificationErrorsDisposable?.dispose()
        verificationErrorsDisposable = subscribeErrors(errorSubject)
        disposableBag.add(verificationErrorsDisposable!!)
    }

    /**
     * Two subscriptions on one sink: result() stores the verified flag, and load(false) delivers
     * status codes; nothing is subscribed for a null sink.
     */
    private fun subscribeBankVerification() {
        if (bankVerificationSink != null) {
            disposableBag.add(
                    bankVerificationSink!!.result()
                            .subscribe { handleBankVerificationStatus(it as Boolean) },
                    bankVerificationSink!!
                            .load(false)
                            .subscribe { handleBankVerificationUpdates(it as Int) }
            )
        }
    }

    /**
     * Adds a log line per error emission next to the base handling; the CompositeDisposable lets
     * one dispose call end both. The message carries no field values.
     */
    override fun subscribeErrors(errorSubject: Observable<*>): Disposable {
        val baseDisposable = super.subscribeErrors(errorSubject)
        val logDisposable = errorSubject.subscribe {
            logger.error("SaveBankAccountPaymentMethodPresenter", "Bank account creation failed")
        }
        return CompositeDisposable(baseDisposable, logDisposable)
    }

    /**
     * Disposing first stops results from an older sink reaching handleResult; a null sink leaves
     * the current subscription in place.
     */
    private fun subscribePaymentMethodResponse(paymentMethodSink: UpdatableResult?) {
        if (paymentMethodSink != null) {
            paymentMethodResponseDisposable?.dispose()
            paymentMethodResponseDisposable = paymentMethodSink
                    .load(false)
                    .subscribe({ type -> handleResult(paymentMethodSink, type as Int) })
            disposableBag.add(paymentMethodResponseDisposable!!)
        }
    }

    /**
     * Stores each result as rentReportingSettings; a null state subscribes nothing and returns
     * null.
     */
    private fun subscribeVerificationState(): StoppableResult? {
        return bankVerificationState?.apply {
            disposableBag
                    .add(result()
                            .subscribe({ settings -> rentReportingSettings = settings as RentReportingSettingsDTO? })
                    )
        }
    }

    /**
     * Starts verification of the entered bank account.
     */
    private fun loadDefaultPaymentMethod() {
        // A fresh sink gets the request built from formState before its subscriptions are added,
        // and refreshData follows.
        bankVerificationSink = paymentsModel.paymentPlans
        bankVerificationSink?.update(toBankVerificationRequest(formState))
        subscribeBankVerification()
        refreshData(paymentsModel)
    }

    /**
     * Editable form: postal code and address errors, helper hidden. Simple form: error backgrounds
     * on both inputs, helper shown, and an error event for scrollEvents. Both end by emitting
     * false on the pending subject that updateFormValidity sets.
     */
    private fun handleNoPaymentMethod() {
        if (isEditable) {
            postalCodeState.errorText().onNext(ResourceIds.payment_postal_code_invalid)
            addressState.errorText().onNext(ResourceIds.payment_address_invalid)
            helperVisibility.onNext(View.GONE)
        } else {
            routingNumberSubject.onNext(DrawableIds.errorBackground)
            accountNumberSubject.onNext(DrawableIds.errorBackground)
            helperVisibility.onNext(View.VISIBLE)
            ErrorEvent(Event.INSTANCE, verificationErrorSubject).send()
        }
        getPendingSubject().onNext(false)
    }

    /**
     * Adding-path fetch: retry(1) resubscribes once after an error, and the one-item zip limits
     * handling to the first list.
     */
    private fun subscribeScheduledPaymentMethods() {
        loadingVisibility.onNext(View.VISIBLE)
        disposableBag.add(Observable.zip(
                paymentsModel
                        .paymentOptions
                        .apply { stop() }
                        .pause()
                        .retry(1L),
                Observable.just(Event.INSTANCE)
        ) { summaries: Any, _: Event -> summaries as List<PaymentMethodSummaryDTO> }
                .subscribe(::handlePaymentMethodSummariesUpdate))
        refreshData(paymentsModel)
    }

    fun observePaymentMethodsStream(): Observable<Any> {
        return paymentMethodsStream
    }

    /**
     * Chooses the field checks in updateFormValidity, clearPendingErrors, resetPaymentFields and
     * handleNoPaymentMethod, and is passed to toPaymentRequest.
     */
    override val isEditable: Boolean
        get() = additionalPaymentFieldsEnabled

    fun isNotAddingBankAccount(): Boolean {
        return !isAddingBankAccount
    }

    /**
     * Emits true on the pending subject when either branch passes, else false; refreshUi calls it.
     */
    fun updateFormValidity() {
        // Two alternative paths, transit-number and routing-number. Extra address, age and name
        // checks apply only when isEditable is true, and simple-field checks apply only when it
        // is false.
        if (usesTransitNumber() && areRequiredFieldsValid() && (isEditable || areSimpleFieldsValid()) && isRentReportingRequired && isRentReportingAllowed && isRentAgreementSupported && hasAccountInput() && (!isEditable || isRentReportingAutoPay && isRentReportingPending && isRentReportingOptedIn)) {
            getPendingSubject().onNext(true)
            return
        }
        // Example: a routing-number form with the flag off passes when required and simple fields
        // are valid, isNineDigitNumber and isValidAccountNumber hold and the nickname is
        // non-empty; the three validators in the last clause are skipped.
        if (usesRoutingNumber() && areRequiredFieldsValid() && (isEditable || areSimpleFieldsValid()) && isRentReportingDeferred && isRentAgreementSupported && hasAccountInput() && (!isEditable || isRentReportingAutoPay && isRentReportingPending && isRentReportingOptedIn)) {
            getPendingSubject().onNext(true)
            return
        }
        getPendingSubject().onNext(false)
    }

    /**
     * Shows errors on six fields when editable or two otherwise. It adds fiveDigitState and
     * institutionNumberState for birthDateMillis 43, or postalCodeState for 244.
     */
    override fun clearPendingErrors() {
        val fieldStates = if (isEditable) {
            mutableListOf(accountNameState, accountNumberState, firstNameState, lastNameState, birthDateState, streetAddressState)
        } else {
            mutableListOf(accountNameState, accountNumberState)
        }
        when (birthDateMillis) {
            43L -> {
                fieldStates.add(fiveDigitState)
                fieldStates.add(institutionNumberState)
            }
            244L -> fieldStates.add(postalCodeState)
        }
        for (fieldState in fieldStates) {
            fieldState.showValidationError()
        }
    }

    /**
     * Pushes paymentMethodInput to the loading subject and sets field visibility; only the refund
     * direction goes on to load existing methods.
     */
    override fun start() {
        getLoadingSubject().onNext(paymentMethodInput)
        updateFieldVisibility()
        if (paymentDirection != TransferDirection.PMC_TO_RESIDENT) {
            return
        }
        subscribeRefundPaymentMethods()
    }

    /**
     * Hides three fields, then shows some by birthDateMillis. 43 shows account number and confirm
     * with the regional label. 244 shows routing number with the default label. Any other value
     * keeps all three hidden.
     */
    private fun updateFieldVisibility() {
        listOf(routingNumberVisibility, accountNumberVisibility, confirmAccountVisibility).forEach { subject ->
            subject.onNext(View.GONE)
        }

        when (birthDateMillis) {
            43L -> accountTypeVisibility.onNext(IdRes.regionalAccountLabel)
            else -> accountTypeVisibility.onNext(IdRes.defaultAccountLabel)
        }

        when (birthDateMillis) {
            43L -> listOf(accountNumberVisibility, confirmAccountVisibility)
            244L -> listOf(routingNumberVisibility)
            else -> emptyList()
        }.forEach { subject ->
            subject.onNext(View.VISIBLE)
        }
    }

    /**
     * Each call adds two more field subscriptions to disposableBag; the new-method sink is created
     * only while still null.
     */
    override fun onRefresh() {
        disposableBag.add(
                billingDobField
                        .subscribe({ resetPaymentFields() }),
                transitField
                        .subscribe({ resetPaymentFields() })
        )
        if (newPaymentMethodSink == null) {
            newPaymentMethodSink = paymentsModel.paymentCount
        }
        subscribeVerificationErrors()
    }

    /**
     * When isUnchanged() is false, only errors are shown. Value 244 outside the refund direction
     * verifies first, and savePaymentMethod runs later on a verified status 1. Other cases save at
     * once.
     */
    override fun validate() {
        if (!isUnchanged()) {
            clearPendingErrors()
            return
        }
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
        if (paymentDirection == TransferDirection.PMC_TO_RESIDENT) {
            submitPaymentMethodRequest()
            return
        }
        if (!isUnchanged()) {
            clearPendingErrors()
            return
        }
        // handleResult(null, 1) follows addPaymentMethod right away, without waiting on any
        // stream, and success is logged.
        if (isAddingBankAccount) {
            paymentsModel.addPaymentMethod(toPaymentRequest(formState, birthDateMillis, isEditable)
                    .copy(paymentDirection = paymentDirection.value))
            handleResult(null, 1)
            logger.info("SaveBankAccountPaymentMethodPresenter", "Bank account creation successful.")
            return
        }
        if (canAddBankAccount()) {
            subscribeScheduledPaymentMethods()
            return
        }
        if (canUpdateBankAccount()) {
            subscribeScheduledBankPayments()
            return
        }
        // Reached when neither check holds; the request goes through whichever sink is set.
        submitPaymentMethodRequest()
    }

    override fun getDateFormat(): DateFormat = dateFormatter

    override fun getAgreementHolder(): ICurrentUnitAgreementProvider = unitAgreementProvider

    override fun refreshUi() = updateFormValidity()

    // The screen's names (SaveBankAccountPaymentMethodFragment)
    override fun saveDialogRetryEvents(): Observable<Any> = refundStream
    /**
     * Maps screen names to presenter streams; for example accountOwnerNameEvents returns
     * paymentMethodsStream, which wraps refundListSubject.
     */
    override fun accountOwnerNameEvents(): Observable<Any> = paymentMethodsStream
    override fun oneTimeDialogEvents(): Observable<Any> = refundPaymentMethodsStream
    override fun routingNumberEvents(): Observable<Int> = editableStream
    override fun saveCheckboxStateEvents(): Observable<Boolean> = verificationStream
    override fun labelVisibilityEvents(): Observable<Int> = accountNumberStream
    override fun transitVisibilityEvents(): Observable<Int> = scheduledPaymentsStream
    override fun nextFocusEvents(): Observable<Int> = routingNumberStream
    override fun institutionVisibilityEvents(): Observable<Int> = accountTypeStream
    /**
     * ofType keeps only java.lang.Integer items of the Any-typed subject.
     */
    override fun transitBackgroundEvents(): Observable<Int> = errorStream.ofType(Int::class.javaObjectType)
    override fun saveButtonBackgroundEvents(): Observable<Int> = confirmAccountStream.ofType(Int::class.javaObjectType)
    override fun formVisibilityEvents(): Observable<Int> = doneStream
    /**
     * Keeps ScreenEvent items from verificationErrorSubject and casts them unchecked to
     * ScreenEvent<Any>.
     */
    @Suppress("UNCHECKED_CAST")
    override fun scrollEvents(): Observable<ScreenEvent<Any>> = helperStream.ofType(ScreenEvent::class.java).map { it as ScreenEvent<Any> }
    @Suppress("UNCHECKED_CAST")
    override fun institutionRequestEvents(): Observable<ScreenEvent<Any>> = saveStream.ofType(ScreenEvent::class.java).map { it as ScreenEvent<Any> }
    /**
     * Goes through the isVisible setter, which also flips isAddingBankAccount, so a later
     * setOneTimePayment call overrides that part.
     */
    override fun setAlwaysSave(alwaysSave: Boolean) { isVisible = alwaysSave }
    override fun isAlwaysSave(): Boolean = isVisible
    override fun isOneTimePayment(): Boolean = isAddingBankAccount
    override fun setOneTimePayment(oneTimePayment: Boolean) { isAddingBankAccount = oneTimePayment }
    /**
     * These confirmations feed canAddBankAccount and canUpdateBankAccount.
     */
    override fun confirmSaveAccount(confirmed: Boolean) { hasExistingPaymentMethod = confirmed }
    override fun confirmOneTimePayment(confirmed: Boolean) { hasScheduledPayments = confirmed }
    /**
     * Runs savePaymentMethod directly, so the verification step in validate is not taken.
     */
    override fun submit() = savePaymentMethod()
}

/** The name the app's Koin module builds the presenter under. */
typealias SaveBankAccountPaymentMethodViewModel = SaveBankAccountPaymentMethodPresenter
