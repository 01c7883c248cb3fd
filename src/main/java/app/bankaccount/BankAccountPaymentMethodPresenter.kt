package app.bankaccount

import android.text.Editable
import app.api.PaymentMethodApi
import app.api.WorkOrderQuery
import app.auth.support.ScrubbingLogger
import app.batchupload.UploadProgressSource
import app.branding.ConditionalCase
import app.branding.TestSuite
import app.core.FeatureFlagManager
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
import dd.h_2
import events.ErrorEvent
import events.Event
import gd.b_2
import java.text.DateFormat
import xd.a_2

class BankAccountPaymentMethodPresenter(
    private val mPaymentsModel: PaymentMethodApi,
    private var mRentReportingModel: WorkOrderQuery,
    featureFlagManager: FeatureFlagManager,
    private val dateFormatter: DateFormat,
    private val currentUnitAgreementProvider: ICurrentUnitAgreementProvider,
    private val mLogger: ScrubbingLogger,
) : ViewContract.ViewContractBase() {
    private var mBankAccountDraft: UpdatableResult? = null

    private var mPaymentMethodSource: ReloadableStoppable? = null
    private var mPaymentMethodId: Int? = null
    private val mAdditionalPaymentFieldsEnabled =
        featureFlagManager.isFlagEnabled(FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)
    private val mPaymentMethodSubject: a_2<PaymentMethodDetailEvent> =
        a_2.c0()
    private val mRentReportingSubject: a_2<RentReportingEvent> = a_2.c0()
    override var accountType: String = PaymentMethodType.CHECKING.code
    private val mPaymentMethodObservable = asObservable(mPaymentMethodSubject)
    private val mRentReportingObservable = asObservable(mRentReportingSubject)

    /**
     * True when the account number passes the validity check or still equals the last loaded
     * value, so an untouched loaded number is accepted.
     */
    private fun isAccountNumberChanged(): Boolean =
        formState.isValidAccountNumber() || formState.accountNumber == pastState.accountNumber

    /**
     * Returns false only when isUnchanged is false and the account number differs from the loaded
     * one. validate() then clears errors and sends nothing.
     */
    private fun hasPendingChanges(): Boolean =
        isUnchanged || formState.accountNumber == pastState.accountNumber

    /**
     * Accepts a nine-digit routing number or one equal to the last loaded value.
     */
    private fun isRoutingNumberChanged(): Boolean =
        formState.isNineDigitNumber() || formState.routingNumber == pastState.routingNumber

    private fun subscribeToPaymentMethod(source: Loadable?) {
        subscribeToAccountUpdates(source)
        refreshPaymentsModel(mPaymentsModel)
    }

    private fun subscribeToAccountUpdates(source: Loadable?) {
        source?.let { loadable ->
            mCompositeDisposable.add(
                loadable.load(false).Q { value -> onAccountUpdateSuccess(loadable, value) }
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

    private fun onAccountUpdateError(
        errorSource: h_2<Any?>,
        handle: UploadProgressSource.UploadHandle,
    ) {
        super.subscribeToErrors(errorSource)
        mLogger.error("ModifyBankAccountPaymentMethodPresenter", "Bank account update failed.")
    }

    private fun subscribeToPaymentMethodDetails() {
        mPaymentMethodSource?.let { loadable ->
            mCompositeDisposable.add(
                loadable.result()
                    .F { IBaseBankAccountPaymentMethodPresenter.State(it, accountType) }
                    .Q(::handleBankPaymentMethodUpdates)
            )
        }
    }

    /**
     * The event value is discarded, and only the count reaches showRentReportingOptions.
     */
    private fun loadScheduledPaymentCount(paymentMethodId: Int) {
        setLoading(true)
        mCompositeDisposable.add(
            h_2.Z(
                mPaymentsModel.getPaymentMethod(paymentMethodId.toLong()).apply { stop() }.result(),
                h_2.E(Event.Default)
            ) { count, _ -> count }.Q { count -> showRentReportingOptions(count) }
        )
        refreshPaymentsModel(mPaymentsModel)
    }

    private fun saveBankAccountChanges() {
        mPaymentMethodSource?.reload()
        subscribeToPaymentMethod(mPaymentMethodSource)
    }

    /**
     * pastState always takes the latest loaded state, but formState is replaced only while blank,
     * so a reload does not overwrite what the user has typed.
     */
    private fun handleBankPaymentMethodUpdates(bankAccountState: IBaseBankAccountPaymentMethodPresenter.State) {
        setLoading(false)
        pastState = bankAccountState
        if (formState.isBlankForm()) {
            formState = bankAccountState
        }
        val accountType =
            PaymentMethodType.fromValue(formState.accountTypeShort)
        accountType?.let {
            loadingSubject.update(it)
        }

        // Blank fields are skipped, so the subjects keep whatever value they last had.
        formState.accountOwnerName.let { name ->
            if (name.isNotBlank()) {
                checkSubject.update(name)
            }
        }
        formState.routingNumber.let { number ->
            if (number.isNotBlank()) {
                pendingTypeSubject.update(number)
            }
        }
        formState.accountNumber.let { number ->
            if (number.isNotBlank()) {
                selectionSubject.update(number)
            }
        }
    }

    /**
     * A zero count saves straight away. Any other count stops loading and posts an event instead
     * of saving.
     */
    private fun showRentReportingOptions(paymentCount: Int) {
        if (paymentCount == 0) {
            saveBankAccountChanges()
            return
        }
        setLoading(false)
        ErrorEvent(
            Event.Default,
            mPaymentMethodSubject
        ).post()
    }

    private fun handleRentReportingData(
        scheduledPaymentCount: Int,
        rentReportingSettings: RentReportingSettingsDTO,
    ) {
        setLoading(false)
        // Any count above zero counts as having scheduled payments.
        val isScheduledPaymentAvailable = scheduledPaymentCount > 0
        val doesResidentHaveRentReporting =
            rentReportingSettings.doesResidentHaveAutoSubscriptionActive() ||
                rentReportingSettings.doesResidentHaveActiveSubscription()
        // If mPaymentMethodId is null the right side is null, so this holds only when
        // electronicPaymentMethodId is also null.
        val isRentReportingHasBankAsPaymentMethod =
            doesResidentHaveRentReporting &&
                rentReportingSettings.electronicPaymentMethodId == mPaymentMethodId?.toLong()
        // Precedence: both conditions pick the combined message, then scheduled payments alone,
        // then rent reporting tied to this account, and otherwise the plain update message. For
        // example, 2 scheduled payments with an active subscription on another method gives
        // ScheduledPaymentsError.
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

    override fun getPaymentMethodObservable(): h_2<PaymentMethodDetailEvent> =
        mPaymentMethodObservable

    /**
     * Any masked value is cleared whole rather than edited in place, so typing starts from empty.
     */
    override fun clearMaskedText(editable: Editable) {
        if (editable.contains("*", ignoreCase = true)) {
            editable.clear()
        }
    }

    /**
     * The draft and the source are created only on the first call. Later calls change
     * mPaymentMethodId but keep the earlier draft and source.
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
            // Subscribes only when the source is first created, so repeat calls add no duplicate
            // subscriptions.
            subscribeToPaymentMethodDetails()
        }
    }

    override fun loadRentReportingSettings() {
        // Does nothing until loadAccount has set an id.
        mPaymentMethodId?.let { paymentMethodId ->
            setLoading(true)
            mCompositeDisposable.add(
                h_2.Y(
                    mPaymentsModel.getPaymentMethod(paymentMethodId.toLong()).apply { stop() }.result(),
                    mRentReportingModel.getWorkOrderDetail().apply { stop() }.result(),
                    h_2.E(Event.Default)
                ) { scheduledPaymentCount, rentReportingSettings, _ ->
                    scheduledPaymentCount to rentReportingSettings
                }
                    .Q { pair -> handleRentReportingData(pair.first, pair.second) },
                subscribeToErrors(mPaymentsModel.getErrorStream(localOnly = false))
            )
        }
    }

    // Submission is enabled only when every field check passes.
    override fun refreshUi() {
        mPendingSubject.update(
            isAccountOwnerNameValid() &&
                isAccountTypeValid() &&
                areAdditionalFieldsValid() &&
                isRoutingNumberChanged() &&
                isAccountNumberChanged() &&
                hasPendingChanges()
        )
    }

    override fun onSubmit() {
        // Does nothing until loadAccount has set an id.
        mPaymentMethodId?.let { paymentMethodId ->
            loadScheduledPaymentCount(paymentMethodId)
        }
    }

    override fun validate() {
        if (!hasPendingChanges()) {
            clearPendingErrors()
            return
        }
        // isEditable mirrors the ADDITIONAL_PAYMENT_FIELDS flag, which is read once at
        // construction.
        mBankAccountDraft?.update(formState.toPaymentRequest(birthDateMillis, isEditable))
        subscribeToPaymentMethod(mBankAccountDraft)
    }

    public override val isEditable: Boolean
        get() = mAdditionalPaymentFieldsEnabled

    override fun subscribeToErrors(errorSubject: h_2<Any?>): b_2 =
        errorSubject.Q { handle -> onAccountUpdateError(errorSubject, handle as UploadProgressSource.UploadHandle) }

    override fun getDateFormat(): DateFormat? = dateFormatter

    override fun getAgreementHolder(): ICurrentUnitAgreementProvider? = currentUnitAgreementProvider

    override fun getRentReportingObservable(): h_2<RentReportingEvent> =
        mRentReportingObservable

    override fun start() {
        // Loading stays on until handleBankPaymentMethodUpdates or a later result turns it off.
        setLoading(true)
        mPaymentMethodSource?.stop()
        refreshPaymentsModel(mPaymentsModel)
    }

    // Flags the routing number field while it is neither valid nor unchanged.
    private val mBankAccountStateHolder: TestSuite<StringState> = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.invalidRoutingNumber, { !isRoutingNumberChanged() })
        )
    )

    /**
     * Despite the getter name, this returns the routing-number check suite.
     */
    override fun getPostalCodeState(): TestSuite<StringState> = mBankAccountStateHolder
}
