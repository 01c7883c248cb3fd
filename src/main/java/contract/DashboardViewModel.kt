/*
 * Drives a resident dashboard screen by folding several data streams into one immutable
 * DashboardState, kept both in a field and in a BehaviorSubject. onRefresh first seeds the state
 * from local storages and the payments flag. Each load method then creates its source once and
 * subscribes a map that copies the latest state with its own property replaced. Where the login
 * settings allow it, the load method also stops the source and passes the query to observeModel.
 * Every emission goes through setState, so getLocation and getScheduler see the same sequence.
 * Auto-pay and notification calls go straight to the payment actions presenter.
 */
package contract

import app.api.BillingQuery
import app.api.GroupQuery
import app.api.InvoiceQuery
import app.api.LeaseQuery
import app.api.MessageQuery
import app.api.NotificationQuery
import app.api.ReceiptQuery
import app.api.WorkOrderQuery
import app.branding.OptionalValue
import app.core.FeatureFlagManager2
import app.display.firstNameOrEmpty
import app.lease.ActivitySortOption
import app.lease.FeatureFlag
import app.lease.RequestStatusFilter
import app.lease.ViolationReadFilter
import app.lease.ViolationStageFilter
import app.payment3.AutoPayView
import app.payment3.PaymentActionsCallbacks
import app.presenter.base.Pausable
import app.presenter.base.StoppableResult
import app.resources2.ResourceIds
import app.session2.CommunicationSettingsRepository
import app.session2.ICurrentUserProvider
import app.session2.IPaymentSettingsStorage
import app.session2.LoginSettingsStorage
import app.viewmodels.FeatureFlagListener
import com.almedor.resident.data.CommunicationSettingsDTO
import com.almedor.resident.data.CommunityCalendarDTO
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.PaymentSettingsDTO
import com.almedor.resident.data.RentReportingSettingsDTO
import com.almedor.resident.data.UnitAgreementDTO
import com.almedor.resident.data.AnnouncementDTO
import com.almedor.resident.data.TaskDTO
import com.almedor.resident.data.ViolationDTO
import dashboard.DashboardViewModel as DashboardState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import util.DateFormats
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Each query object is both the origin of one source (through its create or get call) and the
 * argument its load method later passes to observeModel. The storages supply the values read in
 * populateInitialState and the settings streams.
 */
class DashboardViewModel(
    private val mPaymentActionsPresenter: PaymentActionsCallbacks,
    private val mTasksModel: BillingQuery,
    private val mCalendarEventsModel: MessageQuery,
    private val mAnnouncementsModel: LeaseQuery,
    private val mViolationsModel: GroupQuery,
    private val mAgreementModel: ReceiptQuery,
    private val mLoginSettingsModel: InvoiceQuery,
    private val mCommunicationSettingsModel: NotificationQuery,
    private val mRentReportingModel: WorkOrderQuery,
    private val mLoginSettingsStorage: LoginSettingsStorage,
    private val mCommunicationSettingsStorage: CommunicationSettingsRepository,
    private val mPaymentSettingsStorage: IPaymentSettingsStorage,
    private val mCurrentUserStorage: ICurrentUserProvider,
    override val featureFlagManager: FeatureFlagManager2
) : ScreenContract.BaseScreenContract(), AutoPayView, FeatureFlagListener {

    /**
     * Registers this object as listener for PAYMENTS_SERVICE_FLAG only. The watch is started in
     * onRefresh with this view model's disposables(), and setFeatureFlag ignores every other flag.
     */
    private val featureFlagObserver =
        FeatureFlagListener.FeatureFlagWatcher(this, FeatureFlag.PAYMENTS_SERVICE_FLAG)

    // State
    private val stateRelay: BehaviorSubject<DashboardState> = BehaviorSubject.create()
    /**
     * Snapshot of the latest state, starting from the default DashboardState(). Each stream's map
     * step copies this field at emission time, so a stream changes only its own property and keeps
     * whatever the others last set.
     */
    private var state: DashboardState = DashboardState()
    /**
     * Built once, so every getScheduler caller shares one stream. stateRelay replays its latest
     * value to new subscribers, but it has none before the first setState.
     */
    private val schedulerStream: Observable<DashboardState> = observeStateOf(stateRelay)
    /**
     * Built during construction by merging initialState() with the presenter's action stream.
     * Items from either pass through as they arrive, and getActionStream returns this same
     * instance.
     */
    private val actionStream = Observable.merge(
        initialState(),
        mPaymentActionsPresenter.getActionStream()
    )
    /**
     * Formats both ends of the calendar window in refreshCalendarEvents.
     */
    private val isoDateFormat: DateFormat = DateFormats.isoDateTimeUtc()

    // Data sources
    private var tasksSource: Pausable? = null
    /**
     * Like tasksSource, each source field stays null until its load method first runs. A non-null
     * value is what keeps later loads from creating and subscribing a second time.
     */
    private var calendarEventsSource: StoppableResult? = null
    private var announcementsSource: Pausable? = null
    private var violationsSource: Pausable? = null
    private var agreementSource: StoppableResult? = null
    private var rentReportingSource: StoppableResult? = null
    /**
     * These three sources come from local storages rather than queries. Their map steps ignore an
     * empty OptionalValue, so a held value is never replaced by nothing.
     */
    private var loginSettingsSource: Observable<OptionalValue<LoginSettingsDTO?>>? = null
    private var communicationSettingsSource: Observable<OptionalValue<CommunicationSettingsDTO>>? = null
    private var paymentSettingsSource: Observable<OptionalValue<PaymentSettingsDTO?>>? = null

    /**
     * Reloads every source without re-reading storages or restarting the flag watch.
     * setLoading(true) is issued only after all nine load calls have been made.
     */
    override fun refresh() {
        loadLoginSettings()
        loadPaymentSettings()
        loadCommunicationSettings()
        loadAgreements()
        loadTasks()
        refreshCalendarEvents()
        loadAnnouncements()
        loadViolations()
        loadRentReporting()
        setLoading(true)
    }

    /**
     * Order matters: populateInitialState fills loginSettings and paymentsServiceFlagEnabled
     * first. That way the permission checks in the task, calendar, announcement and violation
     * loads, and the flag check in loadRentReporting, read stored values rather than defaults.
     */
    override fun onRefresh() {
        featureFlagObserver.watch(disposables())
        mPaymentActionsPresenter.onRefresh()
        populateInitialState()
        loadLoginSettings()
        loadPaymentSettings()
        loadCommunicationSettings()
        loadAgreements()
        loadTasks()
        refreshCalendarEvents()
        loadAnnouncements()
        loadViolations()
        loadRentReporting()
    }

    override fun observeLoginState(): Observable<*> {
        return mPaymentActionsPresenter.observeLoginState()
    }

    //region AutoPayView
    override fun observeAlerts(): Observable<*> {
        return mPaymentActionsPresenter.observeAlerts()
    }

    override fun disableAutoPay() {
        mPaymentActionsPresenter.disableAutoPay()
    }

    override fun observeNotifications(): Observable<*> {
        return mPaymentActionsPresenter.observeNotifications()
    }

    override fun refreshNotifications() {
        mPaymentActionsPresenter.refreshNotifications()
    }

    override fun observeDocuments(): Observable<*> {
        return mPaymentActionsPresenter.observeDocuments()
    }

    /**
     * Returns whatever the presenter reports, null included; this class keeps no balance of its
     * own.
     */
    override fun getBalance(): Double? {
        return mPaymentActionsPresenter.getBalance()
    }

    override fun observeRentReporting(): Observable<*> {
        return mPaymentActionsPresenter.observeRentReporting()
    }

    override fun enableAutoPay() {
        mPaymentActionsPresenter.enableAutoPay()
    }

    override fun observeMessages(): Observable<*> {
        return mPaymentActionsPresenter.observeMessages()
    }

    override fun observeAgreements(): Observable<*> {
        return mPaymentActionsPresenter.observeAgreements()
    }

    override fun observeAnnouncements(): Observable<*> {
        return mPaymentActionsPresenter.observeAnnouncements()
    }

    override fun getActionStream(): Observable<*> {
        return actionStream
    }

    //endregion

    override fun getScheduler(): Observable<DashboardState> =
        schedulerStream
    /**
     * Returns the snapshot field. setState updates it before emitting, so a subscriber calling
     * this during an emission sees the new state.
     */
    override fun getLocation(): DashboardState =
        state

    /**
     * No state.copy call in this class sets quickActions, so this list is whatever the default
     * DashboardState() holds.
     */
    override fun getItems(): List<Any> =
        state.quickActions

    /**
     * Empty string when login settings are absent or carry no contact phone.
     */
    override fun getTitleText(): String =
        state.loginSettings?.contactInfoCardPhone ?: ""

    /**
     * The opt-in must be exactly true; a null flag or null settings counts as opted out. An
     * opted-in user with no outbound number still gets an empty string.
     */
    override fun getSubtitleText(): String =
        if (state.communicationSettings?.isOptedInToSms == true) {
            state.communicationSettings?.outboundSmsNumber ?: ""
        } else {
            ""
        }

    /**
     * True only when there is a current user whose mobile phone has a non-whitespace character.
     * For example, null, "" and "   " all give false.
     */
    override fun isEnabled(): Boolean {
        val currentUser = mCurrentUserStorage.getCurrentUser()
        val mobilePhoneNumber = currentUser?.mobilePhone
        if (mobilePhoneNumber.isNullOrBlank()) {
            return false
        }

        return true
    }

    /**
     * Only updates state and does not start rent reporting. Turning the flag on affects data at
     * the next refresh or onRefresh, when loadRentReporting checks paymentsServiceFlagEnabled
     * again.
     */
    override fun setFeatureFlag(flag: FeatureFlag, newValue: Boolean) {
        when (flag) {
            FeatureFlag.PAYMENTS_SERVICE_FLAG -> {
                setState(state.copy(paymentsServiceFlagEnabled = newValue))
            }
            else -> {
                //do nothing
            }
        }
    }

    /**
     * After the base cleanup, also clears the container returned by the presenter's disposables().
     */
    override fun onCleared() {
        super.onCleared()
        mPaymentActionsPresenter.disposables().clear()
    }

    /**
     * The field is assigned before onNext, so code run by subscribers during the emission reads
     * the new value.
     */
    private fun setState(state: DashboardState) {
        this.state = state
        stateRelay.onNext(state)
    }

    /**
     * Seeds state from local storage before any remote data arrives. A blank first name selects
     * data_dashboard_greeting_default; any non-blank name selects data_dashboard_greeting_named.
     */
    private fun populateInitialState() {
        val currentUser = mCurrentUserStorage.getCurrentUser()
        val residentName = currentUser?.firstNameOrEmpty() ?: ""
        val loginSettings = mLoginSettingsStorage.getLoginSettings()
        val paymentSettings = mPaymentSettingsStorage.getPaymentSettings()
        val communicationSettings = mCommunicationSettingsStorage.getCommunicationSettings()
        setState(
            state.copy(
                residentNameResource = if (residentName.isBlank()) ResourceIds.data_dashboard_greeting_default else ResourceIds.data_dashboard_greeting_named,
                residentName = residentName,
                loginSettings = loginSettings,
                communicationSettings = communicationSettings,
                paymentSettings = paymentSettings,
                paymentsServiceFlagEnabled = isFlagEnabled(FeatureFlag.PAYMENTS_SERVICE_FLAG)
            )
        )
        // Both calls act only if their source field is already set. On the first onRefresh both
        // are still null, so the safe-call chains stop; the subscriptions are made later in
        // loadLoginSettings and loadCommunicationSettings.
        subscribeLoginSettings()
        subscribeCommunicationSettings()
        // The tasks, calendar, announcements, violations, agreement and rent reporting streams
        // clear this flag on each emission. The settings streams leave it unchanged.
        setLoading(true)
    }

    /**
     * Source creation and subscription happen once, but the permission check runs on every call
     * against loginSettings as it is now. With canViewRequests false or null, the source is
     * neither stopped nor passed to observeModel.
     */
    private fun loadTasks() {
        if (tasksSource == null) {
            tasksSource = mTasksModel.createBillBatch(RequestStatusFilter.OPEN)
            // A null pause() result ends the chain in subscribeTasks without subscribing. A
            // non-null value that is not an Observable throws ClassCastException here.
            subscribeTasks(tasksSource?.pause() as Observable<List<*>>?)
        }
        val settings = state.loginSettings
        if (settings?.canViewRequests == true) {
            tasksSource?.stop()
            observeModel(mTasksModel)
        }
    }

    private fun subscribeTasks(
        tasks: Observable<List<*>>?
    ) {
        // Each run step feeds the next: map to states, subscribe, then add the Disposable to
        // disposables() with the view model's other subscriptions.
        tasks?.run { toTasksState() }
            ?.run { showTasksState() }
            ?.run { disposables().add(this) }
    }

    private fun Observable<List<*>>.toTasksState(): Observable<DashboardState> {
        return map {
            // Keeps only TaskDTO elements, then at most the first three. A list of five tasks plus
            // one other item yields tasks one to three, and an empty list yields an empty
            // openRequests.
            state.copy(openRequests = it.filterIsInstance<TaskDTO>().take(3))
        }
    }

    private fun Observable<DashboardState>.showTasksState(): Disposable {
        return subscribe { newState ->
            setState(newState)
            // Each emission clears the loading flag, even while other sources are still pending.
            setLoading(false)
        }
    }

    private fun refreshCalendarEvents() {
        if (calendarEventsSource == null) {
            // Upcoming events cover the next three months
            val today = Calendar.getInstance()
            // Calendar.add keeps the day of month unless the target month is shorter, so starting
            // on day 31 with a 30-day month three months on ends on day 30. The variable named
            // week holds this three-month end.
            today.add(Calendar.MONTH, 3)
            val week = today.time

            // Both bounds are fixed when the source is first created, so later refreshes reuse the
            // same window.
            val startDate = isoDateFormat.format(Date())
            val endDate = isoDateFormat.format(week)

            calendarEventsSource = mCalendarEventsModel.getMessageThread(startDate, endDate)
            subscribeCalendarEvents()
        }
        val settings = state.loginSettings
        // Same rule as tasks: without canViewCommunityCalendar exactly true, the existing source
        // is left running and the model is not passed to observeModel.
        if (settings?.canViewCommunityCalendar == true) {
            calendarEventsSource?.stop()
            observeModel(mCalendarEventsModel)
        }
    }

    private fun subscribeCalendarEvents() {
        // The cast needs result() to be an Observable; a null result ends the chain without
        // subscribing.
        calendarEventsSource
            ?.result()?.let { it as Observable<CommunityCalendarDTO> }
            ?.run { toCalendarState() }
            ?.run { showCalendarState() }
            ?.run { disposables().add(this) }
    }

    private fun Observable<CommunityCalendarDTO>.toCalendarState(): Observable<DashboardState> {
        // upcomingEvents becomes null, not empty, when the DTO has no calendarEvents; otherwise it
        // holds at most the first three.
        return map { events ->
            state.copy(upcomingEvents = events.calendarEvents?.take(3))
        }
    }

    private fun Observable<DashboardState>.showCalendarState(): Disposable {
        return subscribe { newState ->
            setState(newState)
            setLoading(false)
        }
    }

    private fun loadAnnouncements() {
        if (announcementsSource == null) {
            // Only unread items are requested, so newAnnouncements shows up to three unread ones.
            announcementsSource = mAnnouncementsModel.searchLeases(ViolationReadFilter.UNREAD)
            subscribeAnnouncements(announcementsSource?.pause() as Observable<List<*>>?)
        }
        val settings = state.loginSettings
        if (settings?.canViewAnnouncements == true) {
            announcementsSource?.stop()
            observeModel(mAnnouncementsModel)
        }
    }

    private fun subscribeAnnouncements(
        announcements: Observable<List<*>>?
    ) {
        announcements?.run { toAnnouncementsState() }
            ?.run { showAnnouncementsState() }
            ?.run { disposables().add(this) }
    }

    private fun Observable<List<*>>.toAnnouncementsState(): Observable<DashboardState> {
        return map {
            // Same filter-then-take(3) rule as tasks, applied to AnnouncementDTO.
            state.copy(newAnnouncements = it.filterIsInstance<AnnouncementDTO>().take(3))
        }
    }

    private fun Observable<DashboardState>.showAnnouncementsState(): Disposable {
        return subscribe { newState ->
            setState(newState)
            setLoading(false)
        }
    }


    //region Violations
    private fun loadViolations() {
        if (violationsSource == null) {
            // Requests unresolved items sorted newest first, so toViolationsState keeps the first
            // three in the order the source delivers them.
            violationsSource =
                mViolationsModel.createGroup(ViolationStageFilter.UNRESOLVED, ActivitySortOption.NEWEST)
            subscribeViolations(violationsSource?.pause() as Observable<List<*>>?)
        }
        val settings = state.loginSettings
        if (settings?.canViewViolations == true) {
            violationsSource?.stop()
            observeModel(mViolationsModel)
        }
    }

    private fun subscribeViolations(
        violations: Observable<List<*>>?
    ) {
        violations?.run { toViolationsState() }
            ?.run { showViolationsState() }
            ?.run { disposables().add(this) }
    }

    private fun Observable<List<*>>.toViolationsState(): Observable<DashboardState> {
        return map {
            state.copy(unresolvedViolations = it.filterIsInstance<ViolationDTO>().take(3))
        }
    }

    private fun Observable<DashboardState>.showViolationsState(): Disposable {
        return subscribe { newState ->
            setState(newState)
            setLoading(false)
        }
    }
    //endregion

    //region UnitAgreements
    private fun loadAgreements() {
        // Unlike the other remote loads, this one has no permission check. Every call stops the
        // source and passes mAgreementModel to observeModel, including the first call right after
        // subscribing.
        if (agreementSource == null) {
            agreementSource = mAgreementModel.getReceipt()
            subscribeAgreements()
        }
        agreementSource?.stop()
        observeModel(mAgreementModel)
    }

    private fun subscribeAgreements() {
        agreementSource
            ?.result()?.let { it as Observable<UnitAgreementDTO> }
            ?.run { toAgreementState() }
            ?.run { showAgreementState() }
            ?.run { disposables().add(this) }
    }

    private fun Observable<UnitAgreementDTO>.toAgreementState(): Observable<DashboardState> {
        return map {
            // The whole DTO replaces unitAgreement, with no filtering or limit.
            state.copy(unitAgreement = it)
        }
    }

    private fun Observable<DashboardState>.showAgreementState(): Disposable {
        return subscribe { newState ->
            setState(newState)
            setLoading(false)
        }
    }

    //endregion

    //region Rent Reporting Settings
    private fun loadRentReporting() {
        // With the flag off, nothing is created or refreshed, and any existing source is left as
        // it is.
        if (!state.paymentsServiceFlagEnabled) {
            return
        }
        if (rentReportingSource == null) {
            rentReportingSource = this@DashboardViewModel.mRentReportingModel.getWorkOrderDetail();
            subscribeRentReporting()
            // The first call only creates and subscribes; stop and observeModel run from the
            // second call on.
            return
        }
        rentReportingSource?.stop()
        observeModel(mRentReportingModel)
    }

    private fun subscribeRentReporting() {
        rentReportingSource
            ?.result()?.let { it as Observable<RentReportingSettingsDTO> }
            ?.run { toRentReportingState() }
            ?.run { showRentReportingState() }
            ?.run { disposables().add(this) }
    }

    private fun Observable<RentReportingSettingsDTO>.toRentReportingState(): Observable<DashboardState> {
        return map {
            // The whole DTO replaces rentReportingSettings on each emission.
            state.copy(rentReportingSettings = it)
        }
    }

    private fun Observable<DashboardState>.showRentReportingState(): Disposable {
        return subscribe { newState ->
            setState(newState)
            setLoading(false)
        }
    }
    //endregion

    //region CommunicationSettings
    private fun loadCommunicationSettings() {
        // The storage stream is subscribed once, but getNotifications().stop() and observeModel
        // run on every call, with no permission check.
        if (communicationSettingsSource == null) {
            communicationSettingsSource =
                mCommunicationSettingsStorage.observeCommunicationSettings()
            subscribeCommunicationSettings()
        }
        mCommunicationSettingsModel.getNotifications()
            .stop()
        observeModel(mCommunicationSettingsModel)
    }

    private fun subscribeCommunicationSettings() {
        communicationSettingsSource
            ?.run { toCommunicationState() }
            ?.run { showCommunicationState() }
            ?.run { disposables().add(this) }
    }

    private fun Observable<OptionalValue<CommunicationSettingsDTO>>.toCommunicationState(): Observable<DashboardState> {
        return map {
            // An empty optional keeps the current state, so settings already held are never
            // cleared. Any non-null value must be a CommunicationSettingsDTO, or reading it throws
            // ClassCastException.
            val value = it.value ?: return@map state
            state.copy(communicationSettings = value)
        }
    }

    private fun Observable<DashboardState>.showCommunicationState(): Disposable {
        // No setLoading(false) here, so local settings updates never end the loading state.
        return subscribe { newState ->
            setState(newState)
        }
    }

    //endregion

    //region LoginSettings
    private fun loadLoginSettings() {
        // The first call subscribes to the storage subject and returns early. getInvoice().stop()
        // and observeModel run only from the second call on.
        if (loginSettingsSource == null) {
            loginSettingsSource = mLoginSettingsStorage.getSettingsSubject()
            subscribeLoginSettings()
            return
        }
        this.mLoginSettingsModel.getInvoice()
            .stop()

        observeModel(mLoginSettingsModel)

    }

    private fun subscribeLoginSettings() {
        loginSettingsSource
            ?.run { toLoginState() }
            ?.run { showLoginState() }
            ?.run { disposables().add(this) }
    }

    private fun Observable<OptionalValue<LoginSettingsDTO?>>.toLoginState(): Observable<DashboardState> {
        return map {
            // An empty optional keeps the current state, so loginSettings seeded in
            // populateInitialState stay until a non-null value arrives.
            val value = it.value ?: return@map state
            state.copy(loginSettings = value)
        }
    }

    private fun Observable<DashboardState>.showLoginState(): Disposable {
        return subscribe { newState ->
            setState(newState)
        }
    }
    //endregion

    //region PaymentSettings
    private fun loadPaymentSettings() {
        // Subscribes once and never refreshes a model, so every later call does nothing.
        if (paymentSettingsSource == null) {
            paymentSettingsSource = mPaymentSettingsStorage.observePaymentSettings()
            subscribePaymentSettings()
        }
    }

    private fun subscribePaymentSettings() {
        paymentSettingsSource
            ?.run { toPaymentState() }
            ?.run { showPaymentState() }
            ?.run { disposables().add(this) }
    }

    private fun Observable<OptionalValue<PaymentSettingsDTO?>>.toPaymentState(): Observable<DashboardState> {
        return map {
            // A null value keeps the paymentSettings already in state.
            val value = it.value ?: return@map state
            state.copy(paymentSettings = value)
        }
    }

    private fun Observable<DashboardState>.showPaymentState(): Disposable {
        // Like the other settings streams, this leaves the loading flag unchanged.
        return subscribe { newState ->
            setState(newState)
        }
    }
    //endregion
}
