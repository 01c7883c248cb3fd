/*
 * Drives the main tab bar: a fixed list of eight tabs plus a More item is handed to TabsAdapter,
 * and this class supplies per-tab badge visibility, titles and colors. start() subscribes to four
 * feeds (renters insurance, rent reporting, announcements, violations). Each feed updates a badge
 * field and redraws through notifyItemsChanged only when the value changes. Every login-settings
 * emission re-runs those subscriptions and permission checks, and a feed's subscription is
 * replaced when its model hands out a different observable. All subscriptions, flag bindings
 * included, share one DisposableBag, and no badge updates arrive until start() has run.
 */
package app.di3

import android.view.View
import androidx.fragment.app.Fragment
import app.api.GroupQuery
import app.api.LeaseQuery
import app.api.UnitQuery
import app.api.WorkOrderQuery
import app.branding.AccountBrandingInfo
import app.branding.DisposableBag
import app.branding.OptionalValue
import app.core.FeatureFlagManager2
import app.core.MainNavigationItem
import app.core.TabsAdapter
import app.lease.FeatureFlag
import app.presenter.base.StoppableResult
import com.almedor.resident.R
import app.session2.InstallStorage
import app.session2.LoginSettingsStorage
import app.viewmodels.FeatureFlagListener
import io.reactivex.rxjava3.disposables.Disposable
import com.almedor.resident.data.RentReportingSettingsDTO
import com.almedor.resident.data.RentersInsuranceEligibilityDTO
import com.almedor.resident.fragment.announcements.ViewAnnouncementsFragment
import com.almedor.resident.fragment.communityCalendar.CommunityCalendarFragment
import com.almedor.resident.fragment.dashboard.DashboardFragment
import com.almedor.resident.fragment.documents.ViewDocumentListFragment
import com.almedor.resident.fragment.payments.PaymentsDashboardFragment
import com.almedor.resident.fragment.requests.ViewRequestsFragment
import com.almedor.resident.fragment.residentServices.ResidentServicesFragment
import com.almedor.resident.fragment.settings.MoreFragment
import com.almedor.resident.fragment.violations.ViewViolationsFragment

/**
 * The tab list and More item come from companion functions because superclass constructor
 * arguments are evaluated before this instance exists; their canShow lambdas read sessionStorage
 * whenever they are invoked.
 */
class MainTabsController(
    private val sessionStorage: LoginSettingsStorage,
    private val installStorage: InstallStorage,
    private val rentersInsuranceModel: UnitQuery,
    private val rentReportingModel: WorkOrderQuery,
    private val announcementsModel: LeaseQuery,
    private val violationModel: GroupQuery,
    private val accountBrandingInfo: () -> AccountBrandingInfo,
    override val featureFlagManager: FeatureFlagManager2
) : TabsAdapter(
    buildTabs(sessionStorage),
    buildMoreItem()
), Controller.StartedController, FeatureFlagListener {

    /**
     * The observable each feed is currently subscribed to. It is compared by equals against what
     * the model returns, so an unchanged feed is not subscribed again, and it is the target of
     * stop() in the clear methods.
     */
    private var rentersInsuranceObservable: StoppableResult? = null
    private var rentReportingObservable: StoppableResult? = null
    private var announcementsObservable: StoppableResult? = null
    /** The subscription to each feed's current observable, disposed when the feed is replaced. */
    private var rentersInsuranceSubscription: Disposable? = null
    private var rentReportingSubscription: Disposable? = null
    private var announcementsSubscription: Disposable? = null
    private var violationsSubscription: Disposable? = null
    /**
     * Owns the session subscription, the feed subscriptions and the flag watcher's bindings, so
     * they share one lifetime.
     */
    private val disposables = DisposableBag()
    /**
     * Badge inputs read by resolve(). The clear methods may reset them without calling
     * notifyItemsChanged, so the view reflects that reset only at the next redraw, such as the one
     * observeSession issues.
     */
    private var rentersInsuranceBadge: Boolean = false
    private var rentReportingBadge: Boolean = false
    private var announcementCount: Int = 0
    /**
     * Created with an empty flag array and this controller as listener, then bound to the
     * disposables in start().
     */
    private val flagHelper: FeatureFlagListener.FeatureFlagWatcher
    /**
     * Last value seen per flag. A flag's first report always redraws, since the missing entry
     * reads as null and differs from either Boolean.
     */
    private val flagValues = mutableMapOf<FeatureFlag, Boolean>()

    private var violationsObservable: StoppableResult? = null
    private var violationCount: Int = 0

    init {
        flagHelper = FeatureFlagListener.FeatureFlagWatcher(this, arrayOf())
    }

    /**
     * Subscribes the four feeds, then the session settings, whose every emission repeats those
     * four steps, and finally binds the flags into the same bag. Returns this so the caller holds
     * the started controller.
     */
    override fun start(): Controller.StartedController {
        observeRentersInsurance()
        observeRentReporting()
        observeAnnouncements()
        observeSession()
        bindFlags()
        observeViolations()
        return this
    }

    // Badge visibility for the given tab
    override fun resolve(res: Int): Int {
        // Maps a tab id to its badge visibility; ids without a rule here, such as payments or
        // documents, get View.GONE.
        return when (res) {
            // The cleared flags are read again here, not only in the update methods, so setting
            // one hides the badge at the next redraw without waiting for a new feed value. For
            // example, rentReportingBadge true with its flag set stays hidden unless the renters
            // insurance badge is up.
            R.id.tab_target_resident_services ->
                // Badge while a rent reporting or renters insurance offer is not cleared
                if ((rentReportingBadge && !isRentReportingBadgeCleared()) ||
                    (rentersInsuranceBadge && !isRentersInsuranceBadgeCleared())
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            R.id.tab_target_announcements ->
                if (announcementCount > 0) View.VISIBLE else View.GONE

            R.id.tab_target_violations ->
                if (violationCount > 0) View.VISIBLE else View.GONE

            R.id.tab_target_more ->
                // Show red dot if any hidden tab has a red dot
                if ((announcementCount > 0 && overflowItemIds.contains(R.id.tab_target_announcements)) ||
                    (violationCount > 0 && overflowItemIds.contains(R.id.tab_target_violations))
                ) {
                    // For example, announcementCount 3 with announcements listed in
                    // overflowItemIds shows this dot, while a count of 3 on a tab not in
                    // overflowItemIds leaves it GONE.
                    View.VISIBLE
                } else {
                    View.GONE
                }

            else -> View.GONE
        }
    }

    /**
     * False for requests, resident services, announcements and violations; true for every other
     * id, including dashboard, payments, documents, community calendar and More.
     */
    override fun supports(res: Int): Boolean {
        return res !in listOf(
            R.id.tab_target_requests,
            R.id.tab_target_resident_services,
            R.id.tab_target_announcements,
            R.id.tab_target_violations
        )
    }

    override fun describe(res: Int): String {
        // Titles come from TabsAdapter's getTabTitle for the same id.
        return getTabTitle(res)
    }

    override fun combine(res: Int, id: Int): Int {
        // Only the dashboard id is replaced, by the brand color from a fresh accountBrandingInfo()
        // call, so a changed branding is picked up. Every other res returns the passed id
        // unchanged.
        return when {
            res == R.id.tab_target_dashboard -> {
                accountBrandingInfo().brandColor
            }

            else -> id
        }
    }

    private fun setAnnouncementCount(value: Int) {
        // Equal values return early, so a feed that repeats 2 announcements redraws once;
        // setViolationCount follows the same rule.
        if (value == announcementCount) return
        announcementCount = value
        notifyItemsChanged()
    }

    private fun setViolationCount(value: Int) {
        if (value == violationCount) return
        violationCount = value
        notifyItemsChanged()
    }

    private fun updateRentersInsuranceBadge(eligibility: RentersInsuranceEligibilityDTO) {
        // Example: eligibilityLevel 2 with 0 active policies and the flag not set gives true,
        // while level 1 or any active policy gives false. A result equal to the current badge
        // skips the redraw.
        val newValue = eligibility.eligibilityLevel >= 2 && eligibility.activePolicyCount == 0 && !isRentersInsuranceBadgeCleared()
        if (newValue == rentersInsuranceBadge) {
            return
        }
        rentersInsuranceBadge = newValue
        notifyItemsChanged()
    }

    private fun updateRentReportingBadge(settings: RentReportingSettingsDTO) {
        // All four conditions must hold: eligible, enabled by the PM, no active subscription and
        // the install flag not set. Any one failing turns the badge off.
        val newValue = settings.isEligible &&
                settings.isEnabledByPM &&
                !settings.doesResidentHaveActiveSubscription &&
                !isRentReportingBadgeCleared()
        if (newValue == rentReportingBadge) {
            return
        }
        rentReportingBadge = newValue
        notifyItemsChanged()
    }

    /**
     * Runs from start() and on every settings emission. If the model returns the observable
     * already held, nothing is resubscribed. Otherwise the old subscription is disposed and each
     * result is cast to RentersInsuranceEligibilityDTO, so a value of another type throws
     * ClassCastException inside the subscriber.
     */
    private fun observeRentersInsurance() {
        val observable = rentersInsuranceModel.getUnitStatus()
        if (observable != rentersInsuranceObservable) {
            // The previous feed's subscription goes, so a stale feed no longer sets the badge.
            rentersInsuranceSubscription?.dispose()
            rentersInsuranceSubscription = observable.result()
                .subscribe { updateRentersInsuranceBadge(it as RentersInsuranceEligibilityDTO) }
                .also { disposables.add(it) }
            rentersInsuranceObservable = observable
        }
        // Runs even when the feed was unchanged, so a permission change from new settings is
        // applied on each pass.
        clearRentersInsuranceBadge()
    }

    /**
     * Same pattern as observeRentersInsurance for the rent reporting settings feed, ending in
     * clearRentReportingBadge.
     */
    private fun observeRentReporting() {
        val observable = rentReportingModel.getWorkOrderDetail()
        if (observable != rentReportingObservable) {
            rentReportingSubscription?.dispose()
            rentReportingSubscription = observable.result()
                .subscribe { updateRentReportingBadge(it as RentReportingSettingsDTO) }
                .also { disposables.add(it) }
            rentReportingObservable = observable
        }
        clearRentReportingBadge()
    }

    private fun observeAnnouncements() {
        val observable = announcementsModel.getLeaseList()
        if (observable != announcementsObservable) {
            announcementsSubscription?.dispose()
            // Each emission is cast to Int and becomes the announcement count.
            announcementsSubscription = observable.result()
                .subscribe { setAnnouncementCount(it as Int) }
                .also { disposables.add(it) }
            announcementsObservable = observable
        }
        clearAnnouncementsBadge()
    }

    private fun observeViolations() {
        val observable = violationModel.getGroupList()
        if (observable != violationsObservable) {
            violationsSubscription?.dispose()
            // Each emission is cast to Int and becomes the violation count.
            violationsSubscription = observable.result()
                .subscribe { setViolationCount(it as Int) }
                .also { disposables.add(it) }
            violationsObservable = observable
        }
        clearViolationsBadge()
    }

    /**
     * Each settings emission re-runs the four observe methods, which re-fetch each model's
     * observable and re-apply permission checks. One notifyItemsChanged then follows, which also
     * shows any badge the clear methods reset silently. The emitted value itself is not read.
     */
    private fun observeSession() {
        disposables.add(
            sessionStorage.getSettingsSubject().subscribe { m: OptionalValue<*>? ->
                observeRentersInsurance()
                observeRentReporting()
                observeAnnouncements()
                observeViolations()
                notifyItemsChanged()
            })
    }

    private fun bindFlags() {
        // Ties the flag watcher's subscriptions to the same bag as the feeds.
        flagHelper.bind(disposables)
    }

    private fun clearRentersInsuranceBadge() {
        // When canViewRentersInsurance is true, the held observable's stop() is called. When it is
        // false or no login settings exist, the badge is simply set to false. Null settings
        // therefore hide badges here, while the companion's enabled checks treat null settings as
        // allowed.
        if (sessionStorage.getLoginSettings()?.canViewRentersInsurance == true) {
            rentersInsuranceObservable?.stop()
        } else {
            rentersInsuranceBadge = false
        }
    }

    private fun clearRentReportingBadge() {
        // Same rule as clearRentersInsuranceBadge, keyed on canViewResidentServices.
        if (sessionStorage.getLoginSettings()?.canViewResidentServices == true) {
            rentReportingObservable?.stop()
        } else {
            rentReportingBadge = false
        }
    }

    private fun clearAnnouncementsBadge() {
        // Without canViewAnnouncements the count drops to 0, which also removes its share of the
        // More dot.
        if (sessionStorage.getLoginSettings()?.canViewAnnouncements == true) {
            announcementsObservable?.stop()
        } else {
            announcementCount = 0
        }
    }

    private fun clearViolationsBadge() {
        // Without canViewViolations the count drops to 0, which also removes its share of the More
        // dot.
        if (sessionStorage.getLoginSettings()?.canViewViolations == true) {
            violationsObservable?.stop()
        } else {
            violationCount = 0
        }
    }

    private fun isRentersInsuranceBadgeCleared(): Boolean {
        // A per-install flag read through InstallStorage; it is consulted both when computing the
        // badge and again in resolve().
        return installStorage.getFlag("HAS_CLEARED_BADGE_FOR_RENTERS_INSURANCE")
    }

    private fun isRentReportingBadgeCleared(): Boolean {
        return installStorage.getFlag("HAS_CLEARED_BADGE_FOR_RENT_REPORTING")
    }

    override fun onFeatureFlagChanged(flag: FeatureFlag, isEnabled: Boolean) {
        // Only a change in a flag's value triggers a redraw; repeated reports of the same value
        // are ignored.
        if (flagValues[flag] != isEnabled) {
            flagValues[flag] = isEnabled
            notifyItemsChanged()
        }
    }

    override fun isFlagEnabledByDefault(flag: FeatureFlag): Boolean {
        return super.isFlagEnabledByDefault(flag)
    }


    companion object {

        private fun buildMoreItem(): MainNavigationItem {
            // The More item is always shown and opens MoreFragment; it goes to TabsAdapter apart
            // from the tab list.
            return MainNavigationItem(
                res = R.id.tab_target_more,
                id = MoreFragment::class.java.name,
                target = "More menu",
                canShow = ::isMoreEnabled,
                titleRes = ::getMoreTitleRes,
                fragmentProvider = ::createMoreFragment
            )
        }

        private fun buildTabs(sessionStorage: LoginSettingsStorage): List<MainNavigationItem> {
            // Each item pairs a tab id with a label, a visibility check, a title resource and a
            // fragment factory. The checks call getLoginSettings() on each invocation, so they
            // follow the current settings; only the dashboard is unconditional.
            return listOf(
                MainNavigationItem(
                    res = R.id.tab_target_dashboard,
                    id = DashboardFragment::class.java.name,
                    target = "Dashboard",
                    canShow = ::isDashboardEnabled,
                    titleRes = ::getDashboardTitleRes,
                    fragmentProvider = ::createDashboardFragment
                ),
                MainNavigationItem(
                    res = R.id.tab_target_payments,
                    id = PaymentsDashboardFragment::class.java.name,
                    target = "Payments list",
                    canShow = { isPaymentsEnabled(sessionStorage) },
                    titleRes = ::getPaymentsTitleRes,
                    fragmentProvider = ::createPaymentsFragment
                ),
                MainNavigationItem(
                    res = R.id.tab_target_requests,
                    id = ViewRequestsFragment::class.java.name,
                    target = "Requests list",
                    canShow = { isRequestsEnabled(sessionStorage) },
                    titleRes = ::getRequestsTitleRes,
                    fragmentProvider = ::createRequestsFragment
                ),
                MainNavigationItem(
                    res = R.id.tab_target_resident_services,
                    id = ResidentServicesFragment::class.java.name,
                    target = "Resident Services",
                    canShow = { isResidentServicesEnabled(sessionStorage) },
                    titleRes = ::getResidentServicesTitleRes,
                    fragmentProvider = ::createResidentServicesFragment
                ),
                MainNavigationItem(
                    res = R.id.tab_target_announcements,
                    id = ViewAnnouncementsFragment::class.java.name,
                    target = "Announcements list",
                    canShow = { isAnnouncementsEnabled(sessionStorage) },
                    titleRes = ::getAnnouncementsTitleRes,
                    fragmentProvider = ::createAnnouncementsFragment
                ),
                MainNavigationItem(
                    res = R.id.tab_target_violations,
                    id = ViewViolationsFragment::class.java.name,
                    target = "Violations list",
                    canShow = { isViolationsEnabled(sessionStorage) },
                    titleRes = ::getViolationsTitleRes,
                    fragmentProvider = ::createViolationsFragment
                ),
                MainNavigationItem(
                    res = R.id.tab_target_documents,
                    id = ViewDocumentListFragment::class.java.name,
                    target = "Documents list",
                    canShow = { isDocumentsEnabled(sessionStorage) },
                    titleRes = ::getDocumentsTitleRes,
                    fragmentProvider = ::createDocumentsFragment
                ),
                MainNavigationItem(
                    res = R.id.tab_target_community_calendar,
                    id = CommunityCalendarFragment::class.java.name,
                    target = "Community calendar",
                    canShow = { isCommunityCalendarEnabled(sessionStorage) },
                    titleRes = ::getCommunityCalendarTitleRes,
                    fragmentProvider = ::createCommunityCalendarFragment
                )
            )
        }

        private fun isDashboardEnabled(): Boolean = true

        private fun isPaymentsEnabled(sessionStorage: LoginSettingsStorage): Boolean {
            // When getLoginSettings() returns null the tab counts as permitted; the other enabled
            // checks below follow the same rule.
            return sessionStorage.getLoginSettings()?.canViewPayments ?: true
        }

        private fun isRequestsEnabled(sessionStorage: LoginSettingsStorage): Boolean {
            return sessionStorage.getLoginSettings()?.canViewRequests ?: true
        }

        private fun isResidentServicesEnabled(sessionStorage: LoginSettingsStorage): Boolean {
            return sessionStorage.getLoginSettings()?.canViewResidentServices ?: true
        }

        private fun isAnnouncementsEnabled(sessionStorage: LoginSettingsStorage): Boolean {
            return sessionStorage.getLoginSettings()?.canViewAnnouncements ?: true
        }

        private fun isViolationsEnabled(sessionStorage: LoginSettingsStorage): Boolean {
            return sessionStorage.getLoginSettings()?.canViewViolations ?: true
        }

        private fun isDocumentsEnabled(sessionStorage: LoginSettingsStorage): Boolean {
            return sessionStorage.getLoginSettings()?.canViewDocuments ?: true
        }

        private fun isCommunityCalendarEnabled(sessionStorage: LoginSettingsStorage): Boolean {
            return sessionStorage.getLoginSettings()?.canViewCommunityCalendar ?: true
        }

        private fun isMoreEnabled(): Boolean = true

        private fun getDashboardTitleRes(): Int = R.string.nav_my_rental

        private fun getPaymentsTitleRes(): Int = R.string.nav_payments

        private fun getResidentServicesTitleRes(): Int = R.string.nav_resident_services

        private fun getRequestsTitleRes(): Int = R.string.nav_requests

        private fun getAnnouncementsTitleRes(): Int = R.string.nav_announcements

        private fun getViolationsTitleRes(): Int = R.string.nav_violations

        private fun getDocumentsTitleRes(): Int = R.string.nav_documents

        private fun getCommunityCalendarTitleRes(): Int = R.string.nav_community_calendar

        private fun getMoreTitleRes(): Int = R.string.nav_more

        /**
         * Each factory call builds a new fragment instance.
         */
        private fun createDashboardFragment(): Fragment = DashboardFragment.newInstance()

        private fun createResidentServicesFragment(): Fragment = ResidentServicesFragment.newInstance()

        private fun createPaymentsFragment(): Fragment = PaymentsDashboardFragment.newInstance()

        private fun createRequestsFragment(): Fragment = ViewRequestsFragment.create()

        private fun createAnnouncementsFragment(): Fragment = ViewAnnouncementsFragment.newInstance()

        private fun createViolationsFragment(): Fragment = ViewViolationsFragment.newInstance()

        private fun createDocumentsFragment(): Fragment = ViewDocumentListFragment.newInstance()

        private fun createCommunityCalendarFragment(): Fragment = CommunityCalendarFragment.newInstance()

        private fun createMoreFragment(): Fragment = MoreFragment.createFragment()
    }

}
