/*
 * Presenter for the rent reporting screen. Each hideLoading call works through a fixed chain of
 * one-time settings checks, whose done flags are kept in the injected in-memory storage. A check
 * that needs remote data subscribes into the disposables bag and returns. The chain resumes only
 * on a later hideLoading call, once that result has set the flag. After every flag is set, it asks
 * for the notification permission or marks the hint dismissed. Permission results, messages,
 * errors and navigation are emitted through subjects, which are exposed as streams at the end of
 * the class.
 */
package app.viewmodels

import android.Manifest
import android.os.Build
import app.api.ContactQuery
import app.api.DocumentQuery
import app.api.FeeQuery
import app.api.StatementQuery
import app.api.UnitQuery
import app.api.WorkOrderQuery
import app.branding.DisposableBag as CompositeDisposableBag
import app.branding.DisposableBag
import app.core.FeatureFlagManager2
import app.core.MainNavigationManager
import app.epoxy.HintViews
import app.events.ErrorEvent
import app.events.Event.INSTANCE as Event
import app.lease.ExtendedCodes
import app.batchupload.UploadProgressSource.UploadHandle
import app.presenter.base.RetryPolicy
import app.presenter.base.Updatable
import app.resources2.ResourceIds
import app.session2.IInMemoryStorage
import app.session2.InstallStorage
import app.session2.SessionStorage
import app.ui.CameraPermissions
import app.ui.PermissionHelper
import com.almedor.resident.data.ModifyCancelRentReportingSubscriptionDTO
import com.almedor.resident.data.ModifyTrialSeenRentReportingSubscriptionDTO
import com.almedor.resident.data.RentReportingSettingsDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.text.DateFormat
import java.util.Date
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

class RentReportingPresenter(
    private val mainNavigationManager: MainNavigationManager,
    private val featureFlagManager: FeatureFlagManager2,
    sdkVersion: Int,
    private val rentReportingModel: WorkOrderQuery,
    private val rentersInsuranceModel: UnitQuery,
    private val masterInsuranceModel: DocumentQuery,
    private val refundSettingsModel: ContactQuery,
    private val userModel: FeeQuery,
    private val maintenanceSettingsModel: StatementQuery,
    private val sessionStorage: SessionStorage,
    private val installStorage: InstallStorage,
    private val inMemoryStorage: IInMemoryStorage,
    private val dateFormat: DateFormat,
    private val loadStringFormat: (Int, Array<String>) -> String
) : PushPromptHost() {

    /**
     * Publish subjects deliver an event only to subscribers present when it fires; views reach
     * them through the observe(...) streams declared at the end of the class.
     */
    private val permissionGrantedSubject = PublishSubject.create<Any>()
    private val permissionRequestSubject = PublishSubject.create<Any>()
    private val permissionDeniedSubject = PublishSubject.create<Any>()
    private val permissionAcceptedSubject = PublishSubject.create<Any>()
    private val messageSubject = PublishSubject.create<Any>()
    private val navigationSubject = PublishSubject.create<Any>()
    /**
     * A BehaviorSubject keeps the most recent error, so a view that subscribes later through
     * observeLatest still receives it.
     */
    private val errorSubject = BehaviorSubject.create<Any>()
    /**
     * The notification permission exists only from API 33; below that the array is empty, and
     * every permission method returns before doing anything.
     */
    private val requiredPermissions: Array<String> =
        if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.POST_NOTIFICATIONS) else arrayOf()
    /**
     * Set by onPermissionsResult whenever it emits an event and cleared by
     * onNotificationPromptClosed; while true, showHintIfNeeded leaves hintDismissed unchanged.
     */
    private var permissionResultReceived = false
    /**
     * Stays null until the first hideLoading call runs ensureCancelSubscription, so showPushPrompt
     * does nothing before then.
     */
    private var cancelSubscription: Updatable? = null
    /**
     * Created only by loadTrialSubscription, so onPauseScreen does nothing until a settings result
     * passes the cancel-status check.
     */
    private var trialSeenSubscription: Updatable? = null
    /**
     * Set only when the trial check sees status 7; otherwise getScreenTitle falls back to the
     * current time.
     */
    private var lastUpdatedDate: Date? = null

    override var hintDismissed: Boolean = false
    override var permissionRequestPending: Boolean = false

    override lateinit var rentReportingPromotionalHintView: HintViews.ProductState
    override lateinit var masterInsurancePromotionalHintView: HintViews.ProductState
    override lateinit var rentersInsurancePromotionalHintView: HintViews.ProductState
    override lateinit var refundSettingsPromotionalHintView: HintViews.ProductState
    override lateinit var refundSettingsV2PromotionalHintView: HintViews.ProductState
    override lateinit var refundSettingsForwardAddressPromotionalHintView: HintViews.ProductState
    override lateinit var rentReportingTrialPromotionalHintView: HintViews.ProductState
    override lateinit var rentReportingTrialReminderHintView: HintViews.ProductState
    override lateinit var androidPermissionHelper: PermissionHelper

    /**
     * The check flags live in the injected storage, not in this presenter; hideLoading runs a
     * check only while its flag reads false.
     */
    private fun isRentersInsuranceChecked(): Boolean = inMemoryStorage.rentersInsuranceChecked
    private fun isRefundSettingsChecked(): Boolean = inMemoryStorage.refundSettingsChecked
    private fun isRentReportingBadgeChecked(): Boolean = inMemoryStorage.rentReportingBadgeChecked
    private fun isRentReportingChecked(): Boolean = inMemoryStorage.rentReportingChecked
    private fun isRentReportingTrialChecked(): Boolean = inMemoryStorage.rentReportingTrialChecked

    private fun setRentersInsuranceChecked(value: Boolean) {
        inMemoryStorage.rentersInsuranceChecked = value
    }

    private fun setRefundSettingsChecked(value: Boolean) {
        inMemoryStorage.refundSettingsChecked = value
    }

    private fun setRentReportingBadgeChecked(value: Boolean) {
        inMemoryStorage.rentReportingBadgeChecked = value
    }

    private fun setRentReportingChecked(value: Boolean) {
        inMemoryStorage.rentReportingChecked = value
    }

    private fun setRentReportingTrialChecked(value: Boolean) {
        inMemoryStorage.rentReportingTrialChecked = value
    }

    /**
     * permissionResultReceived is reset even when completed is false, so it cannot keep blocking a
     * later showHintIfNeeded.
     */
    override fun onNotificationPromptClosed(completed: Boolean) {
        permissionResultReceived = false
        if (!completed) return
        showHintIfNeeded()
    }

    /**
     * Sends the cancel request through cancelSubscription, then watches its result codes and the
     * model's progress handles in the screen-level bag.
     */
    override fun showPushPrompt() {
        cancelSubscription?.let { updatable ->
            val requestDto = ModifyCancelRentReportingSubscriptionDTO()
            updatable.update(requestDto)
            val bag = screenDisposables()
            val handle = updatable.load(false) as Observable<Int>
            val resultDisposable = subscribeToCancelStatus(handle)
            val errorDisposable = subscribeToErrors(rentReportingModel.getProgressFor(false) as Observable<UploadHandle>)
            bag.add(resultDisposable, errorDisposable)
        }
    }

    override fun refreshPermissions() {
        if (requiredPermissions.isEmpty()) return
        // Request code 1 marks this as an explicit refresh, and onPermissionsResult then reports
        // any denial without condition.
        androidPermissionHelper.requestPermissions(requiredPermissions, 1)
    }

    override fun onPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requiredPermissions.isEmpty()) return

        // If the grant results do not cover the required permissions, the request code decides
        // which event is emitted; any grant goes to the accepted stream.
        if (!CameraPermissions.verifyPermissions(permissions, grantResults, *requiredPermissions)) {
            when (requestCode) {
                // Code 0 comes from requestNotificationPermission. A denial is reported, as a
                // rationale request, only if the system would still show a rationale. Otherwise
                // nothing is emitted and permissionResultReceived stays as it was.
                0 -> {
                    if (androidPermissionHelper.shouldShowRationale(*requiredPermissions)) {
                        permissionRequestSubject.onNext(Event)
                        permissionResultReceived = true
                    }
                }
                1 -> {
                    permissionDeniedSubject.onNext(Event)
                    permissionResultReceived = true
                }
            }
        } else {
            // Reached for a grant under either request code.
            permissionAcceptedSubject.onNext(Event)
            permissionResultReceived = true
        }
    }

    /**
     * apply runs stop() on the fee query and still returns that query, so result() is read from
     * the same object; each result is forwarded to messageStream.
     */
    override fun onResumeScreen() {
        screenDisposables().add(
            userModel.getFeeByName("/profile/rent-reporting")
                .apply { stop() }
                .result()
                .subscribe { messageSubject.onNext(it) }
        )
    }

    override fun onPauseScreen() {
        // Mirrors showPushPrompt with the trial-seen request, and routes the result codes to
        // subscribeToTrialSeenStatus.
        trialSeenSubscription?.let { updatable ->
            val requestDto = ModifyTrialSeenRentReportingSubscriptionDTO()
            updatable.update(requestDto)
            val bag = screenDisposables()
            val handle = updatable.load(false) as Observable<Int>
            val resultDisposable = subscribeToTrialSeenStatus(handle)
            val errorDisposable = subscribeToErrors(rentReportingModel.getProgressFor(false) as Observable<UploadHandle>)
            bag.add(resultDisposable, errorDisposable)
        }
    }

    override fun showLoading() {
        // Clearing drops any check subscription still in flight, so its flag stays false and the
        // next hideLoading call reruns that check.
        disposables.clear()
    }

    // Runs the first settings check not done yet in this session; a check that loads data stops here.
    override fun hideLoading() {
        // Created before any early return, so showPushPrompt has a target whatever check is
        // pending.
        ensureCancelSubscription()

        // With nothing checked and services viewable, the first call loads settings and returns;
        // the second call, after the result set this flag, moves on to the trial check. Without
        // that login permission, or with null login settings, the flag is set at once and the next
        // check runs in the same call.
        if (!isRentReportingChecked()) {
            if (sessionStorage.getLoginSettings()?.canViewResidentServices == true) {
                val query = rentReportingModel.getWorkOrderDetail()
                // Every loading branch clears before adding, so at most one check subscription is
                // live in this bag at a time.
                disposables.clear()
                disposables.add((query.result() as Observable<RentReportingSettingsDTO>).subscribe { settings ->
                    setRentReportingChecked(true)
                    // Only a subscription status listed in ExtendedCodes creates the trial-seen
                    // updatable, from the settings' subscriptionId.
                    if (isCancelStatusAllowed(settings)) {
                        loadTrialSubscription(settings.subscriptionId)
                    }
                })
                query.stop()
                return
            }
            setRentReportingChecked(true)
        }

        if (!isRentReportingTrialChecked()) {
            if (sessionStorage.getLoginSettings()?.canViewResidentServices == true) {
                val query = rentReportingModel.getWorkOrderDetail()
                disposables.clear()
                // Zipping with the one-item Observable.just limits this to a single emission: the
                // first settings result, paired with Event and reduced to the DTO by the adapter.
                disposables.add(
                    Observable.zip(
                        Observable.just(Event),
                        query.result(),
                        BiFunctionAdapter { _, dto -> dto }
                    )
                        .subscribe { result ->
                            val settings = result as RentReportingSettingsDTO
                            setRentReportingTrialChecked(true)
                            // autoOptinNextPaymentDate then becomes the date shown in
                            // getScreenTitle.
                            if (isSevenDayTrial(settings)) {
                                lastUpdatedDate = settings.autoOptinNextPaymentDate
                            }
                        }
                )
                query.stop()
                return
            }
            setRentReportingTrialChecked(true)
        }

        if (!isRentReportingBadgeChecked()) {
            // Either install flag finishes the badge check without a request; otherwise a user who
            // can view resident services triggers a settings load.
            when {
                installStorage.getFlag("HAS_CLEARED_BADGE_FOR_RENT_REPORTING") -> {
                    setRentReportingBadgeChecked(true)
                }
                installStorage.getFlag("RENT_REPORTING") -> {
                    setRentReportingBadgeChecked(true)
                }
                sessionStorage.getLoginSettings()?.canViewResidentServices == true -> {
                    disposables.clear()
                    disposables.add(
                        (rentReportingModel.getWorkOrderDetail()
                            .result() as Observable<RentReportingSettingsDTO>)
                            .subscribe { settings ->
                                if (isTrialStatusAllowed(settings)) {
                                    if (isSubscriptionActive(settings)) {
                                        setRentReportingBadgeChecked(true)
                                    }
                                } else {
                                    setRentReportingBadgeChecked(true)
                                }
                            }
                    )
                    return
                }
                else -> {
                    setRentReportingBadgeChecked(true)
                }
            }
        }

        if (!isRentersInsuranceChecked()) {
            // Both login permissions are required; otherwise the check is marked done with no
            // request.
            if (sessionStorage.getLoginSettings()?.canViewResidentServices == true &&
                sessionStorage.getLoginSettings()?.canViewRentersInsurance == true
            ) {
                val unitStatusQuery = rentersInsuranceModel.getUnitStatus()
                val insuranceQuery = masterInsuranceModel.getDocument()
                val unitHistoryQuery = rentersInsuranceModel.getUnitHistory()

                disposables.clear()
                disposables.add(
                    Observable.combineLatest(
                        unitStatusQuery.result(),
                        insuranceQuery.result(),
                        unitHistoryQuery.result()
                    ) { status, insurance, history -> Triple(status, insurance, history) }
                        .subscribe {
                            // The rentersInsuranceChecked flag is not set in this subscriber; the
                            // companion's applyRentersInsuranceChecked exposes the setter to the
                            // handler.
                            InsuranceEligibilityHandler(this).invoke(it)
                        }
                )

                insuranceQuery.stop()
                unitHistoryQuery.stop()
                return
            } else {
                setRentersInsuranceChecked(true)
            }
        }

        // Has no login-setting gate, and any first result marks the check done whatever its
        // content.
        if (!isRefundSettingsChecked()) {
            val refundSettings = refundSettingsModel.getRefundSettings()
            disposables.clear()
            disposables.add(refundSettings.result().subscribe {
                setRefundSettingsChecked(true)
            })
            refundSettings.stop()
            return
        }

        // Reached only in a call where all five check flags are already true.
        requestPermissionOrShowHint()
    }

    /**
     * Only sets hintDismissed, and does so only when no permission result is outstanding.
     */
    private fun showHintIfNeeded() {
        if (!permissionResultReceived && !hintDismissed) {
            hintDismissed = true
        }
    }

    private fun requestPermissionOrShowHint() {
        if (requestNotificationPermission()) return
        showHintIfNeeded()
    }

    /**
     * Returns true when a dialog or rationale was triggered, so the caller skips the hint.
     * permissionRequestPending is set before the empty check, so only the first call while it is
     * false can return true.
     */
    private fun requestNotificationPermission(): Boolean {
        if (permissionRequestPending) return false

        permissionRequestPending = true

        if (requiredPermissions.isEmpty()) return false

        return when {
            // Already granted returns false, which sends the caller down the hint path.
            androidPermissionHelper.hasPermissions(*requiredPermissions) -> false
            androidPermissionHelper.shouldShowRationale(*requiredPermissions) -> {
                permissionGrantedSubject.onNext(Event)
                true
            }
            else -> {
                // Request code 0 is handled by the first branch of onPermissionsResult.
                androidPermissionHelper.requestPermissions(requiredPermissions, 0)
                true
            }
        }
    }

    private fun isSevenDayTrial(settings: RentReportingSettingsDTO): Boolean {
        val status = settings.autoSubscriptionStatus
        // A null autoSubscriptionStatus counts as false.
        return status != null && status == 7
    }

    override fun getScreenTitle(): String {
        // With lastUpdatedDate null, the title uses today's date in dateFormat.
        val date = lastUpdatedDate ?: Date()
        return loadStringFormat(
            ResourceIds.rent_reporting_updated_on,
            arrayOf(dateFormat.format(date))
        )
    }

    private fun isSubscriptionActive(settings: RentReportingSettingsDTO): Boolean {
        return settings.doesResidentHaveAutoSubscriptionActive
    }

    /**
     * Checks autoSubscriptionStatus against ExtendedCodes, whereas isCancelStatusAllowed checks
     * subscriptionStatus.
     */
    private fun isTrialStatusAllowed(settings: RentReportingSettingsDTO): Boolean {
        return ExtendedCodes.instance.containsCode(settings.autoSubscriptionStatus)
    }

    private fun isCancelStatusAllowed(settings: RentReportingSettingsDTO): Boolean {
        return ExtendedCodes.instance.containsCode(settings.subscriptionStatus)
    }

    /**
     * getWorkOrderList is called at most once per presenter; later calls keep the first updatable.
     */
    private fun ensureCancelSubscription() {
        if (cancelSubscription == null) {
            cancelSubscription = rentReportingModel.getWorkOrderList()
        }
    }

    /**
     * The first non-null id wins; a null id or later ids are ignored.
     */
    private fun loadTrialSubscription(subscriptionId: Long?) {
        if (trialSeenSubscription == null && subscriptionId != null) {
            trialSeenSubscription = rentReportingModel.getWorkOrder(subscriptionId)
        }
    }

    /**
     * Every code triggers a reload with a retry choice from RetryPolicy; code 1 also emits on
     * navigationSubject.
     */
    private fun subscribeToCancelStatus(stream: Observable<Int>): Disposable =
        stream.subscribe { code ->
            cancelSubscription?.load(RetryPolicy.shouldRetry(code))
            if (code == 1) {
                navigationSubject.onNext(Event)
            }
        }

    private fun subscribeToTrialSeenStatus(stream: Observable<Int>): Disposable =
        stream.subscribe { code ->
            trialSeenSubscription?.load(RetryPolicy.shouldRetry(code))
        }

    /**
     * Each progress handle is cancelled first, then its request is wrapped in an ErrorEvent and
     * sent to errorSubject.
     */
    private fun subscribeToErrors(stream: Observable<UploadHandle>): Disposable =
        stream.subscribe { handle ->
            handle.cancel()
            ErrorEvent(handle.getRequest(), errorSubject).send()
        }

    /**
     * Property initializers run in declaration order, so the subjects declared above already exist
     * when these streams are built.
     */
    override val permissionGrantedStream: Observable<Any> = observe(permissionGrantedSubject)
    override val permissionRequestStream: Observable<Any> = observe(permissionRequestSubject)
    override val permissionDeniedStream: Observable<Any> = observe(permissionDeniedSubject)
    override val permissionAcceptedStream: Observable<Any> = observe(permissionAcceptedSubject)
    override val messageStream: Observable<Any> = observe(messageSubject)
    private val dismissStream: Observable<Any> = observe(navigationSubject)
    override val errorStream: Observable<Any> = observeLatest(errorSubject)
    /**
     * CompositeDisposableBag is an import alias of DisposableBag, so this builds the same type.
     */
    override val disposables: DisposableBag = CompositeDisposableBag()

    /** The presenter's private steps, for the Java result handlers (RentReportingHandler, InsuranceEligibilityHandler). */
    companion object {
        @JvmStatic fun getDisposables(presenter: RentReportingPresenter): DisposableBag = presenter.disposables
        // Each helper forwards to the matching private member, so the handlers change the same
        // storage flags and fields that hideLoading and getScreenTitle read.
        @JvmStatic fun applyRentersInsuranceChecked(presenter: RentReportingPresenter, value: Boolean) = presenter.setRentersInsuranceChecked(value)
        @JvmStatic fun applyRentReportingTrialChecked(presenter: RentReportingPresenter, value: Boolean) = presenter.setRentReportingTrialChecked(value)
        @JvmStatic fun applyRentReportingBadgeChecked(presenter: RentReportingPresenter, value: Boolean) = presenter.setRentReportingBadgeChecked(value)
        @JvmStatic fun setLastUpdatedDate(presenter: RentReportingPresenter, date: Date?) { presenter.lastUpdatedDate = date }
        @JvmStatic fun loadTrialSubscriptionFor(presenter: RentReportingPresenter, subscriptionId: Long?) = presenter.loadTrialSubscription(subscriptionId)
    }
}
