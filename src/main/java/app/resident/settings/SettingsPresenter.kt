/*
 * Collects a resident's login settings, rent-reporting settings and subscriptions,
 * renters-insurance eligibility and policy, and master-insurance settings into one immutable
 * State, and rebuilds the list of service cards after every change. Each query result is
 * subscribed to once, lazily, and mapped into a copy of State. applyState stores that copy and
 * runs rebuildServiceList, which assigns serviceItems; that assignment publishes the list to the
 * view. Taps arrive as resource ids through onUnreadCountChanged and onSelectedIndexChanged and
 * are fanned out into subjects exposed by the getters. onStart and onResumeFlow start the loads,
 * and start only reruns onStart after a web sign-up has set startPending.
 */
package app.resident.settings

import android.view.View
import app.analytics2.RentReportingEvents
import app.api.AccountQuery
import app.api.DocumentQuery
import app.api.FeeQuery
import app.api.InvoiceQuery
import app.api.UnitQuery
import app.api.WorkOrderQuery
import app.batchupload.UploadProgressSource
import app.branding.OptionalValue
import app.core.ActionLauncher
import app.core.FeatureFlagManager2
import app.di3.Controller as IResidentMainNavigationManager
import app.di3.isFlagEnabled
import app.display.firstNameOrEmpty
import app.display.flagForStatusSix
import app.display.formatPolicyDate
import app.display.formatPolicyEndDate
import app.display.toModifyDTO
import app.epoxy.visibilityMap
import app.events.ErrorEvent
import app.events.Event
import app.lease.BadgeType
import app.lease.BasicCodes
import app.lease.FeatureFlag
import app.lease.RentReportingStatus
import app.rentreporting.RentReportingSubscriptionModel as PaymentIntentEvent
import model.SubscriptionPaymentViewModel as SetupIntentEvent
import app.presenter.base.RetryPolicy
import app.presenter.base.StoppableResult
import app.presenter.base.UpdatableStoppable
import app.resident.settings.SettingsContract.ResidentHomeViewModel as ResidentSettingsBase
import app.resources2.ResourceIds
import app.session2.InstallStorage
import app.session2.LoginSettingsStorage
import app.session2.SiteSettingsStorage
import app.subscription.RentReportingExpandedActiveSubscriptionCard
import app.subscription.RentReportingExpandedCancelledSubscriptionCard
import app.subscription.RentReportingExpandedNoStripeCard
import app.subscription.RentReportingExpandedProcessingCard
import app.subscription.RentReportingExpandedSignUpCard
import app.subscription.RentReportingSubscriptionCard
import app.subscription.RentersInsuranceExpandedCard
import app.subscription.RentersInsuranceExpandedPurchasedCard
import app.subscription.RentersInsuranceExpandedWithMasterInsuranceCard
import app.subscription.ResidentCard
import app.subscription.ResidentItem
import app.subscription.ResidentServiceCollapsedCard
import app.subscription.ResidentServicesViewModel
import publishers.ResidentServicesTopics
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.MasterInsuranceSettingsDTO
import com.almedor.resident.data.PaymentIntentDTO
import com.almedor.resident.data.RentReportingSettingsDTO
import com.almedor.resident.data.RentReportingSubscriptionDTO
import com.almedor.resident.data.RentersInsuranceEligibilityDTO
import com.almedor.resident.data.RentersInsurancePolicyDTO
import com.almedor.resident.data.SetupIntentDTO
import com.almedor.resident.data.UnitAgreementDTO
import com.almedor.resident.data.UserDTO
import java.text.DateFormat
import java.text.NumberFormat
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

class SettingsPresenter(
    mLoginSettingsStorage: LoginSettingsStorage,
    mLoginSettingsModel: InvoiceQuery,
    mSiteSettingsStorage: SiteSettingsStorage,
    mSiteSettingsModel: AccountQuery,
    mUsersModel: FeeQuery,
    mCurrentUserStorage: () -> UserDTO?,
    mCurrentUnitAgreementStorage: () -> UnitAgreementDTO?,
    mRentReportingModel: WorkOrderQuery,
    mRentersInsuranceModel: UnitQuery,
    mMasterInsuranceModel: DocumentQuery,
    mInstallStorage: InstallStorage,
    mResidentMainNavigationManager: IResidentMainNavigationManager,
    mResidentServicesTopics: ResidentServicesTopics,
    mCurrencyFormat: NumberFormat,
    mShortDateFormat: DateFormat,
    mLoadString: (Int) -> String,
    mLoadStringFormat: (Int, Array<String>) -> String,
    mBGScheduler: Scheduler,
    mUIScheduler: Scheduler,
    mAnalyticsManager: ActionLauncher,
    mFeatureFlagManager: FeatureFlagManager2,
) : ResidentSettingsBase() {

    /**
     * Snapshot of everything loaded so far, and the only input the card builders read. Each result
     * replaces one field through copy, so fields not touched by that result keep their last value.
     * Every field starts as null, and the builders treat null as not loaded and fall back to
     * placeholder or hidden content.
     */
    private data class State(
        val loginSettings: LoginSettingsDTO? = null,
        val rentReportingSettings: RentReportingSettingsDTO? = null,
        val rentReportingSubscription: RentReportingSubscriptionDTO? = null,
        val rentReportingAutoSubscription: RentReportingSubscriptionDTO? = null,
        val rentersInsuranceEligibility: RentersInsuranceEligibilityDTO? = null,
        val rentersInsurancePolicy: RentersInsurancePolicyDTO? = null,
        val masterInsuranceSettings: MasterInsuranceSettingsDTO? = null,
    )

    private val loginSettingsStorage = mLoginSettingsStorage
    private val loginSettingsModel = mLoginSettingsModel
    private val siteSettingsStorage = mSiteSettingsStorage
    private val siteSettingsModel = mSiteSettingsModel
    private val usersModel = mUsersModel
    private val currentUserStorage = mCurrentUserStorage
    private val currentUnitAgreementStorage = mCurrentUnitAgreementStorage
    private var rentReportingModel = mRentReportingModel
    private val rentersInsuranceModel = mRentersInsuranceModel
    private val masterInsuranceModel = mMasterInsuranceModel
    private val installStorage = mInstallStorage
    private val residentMainNavigationManager = mResidentMainNavigationManager
    private val residentServicesTopics = mResidentServicesTopics
    private val currencyFormat = mCurrencyFormat
    private val shortDateFormat = mShortDateFormat
    private val loadString = mLoadString
    private val loadStringFormat = mLoadStringFormat
    private val backgroundScheduler = mBGScheduler
    private val uiScheduler = mUIScheduler
    private val analyticsManager = mAnalyticsManager
    private val featureFlagManager = mFeatureFlagManager

    /**
     * PublishSubjects carry one-shot taps and results to whoever is subscribed at that moment. The
     * BehaviorSubjects for loading, alerts and the service list also replay their latest value to
     * a view that subscribes later.
     */
    private val errorMessageSubject = PublishSubject.create<String>()
    private val dismissEvents = PublishSubject.create<Event>()
    private val profileEvents = PublishSubject.create<Event>()
    private val paymentEvents = PublishSubject.create<Event>()
    private val servicesEvents = PublishSubject.create<Event>()
    private val loadingSubject = BehaviorSubject.create<OptionalValue<Int>>()
    private val rentReportingEvents = PublishSubject.create<Event>()
    private val paymentIntentEvents = PublishSubject.create<PaymentIntentEvent>()
    private val setupIntentEvents = PublishSubject.create<SetupIntentEvent>()
    private val errorAlertSubject = BehaviorSubject.create<ErrorEvent<Pair<String, String>>>()
    private val serviceItemsSubject = BehaviorSubject.create<ResidentServicesViewModel>()

    private var state = State()

    /**
     * The subject passed in decides what each feed carries, whatever the field is called. For
     * example, rentReportingFeed emits the profileEvents ticks sent for ResourceIds.viewMore, and
     * serviceItemsFeed emits SetupIntentEvent values.
     */
    private val loginSettingsErrorsFeed = toEventStream(errorMessageSubject)
    private val rentReportingAccountFeed = toEventStream(dismissEvents)
    private val rentReportingFeed = toEventStream(profileEvents)
    private val masterInsuranceFeed = toEventStream(paymentEvents)
    private val masterInsuranceDetailsFeed = toEventStream(servicesEvents)
    private val rentReportingErrorsFeed = toStateStream(loadingSubject)
    private val rentersInsuranceFeed = toEventStream(rentReportingEvents)
    private val rentersInsurancePolicyFeed = toEventStream(paymentIntentEvents)
    private val serviceItemsFeed = toEventStream(setupIntentEvents)
    private val loginErrorsFeed = toStateStream(errorAlertSubject)
    private val rentersInsuranceErrorsFeed = toStateStream(serviceItemsSubject)

    // Empty-state visibility: VISIBLE when no service is listed, GONE otherwise
    private val serviceFeed = serviceItemsSubject.map { if (it.services.isEmpty()) View.VISIBLE else View.GONE }

    /**
     * Only this class can assign the list, through residentServiceClicked and rebuildServiceList.
     * Every assignment clears the refreshing indicator and pushes the new list to
     * serviceItemsSubject, so the list feed and serviceFeed's empty-state visibility change
     * together.
     */
    var serviceItems = ResidentServicesViewModel()
        private set(value) {
            field = value
            setRefreshing(false)
            serviceItemsSubject.onNext(field)
        }

    /**
     * Each stream field stays null until its first refresh, which stores the query's result and
     * subscribes to it exactly once. Later refreshes only re-request through the same object, so
     * results keep flowing into the one subscription.
     */
    private var loginSettingsStream: Observable<OptionalValue<LoginSettingsDTO?>>? = null
    private var rentReportingSettingsStream: StoppableResult? = null
    private var pendingRentReportingSubscriptionStream: UpdatableStoppable? = null
    private var rentReportingAutoSubscriptionStream: StoppableResult? = null
    private var rentersInsuranceEligibilityStream: StoppableResult? = null
    private var rentersInsurancePolicyStream: StoppableResult? = null
    private var masterInsuranceStream: StoppableResult? = null
    /**
     * A service the user tapped before it was in the list; the next rebuild that shows it builds
     * it expanded and then clears this field.
     */
    private var pendingRefreshService: ResidentItem? = null
    /**
     * Set by every refreshRentReporting call. While true, each rent-reporting settings result with
     * isEnabledByPM also fetches subscription status.
     */
    private var rentReportingRefreshPending = false
    /**
     * Set by the web sign-up action so that the next start() reloads the whole screen.
     */
    private var startPending = false
    private var topicEventsDisposable: Disposable? = null
    private var rentReportingSubscriptionDisposable: Disposable? = null

    override fun getRentReportingErrors() = rentReportingErrorsFeed
    override fun getLoginErrors() = loginErrorsFeed
    override fun getMasterInsuranceStream() = masterInsuranceFeed
    override fun getRentersInsuranceErrors() = rentersInsuranceErrorsFeed
    override fun getRentersInsuranceStream() = rentersInsuranceFeed
    override fun getRentReportingStream() = rentReportingFeed
    override fun getLoginSettingsErrors() = loginSettingsErrorsFeed
    override fun getRentReportingAccountStream() = rentReportingAccountFeed
    override fun getServiceItemsStream() = serviceItemsFeed
    override fun getServiceStream() = serviceFeed
    override fun getRentersInsurancePolicyStreamOut() = rentersInsurancePolicyFeed
    override fun getMasterInsuranceDetails() = masterInsuranceDetailsFeed

    /**
     * The flag is cleared before onStart runs, so repeated start() calls reload only once per web
     * sign-up.
     */
    override fun start() {
        if (startPending) {
            startPending = false
            onStart()
        }
    }

    /**
     * A null id means the renters-insurance card itself was tapped, which toggles it without
     * forcing a refresh. Ids not listed here are ignored.
     */
    override fun onUnreadCountChanged(count: Int?) {
        when (count) {
            ResourceIds.viewMore -> profileEvents.onNext(Event.INSTANCE)
            ResourceIds.purchase_renters_insurance -> paymentEvents.onNext(Event.INSTANCE)
            ResourceIds.view_proof_button_cta -> servicesEvents.onNext(Event.INSTANCE)
            null -> residentServiceClicked(ResidentItem.RENTERS_INSURANCE, false)
        }
    }

    /**
     * In the branches that use count!!, count has just equalled a non-null constant. A null id
     * toggles the rent-reporting card, and unlisted ids do nothing.
     */
    override fun onSelectedIndexChanged(count: Int?) {
        when (count) {
            ResourceIds.rent_reporting_sign_up, ResourceIds.rent_reporting_resubscribe -> {
                trackServiceEvent(count!!)
                observeRentReportingSubscription()
            }
            // The notice text is the string loaded from the tapped id itself. The link branches
            // below load a separate message id instead.
            ResourceIds.rent_reporting_notice -> errorMessageSubject.onNext(loadString(count!!))
            ResourceIds.rent_reporting_info_link -> errorMessageSubject.onNext(loadString(ResourceIds.rent_reporting_info_message))
            ResourceIds.rent_reporting_faq_link, ResourceIds.rent_reporting_faq_link_alt -> {
                errorMessageSubject.onNext(loadString(ResourceIds.rent_reporting_faq_message))
            }
            ResourceIds.rent_reporting_terms_link -> errorMessageSubject.onNext(loadString(ResourceIds.rent_reporting_terms_message))
            ResourceIds.rent_reporting_update_payment_method -> observeRentersInsuranceSetup()
            ResourceIds.rent_reporting_view_account -> dismissEvents.onNext(Event.INSTANCE)
            // The web sign-up URL is emitted on errorMessageSubject, so it reaches the view
            // through loginSettingsErrorsFeed like the text messages above. Setting startPending
            // means the screen fully reloads on the next start(), after the user has been on the
            // web page. Progress handles from the same model are passed to showError.
            ResourceIds.rent_reporting_sign_up_on_web -> {
                startPending = true
                val disposables = subscriptionBag()
                val redirect = usersModel.getFeeByName("/profile/rent-reporting")
                setRefreshing(true)
                redirect.stop()
                disposables.add(
                    redirect.result().subscribe { url ->
                        setRefreshing(false)
                        errorMessageSubject.onNext(url as String)
                    },
                    (usersModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>).subscribe { showError(it) },
                )
                analyticsManager.launchAction(RentReportingEvents.INSTANCE.tappedSignUpOnWeb)
            }
            null -> residentServiceClicked(ResidentItem.RENT_REPORTING, false)
        }
    }

    /**
     * A sign-up tap is logged as signupNotPurchased. Any other id, which from
     * onSelectedIndexChanged can only be resubscribe, is logged as signupCancelledPurchase.
     */
    private fun trackServiceEvent(action: Int) {
        analyticsManager.launchAction(
            if (action == ResourceIds.rent_reporting_sign_up)
                RentReportingEvents.INSTANCE.signupNotPurchased
            else
                RentReportingEvents.INSTANCE.signupCancelledPurchase
        )
    }

    /**
     * Unlike onStart, this passes silently=false, which clears rentReportingRefreshPending so
     * settings results do not fetch subscription status. It also resubscribes to the
     * resident-services topics. The insurance refreshes read canViewRentersInsurance from the
     * state as it is at call time. If login settings have not been applied yet, those queries are
     * skipped until the next call.
     */
    override fun onResumeFlow() {
        loadLoginSettings()
        ensureSiteSettings()
        refreshRentReporting()
        refreshRentersInsurance()
        refreshMasterInsurance()
        subscribeToEvents()
    }

    /**
     * refreshRentReporting(true) sets rentReportingRefreshPending, so when the settings arrive
     * with isEnabledByPM the subscription status is fetched as well. Refreshing is switched on
     * last, and the next serviceItems assignment clears it.
     */
    override fun onStart() {
        loadLoginSettings()
        ensureSiteSettings()
        refreshRentReporting(true)
        refreshRentersInsurance()
        refreshMasterInsurance()
        setRefreshing(true)
    }

    /**
     * Does nothing until a subscription has been loaded into state, or while the
     * pending-subscription stream has not been created. The modify DTO is put into the stream
     * before load, and the integer result goes to handleSiteSettingsResult.
     */
    override fun onCancelSubscriptionRequested() {
        val autoSubscription = state.rentReportingSubscription ?: return
        analyticsManager.launchAction(RentReportingEvents.INSTANCE.cancelSubscription)
        pendingRentReportingSubscriptionStream?.let { stream ->
            stream.update(autoSubscription.toModifyDTO())
            subscriptionBag().add(
                subscribeCancelledStatus(stream.load(false) as Observable<Int>),
                subscribeErrors(rentReportingModel.getProgressFor(false)),
            )
        }
    }

    /**
     * Clears the service's badge once per install and tells the navigation manager. When the
     * service is not listed yet, it is remembered so that rebuildServiceList expands it once it
     * appears. Example: tapping a collapsed rent-reporting card with forceRefresh false skips the
     * collapse branch, triggers a silent refresh and builds the expanded card from the current
     * state. Tapping it again collapses it. With forceRefresh true, an expanded card is rebuilt
     * from state instead of collapsed.
     */
    override fun residentServiceClicked(service: ResidentItem, forceRefresh: Boolean) {
        val badge = when (service) {
            ResidentItem.RENT_REPORTING -> BadgeType.HAS_CLEARED_BADGE_FOR_RENT_REPORTING
            ResidentItem.RENTERS_INSURANCE -> BadgeType.HAS_CLEARED_BADGE_FOR_RENTERS_INSURANCE
        }
        if (!installStorage.getFlag(badge.name)) {
            installStorage.putBooleanForKey(true, badge.name)
            residentMainNavigationManager.notifyItemsChanged()
        }
        if (serviceItems.services.none { it.residentService == service }) {
            pendingRefreshService = service
        }
        val current = serviceItems
        val updated = current.services.map { card ->
            if (card.residentService != service) card
            else if (!forceRefresh && card !is ResidentServiceCollapsedCard) {
                ResidentServiceCollapsedCard(card.residentService, badgeCountFor(card.residentService))
            } else {
                when (service) {
                    ResidentItem.RENT_REPORTING -> {
                        refreshRentReporting(silently = true)
                        buildRentReportingItem()
                    }
                    ResidentItem.RENTERS_INSURANCE -> {
                        refreshRentersInsuranceStatus()
                        buildRentersInsuranceItem()
                    }
                }
            }
        }
        serviceItems = current.copy(services = applyServiceDetails(updated))
    }

    /**
     * Disposing the previous composite first keeps repeated resumes from stacking duplicate topic
     * handlers. subjectC events are delayed 3 seconds on the background scheduler and then handled
     * on the UI scheduler.
     */
    private fun subscribeToEvents() {
        topicEventsDisposable?.dispose()
        val disposable = CompositeDisposable(
            residentServicesTopics.subjectA.subscribe { onRentReportingAccountError(it as ErrorEvent<Event>) },
            residentServicesTopics.subjectB.subscribe { onLoginSettingsError(it as ErrorEvent<Event>) },
            residentServicesTopics.subjectC
                .subscribeOn(backgroundScheduler)
                .delay(3L, TimeUnit.SECONDS, backgroundScheduler)
                .observeOn(uiScheduler)
                .subscribe { onRentersInsuranceError(it as ErrorEvent<Event>) },
        )
        topicEventsDisposable = disposable
        subscriptionBag().add(disposable)
    }

    /**
     * Events on subjectA force a refresh of the rent-reporting card and keep it expanded.
     */
    private fun onRentReportingAccountError(error: ErrorEvent<Event>) {
        error.handle { onRentReportingAccountErrorConfirmed(it) }
    }

    private fun onRentReportingAccountErrorConfirmed(it: Event) {
        residentServiceClicked(ResidentItem.RENT_REPORTING, true)
    }

    /**
     * Events on subjectB force a refresh of the renters-insurance card.
     */
    private fun onLoginSettingsError(error: ErrorEvent<Event>) {
        error.handle { onLoginSettingsErrorConfirmed(it) }
    }

    private fun onLoginSettingsErrorConfirmed(it: Event) {
        residentServiceClicked(ResidentItem.RENTERS_INSURANCE, true)
    }

    /**
     * Events on subjectC, after the 3-second delay, show the rent-reporting welcome alert.
     */
    private fun onRentersInsuranceError(error: ErrorEvent<Event>) {
        error.handle { onRentersInsuranceErrorConfirmed(it) }
    }

    private fun onRentersInsuranceErrorConfirmed(it: Event) {
        showRentReportingDetails()
    }

    /**
     * Shows nothing when there is no current user, the first name is blank or the email is null.
     * The title is formatted with the first name and the message with the email, and the pair goes
     * to errorAlertSubject, which loginErrorsFeed replays.
     */
    private fun showRentReportingDetails() {
        val user = currentUserStorage() ?: return
        val firstName = user.firstNameOrEmpty().takeUnless { it.isBlank() } ?: return
        val email = user.email ?: return
        ErrorEvent(
            Pair(
                loadStringFormat(ResourceIds.rent_reporting_welcome_title, arrayOf(firstName)),
                loadStringFormat(ResourceIds.rent_reporting_welcome_message, arrayOf(email)),
            ),
            errorAlertSubject,
        ).send()
    }

    /**
     * Site settings are requested only when storage holds none. Results are not read here.
     */
    private fun ensureSiteSettings() {
        if (siteSettingsStorage.getSiteSettings() == null) {
            siteSettingsModel.account.stop()
        }
    }

    /**
     * The first call only subscribes to the storage subject and makes no request. Later calls
     * re-request through the model, and the storage subscription picks up the result.
     */
    private fun loadLoginSettings() {
        if (loginSettingsStream == null) {
            loginSettingsStream = loginSettingsStorage.getSettingsSubject()
            subscribeLoginSettings()
        } else {
            loginSettingsModel.invoice.stop()
            observeModel(loginSettingsModel)
        }
    }

    private fun subscribeLoginSettings(): Observable<OptionalValue<LoginSettingsDTO?>>? {
        val stream = loginSettingsStream ?: return null
        subscriptionBag().add(
            stream.map { data -> loginSettingsMapping(data) }.subscribe { applyState(it) }
        )
        return stream
    }

    /**
     * An empty value keeps the current state, but applyState still runs, so the card list is
     * rebuilt either way.
     */
    private fun loginSettingsMapping(data: OptionalValue<LoginSettingsDTO?>): State {
        if (data.value == null) {
            return state
        }
        return state.copy(loginSettings = data.value)
    }

    /**
     * The flag is set before any result arrives, so it governs how the next settings results are
     * handled.
     */
    private fun refreshRentReporting(silently: Boolean = false) {
        rentReportingRefreshPending = silently
        if (rentReportingSettingsStream == null) {
            rentReportingSettingsStream = rentReportingModel.workOrderDetail
            subscribeRentReportingSettings()
        }
        rentReportingSettingsStream?.stop()
        observeModel(rentReportingModel)
    }

    private fun subscribeRentReportingSettings(): StoppableResult? {
        val stream = rentReportingSettingsStream ?: return null
        subscriptionBag().add(
            (stream.result() as Observable<Any>).map { state.copy(rentReportingSettings = it as RentReportingSettingsDTO) }.subscribe { onRentReportingStateUpdate(it) }
        )
        return stream
    }

    /**
     * The parameter shadows the field, so this.state is read after applyState and holds the new
     * settings. The pending flag is not cleared here, so each later settings emission with
     * isEnabledByPM also refetches status.
     */
    private fun onRentReportingStateUpdate(state: State) {
        applyState(state)
        if (rentReportingRefreshPending && this.state.rentReportingSettings?.isEnabledByPM == true) {
            refreshRentReportingStatus()
        }
    }

    /**
     * With no active subscription and an auto status other than ACTIVE or PROCESSING, only the
     * pending subscription may be fetched, and only when the resident is to be reminded or the
     * subscription status is ACTIVE or PROCESSING. Otherwise the auto-subscription is fetched.
     * Example: with doesResidentHaveActiveSubscription false, an auto status of
     * CANCELED_USER_INITIATED and isResidentToBeReminded true, the pending subscription is
     * reloaded. With doesResidentHaveActiveSubscription true, the auto-subscription is reloaded.
     */
    private fun refreshRentReportingStatus() {
        if (pendingRentReportingSubscriptionStream == null) {
            pendingRentReportingSubscriptionStream = rentReportingModel.workOrderTotals
            subscribeRentReportingSubscription()
        }
        if (rentReportingAutoSubscriptionStream == null) {
            rentReportingAutoSubscriptionStream = rentReportingModel.workOrderStatus
            subscribeRentReportingAutoSubscription()
        }

        val settings = state.rentReportingSettings
        val subscriptionStatus = RentReportingStatus.fromSettings(settings)
        val autoStatus = RentReportingStatus.fromSettings(settings) { it.autoSubscriptionStatus }

        if ((settings == null || !settings.doesResidentHaveActiveSubscription) &&
            autoStatus != RentReportingStatus.ACTIVE && autoStatus != RentReportingStatus.PROCESSING
        ) {
            if (settings != null && settings.isResidentToBeReminded ||
                subscriptionStatus == RentReportingStatus.ACTIVE || subscriptionStatus == RentReportingStatus.PROCESSING
            ) {
                pendingRentReportingSubscriptionStream?.stop()
                observeModel(rentReportingModel)
            }
            return
        }
        rentReportingAutoSubscriptionStream?.stop()
        observeModel(rentReportingModel)
    }

    /**
     * Results replace rentReportingSubscription and copy its status into the settings.
     */
    private fun subscribeRentReportingSubscription(): UpdatableStoppable? {
        val stream = pendingRentReportingSubscriptionStream ?: return null
        subscriptionBag().add(
            (stream.result() as Observable<Any>).map { withRentReportingSubscription(it as RentReportingSubscriptionDTO) }.subscribe { applyState(it) }
        )
        return stream
    }

    /**
     * isResidentToBeReminded becomes true exactly when the status id is in BasicCodes.instance.
     * Without loaded settings, only the subscription is stored and settings stay null. The
     * auto-subscription handler also writes subscriptionId, so whichever result arrives last sets
     * it.
     */
    private fun withRentReportingSubscription(subscription: RentReportingSubscriptionDTO): State {
        val current = state
        val settings = current.rentReportingSettings?.let {
            val subscriptionId = subscription.id
            val status = subscription.subscriptionStatusId
            it.copy(
                isResidentToBeReminded = BasicCodes.instance.contains(subscription.subscriptionStatusId),
                subscriptionId = subscriptionId,
                subscriptionStatus = status,
            )
        }
        return current.copy(rentReportingSettings = settings, rentReportingSubscription = subscription)
    }

    private fun subscribeRentReportingAutoSubscription(): StoppableResult? {
        val stream = rentReportingAutoSubscriptionStream ?: return null
        subscriptionBag().add(
            (stream.result() as Observable<Any>).map { withRentReportingAutoSubscription(it as RentReportingSubscriptionDTO) }.subscribe { applyState(it) }
        )
        return stream
    }

    /**
     * This mirrors withRentReportingSubscription, but it sets doesResidentHaveActiveSubscription
     * and autoSubscriptionStatus instead of the reminder flag and subscriptionStatus.
     */
    private fun withRentReportingAutoSubscription(subscription: RentReportingSubscriptionDTO): State {
        val current = state
        val settings = current.rentReportingSettings?.let {
            val subscriptionId = subscription.id
            val status = subscription.subscriptionStatusId
            it.copy(
                doesResidentHaveActiveSubscription = BasicCodes.instance.contains(subscription.subscriptionStatusId),
                subscriptionId = subscriptionId,
                autoSubscriptionStatus = status,
            )
        }
        return current.copy(rentReportingSettings = settings, rentReportingAutoSubscription = subscription)
    }

    /**
     * Shows the loading text, then replaces any earlier handler pair so that repeated sign-up taps
     * produce one payment intent event per result. A result or a progress handle clears the
     * loading text.
     */
    private fun observeRentReportingSubscription() {
        rentReportingModel.workOrderNotes.let { stream ->
            stream.stop()
            loadingSubject.onNext(OptionalValue(ResourceIds.rent_reporting_loading))
            rentReportingSubscriptionDisposable?.dispose()
            val disposable = CompositeDisposable(
                stream.result().subscribe { onPaymentIntentReceived(it as PaymentIntentDTO) },
                (rentReportingModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>).subscribe { onUploadHandle(it) },
            )
            rentReportingSubscriptionDisposable = disposable
            subscriptionBag().add(disposable)
        }
    }

    /**
     * The publishable key is null when rent-reporting settings have not been loaded. User and unit
     * agreement are read at emit time.
     */
    private fun onPaymentIntentReceived(paymentIntent: PaymentIntentDTO) {
        loadingSubject.onNext(OptionalValue(null))
        paymentIntentEvents.onNext(
            PaymentIntentEvent(
                publishableKey = state.rentReportingSettings?.stripePublicKey,
                paymentIntent = paymentIntent,
                user = currentUserStorage(),
                unitAgreement = currentUnitAgreementStorage(),
            )
        )
    }

    /**
     * Requests a setup intent for changing the payment method and shows the loading text. The
     * result clears it and emits a SetupIntentEvent with the loaded subscription's card digits and
     * status flag.
     */
    private fun observeRentersInsuranceSetup() {
        rentReportingModel.workOrderHistory.let { stream ->
            stream.stop()
            loadingSubject.onNext(OptionalValue(ResourceIds.rent_reporting_loading))
            subscriptionBag().add(
                stream.result().subscribe { onSetupIntentReceived(it as SetupIntentDTO) },
                (rentReportingModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>).subscribe { onUploadHandle(it) },
            )
        }
    }

    /**
     * Loading is cleared before the error is shown, so the view does not keep both.
     */
    private fun onUploadHandle(handle: UploadProgressSource.UploadHandle) {
        loadingSubject.onNext(OptionalValue(null))
        showError(handle)
    }

    private fun onSetupIntentReceived(setupIntent: SetupIntentDTO) {
        loadingSubject.onNext(OptionalValue(null))
        setupIntentEvents.onNext(
            SetupIntentEvent(
                publishableKey = state.rentReportingSettings?.stripePublicKey,
                setupIntent = setupIntent,
                rentReportingSubscription = state.rentReportingSubscription?.cardLast4,
                rentReportingSubscriptionStatus = state.rentReportingSubscription.flagForStatusSix(),
            )
        )
    }

    private fun subscribeCancelledStatus(stream: Observable<Int>): Disposable {
        return stream.subscribe { handleSiteSettingsResult(it) }
    }

    /**
     * When RetryPolicy.shouldRetry(status) is false, the loading feed receives the cancel-error
     * string id instead of null. The same boolean is passed to load on the pending-subscription
     * stream. A status equal to 1 also emits on rentReportingEvents, which the view receives
     * through getRentersInsuranceStream.
     */
    private fun handleSiteSettingsResult(status: Int) {
        loadingSubject.onNext(OptionalValue(
            if (RetryPolicy.shouldRetry(status)) null else ResourceIds.rent_reporting_cancel_error
        ))
        pendingRentReportingSubscriptionStream?.load(RetryPolicy.shouldRetry(status))
        if (status == 1) {
            rentReportingEvents.onNext(Event.INSTANCE)
        }
    }

    /**
     * The subscription is created whatever the login settings say. The request is sent only when
     * canViewRentersInsurance is true in the current state.
     */
    private fun refreshRentersInsurance() {
        if (rentersInsuranceEligibilityStream == null) {
            rentersInsuranceEligibilityStream = rentersInsuranceModel.unitStatus
            subscribeRentersInsuranceEligibility()
        }
        if (state.loginSettings?.canViewRentersInsurance == true) {
            rentersInsuranceEligibilityStream?.stop()
            observeModel(rentersInsuranceModel)
        }
    }

    private fun subscribeRentersInsuranceEligibility(): StoppableResult? {
        val stream = rentersInsuranceEligibilityStream ?: return null
        // Each eligibility result is applied first, so refreshRentersInsuranceStatus reads the new
        // activePolicyCount.
        subscriptionBag().add(
            (stream.result() as Observable<Any>).map { state.copy(rentersInsuranceEligibility = it as RentersInsuranceEligibilityDTO) }.subscribe {
                applyState(it)
                refreshRentersInsuranceStatus()
            }
        )
        return stream
    }

    /**
     * This uses the same canViewRentersInsurance gate as the eligibility request.
     */
    private fun refreshMasterInsurance() {
        if (masterInsuranceStream == null) {
            masterInsuranceStream = masterInsuranceModel.document
            subscribeMasterInsurance()
        }
        if (state.loginSettings?.canViewRentersInsurance == true) {
            masterInsuranceStream?.stop()
            observeModel(masterInsuranceModel)
        }
    }

    private fun subscribeMasterInsurance(): StoppableResult? {
        val stream = masterInsuranceStream ?: return null
        subscriptionBag().add(
            (stream.result() as Observable<Any>).map { state.copy(masterInsuranceSettings = it as MasterInsuranceSettingsDTO) }.subscribe { applyState(it) }
        )
        return stream
    }

    /**
     * The policy is fetched only when activePolicyCount is exactly 1 or 2. A null eligibility
     * gives false, so nothing is requested.
     */
    private fun refreshRentersInsuranceStatus() {
        val eligibility = state.rentersInsuranceEligibility
        val needsPolicy = eligibility?.activePolicyCount == 1 || eligibility?.activePolicyCount == 2
        if (rentersInsurancePolicyStream == null) {
            rentersInsurancePolicyStream = rentersInsuranceModel.unitList
            subscribeRentersInsurancePolicy()
        }
        if (needsPolicy) {
            rentersInsurancePolicyStream?.stop()
            observeModel(rentersInsuranceModel)
        }
    }

    private fun subscribeRentersInsurancePolicy(): StoppableResult? {
        val stream = rentersInsurancePolicyStream ?: return null
        subscriptionBag().add(
            (stream.result() as Observable<Any>).map { data -> withRentersInsurancePolicy(data as RentersInsurancePolicyDTO) }.subscribe { applyState(it) }
        )
        return stream
    }

    private fun withRentersInsurancePolicy(policy: RentersInsurancePolicyDTO): State {
        return state.copy(rentersInsurancePolicy = policy)
    }

    /**
     * Every result, including one that changes nothing, replaces the state and rebuilds the whole
     * card list.
     */
    private fun applyState(state: State) {
        this.state = state
        rebuildServiceList()
    }

    /**
     * For each visible service, an expanded card is rebuilt from the new state, and a missing or
     * collapsed card stays collapsed. The exception is the pending service, which is cleared,
     * refreshed and built expanded. Services that are no longer visible drop out, and the order
     * follows ResidentItem.entries. Example: a tapped rent-reporting service that was hidden
     * becomes visible after its settings load, so it appears expanded.
     */
    private fun rebuildServiceList() {
        val current = serviceItems
        val visibleServices = getVisibleServices().map { service ->
            val card = serviceItems.services.find { it.residentService == service }
            if (card !is ResidentServiceCollapsedCard && card != null) {
                when (service) {
                    ResidentItem.RENT_REPORTING -> buildRentReportingItem()
                    ResidentItem.RENTERS_INSURANCE -> buildRentersInsuranceItem()
                }
            } else if (pendingRefreshService == service) {
                pendingRefreshService = null
                when (service) {
                    ResidentItem.RENT_REPORTING -> {
                        refreshRentReportingStatus()
                        buildRentReportingItem()
                    }
                    ResidentItem.RENTERS_INSURANCE -> {
                        refreshRentersInsuranceStatus()
                        buildRentersInsuranceItem()
                    }
                }
            } else {
                ResidentServiceCollapsedCard(service, badgeCountFor(service))
            }
        }
        serviceItems = current.copy(services = applyServiceDetails(visibleServices))
    }

    /**
     * The summary card takes the auto-subscription, and the expanded active card takes the pending
     * subscription. The cancelled card prefers the pending subscription and falls back to the
     * auto-subscription. Collapsed and other cards pass through unchanged.
     */
    private fun applyServiceDetails(cards: List<ResidentCard>): List<ResidentCard> {
        return cards.map { card ->
            when (card) {
                is RentReportingSubscriptionCard -> card.withSubscription(state.rentReportingAutoSubscription, shortDateFormat, currencyFormat)
                is RentReportingExpandedActiveSubscriptionCard -> card.withSubscription(state.rentReportingSubscription, shortDateFormat, currencyFormat)
                is RentReportingExpandedCancelledSubscriptionCard -> card.withSubscriptionData(state.rentReportingSubscription ?: state.rentReportingAutoSubscription, shortDateFormat)
                else -> card
            }
        }
    }

    /**
     * Rent reporting is shown for an ACTIVE, cancelled or EXPIRED auto-status and hidden while it
     * is PROCESSING. For any other auto-status, it needs loaded settings with either a
     * subscription status or isEligible. Renters insurance needs canViewRentersInsurance to be
     * true.
     */
    private fun getVisibleServices(): List<ResidentItem> {
        return ResidentItem.entries.filter { item ->
            when (item) {
                ResidentItem.RENT_REPORTING -> {
                    val settings = state.rentReportingSettings
                    when (RentReportingStatus.fromSettings(settings) { it.autoSubscriptionStatus }) {
                        RentReportingStatus.ACTIVE,
                        RentReportingStatus.CANCELED_USER_INITIATED,
                        RentReportingStatus.CANCELED_SYSTEM_INITIATED,
                        RentReportingStatus.CANCELED_PAYMENT_ISSUE,
                        RentReportingStatus.EXPIRED,
                        -> true
                        RentReportingStatus.PROCESSING -> false
                        else -> settings != null && (settings.subscriptionStatus != null || settings.isEligible)
                    }
                }
                ResidentItem.RENTERS_INSURANCE -> state.loginSettings?.canViewRentersInsurance == true
            }
        }
    }

    private fun buildRentReportingItem(): ResidentCard {
        val badgeCount = badgeCountFor(ResidentItem.RENT_REPORTING)
        val stripePaymentsEnabled = featureFlagManager.isFlagEnabled(FeatureFlag.STRIPE_PAYMENTS_SERVICE_FLAG)
        val settings = state.rentReportingSettings
        // The auto-subscription status decides first. Only when it is none of the listed values do
        // the Stripe flag and then the subscription's own status pick the card. Without the flag,
        // every such case gets the no-Stripe card. A cancelled card's Resubscribe follows the property's
        // offer (IsEnabledByPM): a cancel reloads only the subscription, so the settings it has are those
        // loaded while the subscription was active, when IsEligible (may sign up) is false.
        return when (RentReportingStatus.fromSettings(settings) { it.autoSubscriptionStatus }) {
            // The first name falls back to "-" when there is no current user.
            RentReportingStatus.ACTIVE -> RentReportingSubscriptionCard(
                badgeCount,
                currentUserStorage()?.firstNameOrEmpty() ?: "-",
            )
            RentReportingStatus.CANCELED_USER_INITIATED,
            RentReportingStatus.CANCELED_SYSTEM_INITIATED,
            RentReportingStatus.CANCELED_PAYMENT_ISSUE,
            RentReportingStatus.EXPIRED,
            -> RentReportingExpandedCancelledSubscriptionCard(
                badgeCount,
                signUpButtonVisibility = visibilityMap.getValue(settings?.isEnabledByPM == true),
            )
            else -> {
                if (!stripePaymentsEnabled) {
                    RentReportingExpandedNoStripeCard(badgeCount)
                } else {
                    // Here the subscription's own status decides. Example: with the flag on, an
                    // auto-status outside the listed values and a subscription status of
                    // PAYMENT_DECLINED, the expanded active card is shown. An unrecognised or null
                    // status gives the sign-up card.
                    when (RentReportingStatus.fromSettings(settings)) {
                        RentReportingStatus.ACTIVE,
                        RentReportingStatus.PAYMENT_DECLINED,
                        -> RentReportingExpandedActiveSubscriptionCard(
                            badgeCount,
                            currentUserStorage()?.firstNameOrEmpty() ?: "-",
                        )
                        RentReportingStatus.PROCESSING -> RentReportingExpandedProcessingCard(badgeCount)
                        RentReportingStatus.CANCELED_USER_INITIATED,
                        RentReportingStatus.CANCELED_SYSTEM_INITIATED,
                        RentReportingStatus.CANCELED_PAYMENT_ISSUE,
                        RentReportingStatus.EXPIRED,
                        -> RentReportingExpandedCancelledSubscriptionCard(
                            badgeCount,
                            signUpButtonVisibility = visibilityMap.getValue(settings?.isEnabledByPM == true),
                        )
                        else -> RentReportingExpandedSignUpCard(badgeCount)
                    }
                }
            }
        }
    }

    /**
     * A policy count of 1 or 2 wins and gives the purchased card. Next comes eligible master
     * insurance that has a policy. Otherwise the basic card is shown. msiAvailable needs
     * eligibilityLevel of at least 2 and the MSI feature flag, and it picks the description text
     * and, on the master card, a visibility value.
     */
    private fun buildRentersInsuranceItem(): ResidentCard {
        val badgeCount = badgeCountFor(ResidentItem.RENTERS_INSURANCE)
        val eligibility = state.rentersInsuranceEligibility
        val policy = state.rentersInsurancePolicy
        val masterInsuranceSettings = state.masterInsuranceSettings
        val masterInsurancePolicy = masterInsuranceSettings?.masterInsurancePolicy
        // Copy of the currency format without decimals for the coverage amounts
        val wholeAmountFormat = currencyFormat.clone() as NumberFormat
        // The clone keeps the shared currencyFormat unchanged, so the monthly price below still
        // prints its decimals. Example: with a US-dollar currency format, 100000L prints as
        // $100,000.
        wholeAmountFormat.maximumFractionDigits = 0
        val policyStatus = eligibility?.activePolicyCount
        val hasPolicy = policyStatus == 1 || policyStatus == 2
        val msiAvailable = eligibility != null && eligibility.eligibilityLevel >= 2 &&
            featureFlagManager.isFlagEnabled(FeatureFlag.MSI_RENTERS_INSURANCE_SERVICE_FLAG)
        if (hasPolicy) {
            // Missing policy fields show "-", for example while the policy request started by
            // refreshRentersInsuranceStatus is still in flight.
            return RentersInsuranceExpandedPurchasedCard(
                badgeCount,
                policy?.policyIdentifier ?: "-",
                policy?.let { it.formatPolicyEndDate(shortDateFormat) } ?: "-",
                policy?.let { it.formatPolicyDate(shortDateFormat) } ?: "-",
            )
        }
        if (masterInsuranceSettings != null && masterInsuranceSettings.isEligible && masterInsurancePolicy != null) {
            // A master policy without a product price shows "-" instead of the formatted monthly
            // price.
            val monthlyPrice = masterInsurancePolicy.productPrice?.let {
                loadStringFormat(
                    ResourceIds.master_insurance_price_format,
                    arrayOf(currencyFormat.format(it.price)),
                )
            } ?: "-"
            return RentersInsuranceExpandedWithMasterInsuranceCard(
                badgeCount,
                monthlyPrice,
                wholeAmountFormat.format(0L),
                wholeAmountFormat.format(100000L),
                wholeAmountFormat.format(0L),
                wholeAmountFormat.format(0L),
                if (msiAvailable) ResourceIds.renters_insurance_msi_description else ResourceIds.renters_insurance_description,
                visibilityMap.getValue(msiAvailable),
            )
        }
        return RentersInsuranceExpandedCard(
            badgeCount,
            if (msiAvailable) ResourceIds.renters_insurance_msi_description else ResourceIds.renters_insurance_description,
        )
    }

    /**
     * The result is visibilityMap's value for whether the badge is shown, not a tally. The string
     * keys must match the keys residentServiceClicked stores through badge.name, or a cleared
     * badge would appear again.
     */
    private fun badgeCountFor(item: ResidentItem): Int {
        val visibilityByFlag = visibilityMap
        val showBadge = when (item) {
            ResidentItem.RENT_REPORTING -> {
                val settings = state.rentReportingSettings
                // The rent-reporting badge is shown only for an eligible resident who is neither
                // to be reminded nor actively subscribed, and who has not cleared the badge.
                settings != null && settings.isEligible && !settings.isResidentToBeReminded &&
                    !settings.doesResidentHaveActiveSubscription &&
                    !installStorage.getFlag("HAS_CLEARED_BADGE_FOR_RENT_REPORTING")
            }
            ResidentItem.RENTERS_INSURANCE -> {
                val eligibility = state.rentersInsuranceEligibility
                // The insurance badge needs eligibilityLevel of at least 2, an activePolicyCount
                // of 0 and an uncleared badge flag.
                eligibility != null && eligibility.eligibilityLevel >= 2 && eligibility.activePolicyCount == 0 &&
                    !installStorage.getFlag("HAS_CLEARED_BADGE_FOR_RENTERS_INSURANCE")
            }
        }
        return visibilityByFlag.getValue(showBadge)
    }
}
