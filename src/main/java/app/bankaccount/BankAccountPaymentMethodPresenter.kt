/*
 * Backs a screen for editing a bank-account payment method. loadAccount creates a draft source and
 * a detail source from the payments model, and each detail result becomes pastState (and formState
 * when the form is blank) before its nonblank fields are pushed to the view subjects. refreshUi
 * turns the field checks into one enable flag. onSubmit loads the scheduled payment count and
 * either saves at once or posts a confirm event, while delete combines that count with rent
 * reporting settings to pick a message resource. onSubmit, delete and the detail subscription do
 * nothing until loadAccount has set the id and sources.
 */
package app.bankaccount

import android.text.Editable
import app.api.PaymentMethodApi
import app.api.WorkOrderQuery
import app.auth.support.ScrubbingLogger
import app.batchupload.UploadProgressSource
import app.branding.ConditionalCase
import app.branding.TestSuite
import app.bankaccount.BankAccountForm.BankAccountState
import app.core.FeatureFlagManager2 as FeatureFlagManager
import app.di3.isFlagEnabled
import app.display.isBlankForm
import app.display.isNineDigitNumber
import app.display.isValidAccountNumber
import app.display.toPaymentRequest
import app.lease.FeatureFlag
import app.lease.PaymentMethodType
import app.presenter.base.Loadable
import app.presenter.base.ReloadableStoppable
import app.presenter.base.UpdatableResult
import app.resources2.ResourceIds
import app.session2.ICurrentUnitAgreementProvider
import com.almedor.resident.data.RentReportingSettingsDTO
import io.reactivex.rxjava3.core.Observable
import events.ErrorEvent
import app.events.Event
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.text.DateFormat
import io.reactivex.rxjava3.subjects.BehaviorSubject
import android.view.View
import com.almedor.resident.data.PaymentMethodDetailDTO

/**
 * Relies on the base contract for mCompositeDisposable, formState, pastState, the loading flag and
 * the view subjects used below.
 */
class BankAccountPaymentMethodPresenter(
    private val mPaymentsModel: PaymentMethodApi,
    private var mRentReportingModel: WorkOrderQuery,
    featureFlagManager: FeatureFlagManager,
    private val dateFormatter: DateFormat,
    private val currentUnitAgreementProvider: ICurrentUnitAgreementProvider,
    private val mLogger: ScrubbingLogger,
) : ViewContract.ViewContractBase() {
    /**
     * Created once by loadAccount from getPaymentHistory; validate pushes the form into it and
     * subscribes to the result.
     */
    private var mBankAccountDraft: UpdatableResult? = null

    /**
     * Created once by loadAccount; start stops it and saveBankAccountChanges reloads it.
     */
    private var mPaymentMethodSource: ReloadableStoppable? = null
    /**
     * Null until loadAccount runs, and while it is null onSubmit and loadRentReportingSettings do
     * nothing.
     */
    private var mPaymentMethodId: Int? = null
    /**
     * Read once at construction, so isEditable keeps this value for the presenter's lifetime.
     */
    private val mAdditionalPaymentFieldsEnabled =
        featureFlagManager.isFlagEnabled(FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)
    /**
     * A BehaviorSubject replays its latest event, so a view that subscribes after a post still
     * receives it.
     */
    private val mPaymentMethodSubject: BehaviorSubject<ErrorEvent<Any>> =
        BehaviorSubject.create()
    private val mRentReportingSubject: BehaviorSubject<ErrorEvent<Int>> = BehaviorSubject.create()
    /**
     * Wrapped into each BankAccountState built from detail results, so a new value only affects
     * details that arrive afterwards.
     */
    var accountType: String = PaymentMethodType.CHECKING.shortCode
    private val mPaymentMethodObservable = asObservable(mPaymentMethodSubject)
    private val mRentReportingObservable = asObservable(mRentReportingSubject)

    /**
     * Passes when the number satisfies isValidAccountNumber or still equals the loaded one, so a
     * number left as loaded needs no revalidation.
     */
    private fun isAccountNumberChanged(): Boolean =
        formState.isValidAccountNumber() || formState.accountNumber == pastState.accountNumber

    /**
     * validate returns early when this is false.
     */
    private fun hasPendingChanges(): Boolean =
        isUnchanged() || formState.accountNumber == pastState.accountNumber

    /**
     * Passes for a nine-digit routing number or one equal to the loaded value; the
     * invalidRoutingNumber case below negates this check.
     */
    private fun isRoutingNumberChanged(): Boolean =
        formState.isNineDigitNumber() || formState.routingNumber == pastState.routingNumber

    /**
     * Subscribes before refreshing the model, so a result produced by the refresh has a subscriber
     * waiting for it.
     */
    private fun subscribeToPaymentMethod(source: Loadable?) {
        subscribeToAccountUpdates(source)
        refreshPaymentsModel(mPaymentsModel)
    }

    private fun subscribeToAccountUpdates(source: Loadable?) {
        source?.let { loadable ->
            mCompositeDisposable.add(
                loadable.load(false).subscribe { value -> onAccountUpdateSuccess(loadable, value as Int) }
            )
        }
    }

    private fun onAccountUpdateSuccess(
        source: Loadable,
        value: Int,
    ) {
        handleResult(source, value)
        mLogger.debug("ModifyBankAccountPaymentMethodPresenter", "Bank account update successful.")
    }

    /**
     * Logs a fixed message only; neither the source nor the handle is written to the log.
     */
    private fun onAccountUpdateError(
        errorSource: Observable<*>,
        handle: UploadProgressSource.UploadHandle,
    ) {
        mLogger.error("ModifyBankAccountPaymentMethodPresenter", "Bank account update failed.")
    }

    private fun subscribeToPaymentMethodDetails() {
        mPaymentMethodSource?.let { loadable ->
            mCompositeDisposable.add(
                loadable.result()
                    .subscribe { handleBankPaymentMethodUpdates(BankAccountState(it as PaymentMethodDetailDTO, accountType)) }
            )
        }
    }

    /**
     * Shows loading, then hands the scheduled payment count to showRentReportingOptions.
     */
    private fun loadScheduledPaymentCount(paymentMethodId: Int) {
        setLoading(true)
        mCompositeDisposable.add(
            Observable.zip(
                mPaymentsModel.getPaymentMethod(paymentMethodId.toLong()).apply { stop() }.result(),
                Observable.just(Event.INSTANCE)
            ) { count, _ -> count }.subscribe { count -> showRentReportingOptions(count as Int) }
        )
        refreshPaymentsModel(mPaymentsModel)
    }

    private fun saveBankAccountChanges() {
        // With no source yet, nothing reloads or subscribes, but the payments model is still
        // refreshed.
        mPaymentMethodSource?.reload()
        subscribeToPaymentMethod(mPaymentMethodSource)
    }

    private fun handleBankPaymentMethodUpdates(bankAccountState: BankAccountState) {
        setLoading(false)
        // pastState is always replaced, while formState is only filled when blank, so edits
        // already typed survive a reload.
        pastState = bankAccountState
        if (formState.isBlankForm()) {
            formState = bankAccountState
        }
        val accountType =
            PaymentMethodType.fromValue(formState.accountTypeShort)
        // fromValue can return null; an unknown short code pushes nothing.
        accountType?.let {
            getLoadingSubject().onNext(it)
        }

        // Each field goes to its own subject only when nonblank, so a blank value leaves the
        // view's earlier value in place.
        formState.accountOwnerName.let { name ->
            if (name.isNotBlank()) {
                getCheckSubject().onNext(name)
            }
        }
        formState.routingNumber.let { number ->
            if (number.isNotBlank()) {
                getPendingTypeSubject().onNext(number)
            }
        }
        formState.accountNumber.let { number ->
            if (number.isNotBlank()) {
                getSelectionSubject().onNext(number)
            }
        }
    }

    private fun showRentReportingOptions(paymentCount: Int) {
        // A count of 0 saves straight away; a count of 3 clears loading and posts the confirm
        // event instead.
        if (paymentCount == 0) {
            saveBankAccountChanges()
            return
        }
        setLoading(false)
        // Built with mPaymentMethodSubject, the subject that getConfirmRequests exposes.
        ErrorEvent<Any>(
            Event.INSTANCE,
            mPaymentMethodSubject
        ).post()
    }

    private fun handleRentReportingData(
        scheduledPaymentCount: Int,
        rentReportingSettings: RentReportingSettingsDTO,
    ) {
        setLoading(false)
        val isScheduledPaymentAvailable = scheduledPaymentCount > 0
        val doesResidentHaveRentReporting =
            rentReportingSettings.doesResidentHaveAutoSubscriptionActive ||
                rentReportingSettings.doesResidentHaveActiveSubscription
        // Example: with electronicPaymentMethodId 15 and mPaymentMethodId 15 this is true only if
        // either subscription flag is set.
        val isRentReportingHasBankAsPaymentMethod =
            doesResidentHaveRentReporting &&
                rentReportingSettings.electronicPaymentMethodId == mPaymentMethodId?.toLong()
        // Example: count 2 with matching reporting picks the combined error, count 2 alone the
        // scheduled-payments error, count 0 with matching reporting the rent-reporting error, and
        // count 0 without it the plain update message.
        val errorDialogRes =
            if (isScheduledPaymentAvailable &&
                doesResidentHaveRentReporting &&
                isRentReportingHasBankAsPaymentMethod
            ) {
                ResourceIds.pmPayFlow_AchEchecksPayment_RentReportingAndScheduledPaymentError
            } else if (isScheduledPaymentAvailable) {
                ResourceIds.pmPayFlow_AchEchecksPayment_ScheduledPaymentsError
            } else if (doesResidentHaveRentReporting &&
                isRentReportingHasBankAsPaymentMethod
            ) {
                ResourceIds.pmPayFlow_AchEchecksPayment_RentReportingError
            } else {
                ResourceIds.pmBankAcct_mngtSVC_UpdtBankAcctMsg
            }
        ErrorEvent(
            errorDialogRes,
            mRentReportingSubject
        ).post()
    }

    override fun save() {
        saveBankAccountChanges()
    }

    override fun getPaymentMethodObservable(): Observable<ErrorEvent<Any>> =
        mPaymentMethodObservable

    override fun clearMaskedText(editable: Editable) {
        // Any asterisk clears the whole field rather than removing just that character.
        if (editable.contains("*", ignoreCase = true)) {
            editable.clear()
        }
    }

    /**
     * The id is set on every call, but both sources are built only on the first call and keep that
     * first id.
     */
    override fun loadAccount(paymentId: Int) {
        mPaymentMethodId = paymentId
        if (mBankAccountDraft == null) {
            mBankAccountDraft = mPaymentsModel.getPaymentHistory(paymentId.toLong())
        }
        if (mPaymentMethodSource == null) {
            mPaymentMethodSource = mPaymentsModel.getPaymentResult(
                paymentId.toLong(),
                true
            )
            // Subscribing only when the source is new keeps repeat calls from adding duplicate
            // subscriptions.
            subscribeToPaymentMethodDetails()
        }
    }

    override fun loadRentReportingSettings() {
        // With no id set, this returns without showing loading.
        mPaymentMethodId?.let { paymentMethodId ->
            setLoading(true)
            mCompositeDisposable.add(
                Observable.zip(
                    mPaymentsModel.getPaymentMethod(paymentMethodId.toLong()).apply { stop() }.result(),
                    mRentReportingModel.getWorkOrderDetail().apply { stop() }.result(),
                    Observable.just(Event.INSTANCE)
                ) { scheduledPaymentCount, rentReportingSettings, _ ->
                    scheduledPaymentCount to rentReportingSettings
                }
                    .subscribe { pair -> handleRentReportingData(pair.first as Int, pair.second as RentReportingSettingsDTO) },
                subscribeToErrors(mPaymentsModel.getProgressFor(false))
            )
        }
    }

    // Submission is enabled only when every field check passes.
    override fun refreshUi() {
        // The checks run in this order and stop at the first false one.
        getPendingSubject().onNext(
            isAccountOwnerNameValid() &&
                isAccountTypeValid() &&
                areAdditionalFieldsValid() &&
                isRoutingNumberChanged() &&
                isAccountNumberChanged() &&
                hasPendingChanges()
        )
    }

    override fun onSubmit() {
        mPaymentMethodId?.let { paymentMethodId ->
            loadScheduledPaymentCount(paymentMethodId)
        }
    }

    override fun validate() {
        // When hasPendingChanges is false, the base's pending errors are cleared and the draft is
        // left untouched.
        if (!hasPendingChanges()) {
            clearPendingErrors()
            return
        }
        // The request is built from formState together with birthDateMillis and isEditable; with
        // no draft, only the refresh inside subscribeToPaymentMethod runs.
        mBankAccountDraft?.update(formState.toPaymentRequest(birthDateMillis, isEditable))
        subscribeToPaymentMethod(mBankAccountDraft)
    }

    /**
     * Tracks the flag value read at construction.
     */
    public override val isEditable: Boolean
        get() = mAdditionalPaymentFieldsEnabled

    // The base handles each error once; this subscription only logs it.
    override fun subscribeToErrors(errorSubject: Observable<*>): Disposable = CompositeDisposable(
        super.subscribeToErrors(errorSubject),
        errorSubject.subscribe { handle -> onAccountUpdateError(errorSubject, handle as UploadProgressSource.UploadHandle) }
    )

    override fun getDateFormat(): DateFormat = dateFormatter

    override fun getAgreementHolder(): ICurrentUnitAgreementProvider = currentUnitAgreementProvider

    override fun getRentReportingObservable(): Observable<ErrorEvent<Int>> =
        mRentReportingObservable

    /**
     * Stops the detail source (a no-op before loadAccount) and refreshes the payments model with
     * loading shown.
     */
    override fun start() {
        setLoading(true)
        mPaymentMethodSource?.stop()
        refreshPaymentsModel(mPaymentsModel)
    }

    // Flags the routing number field while it is neither valid nor unchanged.
    private val mBankAccountStateHolder: TestSuite = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.invalidRoutingNumber, { !isRoutingNumberChanged() })
        )
    )

    /**
     * The routing-number suite is exposed through this property.
     */
    override val postalCodeState: TestSuite get() = mBankAccountStateHolder

    // The screen's names (ModifyBankAccountPaymentMethodFragment)
    override fun setPaymentMethodTypeName(paymentMethodTypeName: String) {
        // Only affects BankAccountState objects built after this call.
        accountType = paymentMethodTypeName
    }

    /**
     * Goes through loadAccount, so only the first id builds the sources.
     */
    override fun setPaymentMethodId(paymentMethodId: Int) = loadAccount(paymentMethodId)

    override fun onInputChanged(text: Editable) = clearMaskedText(text)

    /**
     * Items on the address subject that are not Views are dropped.
     */
    override fun getFocusedViews(): Observable<View> = getAddressSubject().ofType(View::class.java)

    /**
     * Returns the same stream as getPaymentMethodObservable.
     */
    override fun getConfirmRequests(): Observable<ErrorEvent<Any>> = getPaymentMethodObservable()

    /**
     * Returns the same stream as getRentReportingObservable.
     */
    override fun getErrorMessages(): Observable<ErrorEvent<Int>> = getRentReportingObservable()

    /** Delete asked for: the scheduled payments and rent reporting it touches are told first. */
    override fun delete() = loadRentReportingSettings()

    /** Told and confirmed: the account goes. */
    override fun discard() = save()
}
