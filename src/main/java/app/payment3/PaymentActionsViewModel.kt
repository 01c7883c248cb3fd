/*
 * Turns agreement, rent reporting and payment settings data into observable display values
 * (balance text, visibility flags, status text ids and row lists) for a payment actions screen,
 * and forwards most actions and event streams to the presenter. onRefresh starts the data sources
 * once and subscribes them into disposables, then bind methods push results into BehaviorSubjects.
 * Derived streams map those subjects into visibility values and icons. Settings visibility comes
 * from combining the payments service flag, stored payment settings and the agreement's eviction
 * flag. The expanded toggle re-emits the account lines so the filtered list follows it.
 */
package app.payment3

import android.view.View
import app.api.HistoryQuery
import app.api.ReceiptQuery
import app.api.WorkOrderQuery
import app.batchupload.UploadProgressSource
import app.branding.OptionalValue
import app.core.FeatureFlagManager2
import app.presenter.base.StoppableResult as DataSource
import app.batchupload.UploadProgressSource.UploadHandle
import app.display.AgreementStatusMapper
import app.display.buildAccountLines
import app.display.buildSummaryRows
import app.display.isFeeApplicable
import app.display.type
import app.epoxy.visibilityMap
import app.events.ErrorEvent
import app.events.Event
import app.lease.FeatureFlag
import app.resources2.DrawableIds
import app.session2.IPaymentSettingsStorage
import app.session2.SessionStorage
import app.viewmodels.FeatureFlagListener as FeatureFlagAware
import app.payment3.PaymentView.PaymentViewBase as BaseViewModel
import app.payment3.PaymentView.State as ToggleState
import com.almedor.resident.data.PaymentSettingsDTO
import com.almedor.resident.data.RentReportingSettingsDTO
import com.almedor.resident.data.UnitAgreementDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.text.DateFormat
import java.text.NumberFormat

/**
 * The data models are read through getReceipt, getWorkOrderDetail and getHistory, and
 * pendingAppShortcutSubject is subscribed on the first refresh to route retry events.
 */
class PaymentActionsViewModel(
    private val presenter: PaymentActionsCallbacks,
    private val agreementModel: ReceiptQuery,
    private val rentReportingModel: WorkOrderQuery,
    private val paymentSettingsModel: HistoryQuery,
    private val sessionStorage: SessionStorage,
    private val paymentSettingsStorage: IPaymentSettingsStorage,
    private val numberFormat: NumberFormat,
    private val dateFormat: DateFormat,
    private val pendingAppShortcutSubject: Observable<ErrorEvent<Event>>,
    override val featureFlagManager: FeatureFlagManager2
) : BaseViewModel(), PaymentActionsPresenter, FeatureFlagAware {

    companion object {
        /**
         * Emits GONE for an empty list and VISIBLE otherwise, the same GONE that resetSubjects uses as
         * the starting value.
         */
        private fun emptyListVisibility(items: List<Any>) = if (items.isEmpty()) View.GONE else View.VISIBLE

        /**
         * Picks the empty-list icon for an empty list and the list icon otherwise, so a collapsed
         * section shows the empty icon.
         */
        private fun labelForItems(items: List<Any>) = if (items.isEmpty()) DrawableIds.emptyListIcon else DrawableIds.listIcon

        private fun emptyItemsVisibility(items: List<Any>) = if (items.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The three sources stay null until onRefresh creates them; a non-null value marks that source
     * as already started, and the shown code never sets them back to null.
     */
    private var agreementDisposable: DataSource? = null
    private var rentReportingDisposable: DataSource? = null
    private var settingsDisposable: DataSource? = null

    /**
     * Watches only the payments service flag; it is bound to disposables on each refresh and
     * reports changes through onFeatureFlagChanged.
     */
    private val featureFlagObserver = FeatureFlagAware.FeatureFlagWatcher(this, FeatureFlag.PAYMENTS_SERVICE_FLAG)
    /**
     * Has no default, so onRefresh seeds it with the current flag value before observeSettings
     * combines it.
     */
    private val paymentsServiceEnabledSubject = BehaviorSubject.create<Boolean>()

    private val formattedBalanceSubject = BehaviorSubject.create<String>()
    private val autoPayVisibleSubject = BehaviorSubject.create<Int>()
    private val autoPayActiveSubject = BehaviorSubject.create<Int>()
    private val descriptionSubject = BehaviorSubject.create<Int>()
    private val rentReportingEnabledSubject = BehaviorSubject.create<Int>()
    private val agreementSubject = BehaviorSubject.create<Int>()
    private val itemsSubject = BehaviorSubject.create<List<Any>>()
    private val secondaryItemsSubject = BehaviorSubject.create<List<Any>>()
    private val refreshSubject = BehaviorSubject.create<Any>()
    /**
     * Starts as false so the settings combination can emit before any agreement arrives;
     * bindAgreement later feeds it isEvictionPending.
     */
    private val enabledSubject = BehaviorSubject.createDefault(false)

    private val balanceState = asObservable(formattedBalanceSubject)
    private val autoPayState = asObservable(autoPayActiveSubject)
    private val visibilityState = asObservable(autoPayVisibleSubject)
    private val descriptionState = asObservable(descriptionSubject)
    private val rentReportingState = asObservable(rentReportingEnabledSubject)
    private val agreementState = asObservable(agreementSubject)
    private val itemsState = asObservable(itemsSubject)
    /**
     * Visibility is computed from the unfiltered summary rows, so it is GONE only when the list is
     * empty.
     */
    private val itemsVisibility = itemsSubject.map { emptyItemsVisibility(it) }
    /**
     * Account lines pass through the expanded filter; labelsState derives from this filtered list,
     * while secondaryVisibility uses the unfiltered one. With three lines and the section
     * collapsed, the icon is the empty one but the visibility is VISIBLE.
     */
    private val filteredItems = secondaryItemsSubject.map { limitIfFeatureEnabled(it) }
    private val labelsState = filteredItems.map { labelForItems(it) }
    private val secondaryVisibility = secondaryItemsSubject.map { emptyListVisibility(it) }

    /**
     * Carries both the presenter's refresh events and those sent by onRefreshClick through
     * refreshSubject.
     */
    override val refreshSignal = Observable.merge(refreshSubject, presenter.refreshSignal)

    override fun disableAutoPay() = presenter.disableAutoPay()

    /**
     * Any other flag is ignored, so only the payments service value reaches the settings
     * combination.
     */
    override fun onFeatureFlagChanged(flag: FeatureFlag, enabled: Boolean) {
        if (flag == FeatureFlag.PAYMENTS_SERVICE_FLAG) {
            paymentsServiceEnabledSubject.onNext(enabled)
        }
    }

    override fun observeBalance(): Observable<String> = balanceState

    override fun observeLoading(): Observable<Int> = itemsVisibility

    override fun observeError(): Observable<Int> = agreementState

    override fun observeSuccess(): Observable<Int> = visibilityState

    override fun observeAutoPay(): Observable<Int> = autoPayState

    override fun observeMethods(): Observable<List<Any>> = filteredItems

    override fun observeDueDate(): Observable<Int> = labelsState

    override fun observeSubtitle(): Observable<List<Any>> = itemsState

    override fun observeTitle(): Observable<Int> = secondaryVisibility

    override fun observeNavigation(): Observable<Int> = descriptionState

    override fun observeDialog(): Observable<Int> = rentReportingState

    override fun getAccountStatus(): Observable<Unit> = presenter.accountStatus

    override fun clearErrors() = presenter.clearErrors()

    override fun enableAutoPay() = presenter.enableAutoPay()

    override fun getErrorEvents(): Observable<Int> = presenter.errorEvents

    override fun getLoadEvents() = presenter.loadEvents

    override fun getDismissEvents(): Observable<Unit> = presenter.dismissEvents

    override fun getPaymentAmount(): Double? = presenter.paymentAmount

    override fun getSessionEvents(): Observable<Any> = presenter.sessionEvents

    override fun getNavigationEvents() = presenter.navigationEvents

    override fun getPaymentHistory(): Observable<Any> = presenter.paymentHistory

    /**
     * Flag binding, the flag seed and presenter.onRefresh run on every call, while each data
     * source is created and subscribed only on the first call where it is still null.
     */
    override fun onRefresh() {
        featureFlagObserver.bind(disposables)
        paymentsServiceEnabledSubject.onNext(isFlagEnabled(FeatureFlag.PAYMENTS_SERVICE_FLAG))

        presenter.onRefresh()

        if (agreementDisposable == null) {
            // The source is stored before loadAgreement because that method reads the field and
            // subscribes nothing when it is null.
            agreementDisposable = agreementModel.getReceipt()
            loadAgreement()
            resetSubjects()
            disposables.add(pendingAppShortcutSubject.subscribe { bindRetryEvents(it) })
        }

        if (rentReportingDisposable == null) {
            rentReportingDisposable = rentReportingModel.getWorkOrderDetail()
            loadRentReporting()
        }

        if (settingsDisposable == null) {
            settingsDisposable = paymentSettingsModel.getHistory()
            observeSettings()
            settingsDisposable?.stop()
        }
    }

    override fun showProgress() {
        agreementModel.getReceipt().stop()
        rentReportingDisposable?.stop()
        settingsDisposable?.stop()
    }

    /**
     * Assigning through the setter is what re-emits the account lines, so the filtered list
     * updates immediately.
     */
    override fun toggleExpanded() {
        toggleState = toggleState.copy(!toggleState.additionalInfoExpanded)
    }

    override fun onCleared() {
        super.onCleared()
        presenter.disposables.clear()
    }

    /**
     * Sets placeholders before data arrives: a "-" balance, every visibility GONE, empty lists and
     * no eviction. agreementSubject is not seeded, so observeError emits nothing until an
     * agreement is bound.
     */
    private fun resetSubjects() {
        formattedBalanceSubject.onNext("-")
        autoPayVisibleSubject.onNext(View.GONE)
        autoPayActiveSubject.onNext(View.GONE)
        descriptionSubject.onNext(View.GONE)
        rentReportingEnabledSubject.onNext(View.GONE)
        itemsSubject.onNext(emptyList())
        secondaryItemsSubject.onNext(emptyList())
        enabledSubject.onNext(false)
    }

    /**
     * Subscribes the agreement result to bindAgreement and the progress stream for false to
     * onRefreshClick, returning the source or null when none exists.
     */
    private fun loadAgreement(): DataSource? {
        return agreementDisposable?.also {
            disposables.add(
                (it.result() as Observable<UnitAgreementDTO>).subscribe { bindAgreement(it) },
                (agreementModel.getProgressFor(false) as Observable<UploadHandle>).subscribe { onRefreshClick(it) }
            )
        }
    }

    /**
     * A missing details object or running balance is formatted as 0.0. The eviction flag sent to
     * enabledSubject also re-runs bindSettings through the combination.
     */
    private fun bindAgreement(dto: UnitAgreementDTO) {
        formattedBalanceSubject.onNext(
            numberFormat.format(dto.details?.runningBalance ?: 0.0)
        )
        agreementSubject.onNext(AgreementStatusMapper.getPaymentStatusTextId(dto.type))
        itemsSubject.onNext(dto.buildSummaryRows(dateFormat, numberFormat))
        secondaryItemsSubject.onNext(dto.buildAccountLines(sessionStorage))
        enabledSubject.onNext(dto.isEvictionPending)
    }

    /**
     * Cancels the upload, then builds an ErrorEvent from its request with refreshSubject as the
     * target, which reaches listeners through refreshSignal.
     */
    private fun onRefreshClick(handle: UploadProgressSource.UploadHandle) {
        handle.cancel()
        ErrorEvent(handle.request, refreshSubject).send()
    }

    var toggleState: ToggleState = ToggleState()
        set(value) {
            field = value
            // Re-emit the current lines so the filter picks up the new state
            secondaryItemsSubject.value?.let { secondaryItemsSubject.onNext(it) }
        }

    /**
     * Collapsed state yields an empty list, expanded yields the list unchanged.
     */
    private fun limitIfFeatureEnabled(list: List<Any>): List<Any> {
        return if (toggleState.additionalInfoExpanded) list else emptyList()
    }

    /**
     * The event's handle call invokes retryPayments, which asks the presenter to disable auto pay.
     */
    private fun bindRetryEvents(event: ErrorEvent<Event>) {
        event.handle { retryPayments(it) }
    }

    private fun retryPayments(event: Event) {
        presenter.disableAutoPay()
    }

    /**
     * combineLatest emits only once all three sources have a value, then re-runs bindSettings
     * whenever any of them changes.
     */
    private fun observeSettings() {
        disposables.add(
            Observable.combineLatest(
                paymentsServiceEnabledSubject,
                paymentSettingsStorage.getSettingsSubject(),
                enabledSubject
            ) { serviceEnabled, settings, enabled -> combineSettings(serviceEnabled, settings, enabled) }
                .subscribe { bindSettings(it) }
        )
    }

    /**
     * Unwraps the OptionalValue so absent settings become a null DTO.
     */
    private fun combineSettings(
        paymentsServiceEnabled: Boolean,
        settings: OptionalValue<PaymentSettingsDTO?>,
        enabled: Boolean,
    ): Triple<Boolean, PaymentSettingsDTO?, Boolean> =
        Triple(paymentsServiceEnabled, settings.value, enabled)

    /**
     * Each Boolean is turned into a visibility value through visibilityMap. When settings are
     * null, all three checks are false.
     */
    private fun bindSettings(triple: Triple<Boolean, PaymentSettingsDTO?, Boolean>) {
        val paymentsServiceEnabled = triple.first
        val value = triple.second
        val enabledSubjectValue = triple.third
        val emptyFeeMap = visibilityMap

        // Shown only when the tracking URL is non-blank, no eviction is pending and the paused
        // flag is exactly false. For example, URL "x", no eviction and paused false give true,
        // while a null paused flag gives false.
        descriptionSubject.onNext(
            emptyFeeMap.getValue(
                !value?.retailCashOrderTrackingUrl.isNullOrBlank() &&
                        !enabledSubjectValue &&
                        value?.arePreLeasePaymentsPaused == false
            )
        )

        autoPayActiveSubject.onNext(emptyFeeMap.getValue(value?.arePreLeasePaymentsPaused == true))
        // Needs both the payments service flag and a fee that applies; a null isFeeApplicable
        // counts as false.
        autoPayVisibleSubject.onNext(
            emptyFeeMap.getValue(
                paymentsServiceEnabled &&
                        value?.isFeeApplicable == true
            )
        )
    }

    /**
     * Mirrors loadAgreement for rent reporting, sending each result to bindRentReporting.
     */
    private fun loadRentReporting(): DataSource? {
        return rentReportingDisposable?.also {
            disposables.add(
                (it.result() as Observable<RentReportingSettingsDTO>).subscribe { bindRentReporting(it) }
            )
        }
    }

    private fun bindRentReporting(dto: RentReportingSettingsDTO) {
        val emptyFeeMap = visibilityMap
        val loginSettings = sessionStorage.getLoginSettings()
        // Missing login settings hide the entry. An eligible, PM-enabled resident who already has
        // an active subscription also gets false.
        val visible = loginSettings != null &&
                loginSettings.canViewResidentServices &&
                dto.isEnabledByPM &&
                dto.isEligible &&
                !dto.doesResidentHaveActiveSubscription
        rentReportingEnabledSubject.onNext(emptyFeeMap.getValue(visible))
    }

    override val sessionEventsState get() = presenter.sessionEventsState
}
