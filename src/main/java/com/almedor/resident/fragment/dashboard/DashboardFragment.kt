/*
 * Runs the resident dashboard screen: it inflates a refreshable list, hands it to a
 * DashboardController, and relays user actions back to the screen contract. The contract is loaded
 * in onCreate, the binding is built in onCreateView, and onStart subscribes to the contract's
 * streams, turning each emission into a view update, a tracked action or an activity launch. The
 * controller reports list taps through the ResidentActions and dialog callbacks implemented here.
 * The quick actions screen returns an action code that is mapped back onto contract calls or local
 * navigation.
 */
package com.almedor.resident.fragment.dashboard

import app.analytics2.CommunityCalendarEvents
import app.analytics2.PaymentsEvents
import app.analytics2.RentReportingEvents
import app.analytics2.RequestRepository
import analytics.WebsiteEvents
import app.core.ActionLauncher
import app.core.FeatureFlagManager2
import dialogs.errorDialog
import events.ErrorEvent
import app.util3.UiEventTracker.onViewClick
import app.util3.UiEventTracker.setTextSafely
import tracking.trackFragmentAttached
import app.lease.RecurrenceFrequency
import app.form.listener.ResidentActions
import app.share.IntentHelper
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.session2.SiteSettingsStorage
import app.subscription.ResidentItem
import app.ui.binding.RefreshListBinding2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.activity.WebViewActivity
import com.almedor.resident.activity.dashboard.QuickActionsActivity
import com.almedor.resident.activity.requests.NewRequestActivity
import com.almedor.resident.activity.requests.RequestActivity
import com.almedor.resident.activity.violations.ViolationActivity
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.fragment.announcements.ViewAnnouncementFragment
import com.almedor.resident.fragment.communityCalendar.CommunityCalendarFragment
import com.almedor.resident.fragment.communityCalendar.ViewCalendarEventFragment
import com.almedor.resident.fragment.notifications.SavePhoneNumberFragment
import com.almedor.resident.fragment.notifications.TextMessageFragment
import com.almedor.resident.view.epoxy.controllers.DashboardController
import com.google.android.material.appbar.AppBarLayout
import dashboard.DashboardViewModel
import dialogs.setProgressDialogVisible
import screens.DashboardDialogs
import screens.DashboardView
import java.text.DateFormat
import java.text.NumberFormat
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import publishers.ResidentTopicsPublisher as PaymentService
import contract.ScreenContract

class DashboardFragment :
    BaseFragment(),
    AppBarLayout.OnOffsetChangedListener,
    DashboardDialogs,
    ResidentActions,
    DashboardView {

    /**
     * Assigned only in onCreateView, so onStart, onResume, onPause and every subscription that
     * touches it depend on the view having been created first.
     */
    private lateinit var binding: RefreshListBinding2
    private val controller = DashboardController()
    /**
     * Passed to the controller so that taps on list items call this fragment's ResidentActions
     * methods.
     */
    private val listener = this
    override var dialog: MaterialDialog? = null

    private val actionLauncher: ActionLauncher by inject()

    override val titleRes = DrawableIds.dashboard
    private val paymentService: PaymentService by inject()
    private val currencyFormat: NumberFormat by inject(named("withCentsCurrencyFormatter"))

    override val dateFormat: DateFormat by inject(named("dateShortMonthDayYear"))

    override val contract: ScreenContract.BaseScreenContract by viewModel()

    private val featureFlags: FeatureFlagManager2 by inject()

    override val siteSettings: SiteSettingsStorage by inject()

    // Result codes are the actions picked in QuickActionsActivity
    private val quickActionsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (QuickActionsActivity.getSelectedAction(result.resultCode, result.data)) {
            // Codes outside 0 to 5 match no branch, so such a result is ignored.
            0 -> contract.disableAutoPay()
            1 -> contract.enableAutoPay()
            2 -> contract.resetSelection()
            3 -> openNewRequest()
            4 -> handleSubtitleClick()
            5 -> dialPhone()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, not each time the view is rebuilt, so a view recreated
        // from the back stack reuses the loaded contract.
        contract.load()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = RefreshListBinding2.inflate(inflater, container, false)
        setupList(binding)
        // Checked only while the view is built; if the items change later, the button's state does
        // not change until the view is recreated.
        if (contract.items.isEmpty()) {
            binding.addButton.hide()
        } else {
            binding.addButton.setOnClickListener {
                onViewClick(it)
                openQuickActions()
            }
        }

        // Stored only after setupList has finished, and setupList uses the local binding instead.
        this.binding = binding

        return binding.root
    }

    private fun setupList(binding: RefreshListBinding2) {
        with(binding.recyclerList) {
            layoutManager = LinearLayoutManager(context)
            adapter = controller.adapter
        }

        controller.listener = listener
        // Seeds the list with a default DashboardViewModel so it has data before the first
        // scheduler emission replaces it.
        controller.setData(DashboardViewModel())

        // Pull-to-refresh goes to the contract. It does not go through onRefresh below, which
        // opens the calendar.
        binding.refreshLayout.setOnRefreshListener { contract.refresh() }
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so the listener is attached at most once while
        // the fragment is visible.
        binding.appBar.removeOnOffsetChangedListener(this)
    }

    override fun onResume() {
        super.onResume()
        binding.appBar.addOnOffsetChangedListener(this)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Swipe refresh works only when the app bar is fully expanded. An offset of -40 from
        // partial collapse disables it, so scrolling back up does not start a refresh.
        binding.refreshLayout.isEnabled = verticalOffset == 0
    }

    override fun onStart() {
        trackFragmentAttached()
        super.onStart()
        // Every subscription is collected in viewStore from BaseFragment, and each handler assumes
        // binding is already set.
        viewStore.addAll(
            contract.progressVisibility().subscribe { show -> binding.progressContainer.visibility = show },
            contract.contentVisibility().subscribe { show -> binding.coordinator.visibility = show },
            contract.refreshing().subscribe { refreshing ->
                binding.refreshLayout.isEnabled = !refreshing
                // This writes the same isEnabled flag as onOffsetChanged, so the next offset
                // change can re-enable swiping during a refresh.
                binding.refreshLayout.isRefreshing = refreshing
            },
            contract.scheduler.subscribe { data ->
                applyResidentName(data)
                // The header and subheader share one visibility value taken from the data.
                applyBannerVisibility(data.bannerVisibility)
                // The balance text comes from the injected cents-currency formatter.
                setTextSafely(binding.headerText, data.formatBalance(currencyFormat))
                // Each emission replaces the controller's whole data set.
                controller.setData(data)
            },
            contract.errors().subscribe { error ->
                error.observe(this::errorDialog)
            },
            contract.paymentRequests().subscribe { startPayment(context) },
            contract.autopayEvents().subscribe {
                // Autopay events and badge counts both send the same scheduled-payment warning
                // action before their own handler runs.
                actionLauncher.launchAction(PaymentsEvents.trackScheduledPaymentWarning().toAction())
                editScheduledPayment(it)
            },
            contract.badgeCounts().subscribe {
                actionLauncher.launchAction(PaymentsEvents.trackScheduledPaymentWarning().toAction())
                setBadgeCount(it)
            },
            contract.autopaySetups().subscribe {
                // Starts a payment with a monthly recurrence, unlike paymentRequests, which passes
                // no frequency.
                startPayment(context, RecurrenceFrequency.MONTHLY)
            },
            contract.scheduledPaymentDetails().subscribe {
                viewScheduledPayment(it)
            },
            contract.tabCounts().subscribe { setTabCount(it) },
            contract.bannerState()
                    .subscribe { setProgressDialogVisible(it, getString(ResourceIds.bannerMessage)) },
            contract.webUrls().subscribe { url ->
                context?.let {
                    // Opening the link and tracking it both happen inside the context check, so no
                    // link-opened action is sent when there is no context.
                    startActivity(
                        com.almedor.resident.activity.WebViewActivity.createIntent(
                            it,
                            url,
                            ResourceIds.webViewTitle
                        )
                    )
                    // Track link open
                    actionLauncher.launchAction(WebsiteEvents.trackLinkOpened().toAction())
                }
            })
    }

    private fun applyResidentName(data: DashboardViewModel) {
        // The string resource comes from the data and has the resident name filled into it.
        setTextSafely(binding.emptyText, getString(data.residentNameResource, data.residentName))
    }

    override fun onEndTimeChanged(violationId: Long) {
        context?.let { startActivity(ViolationActivity.createIntent(it, violationId)) }
    }

    private fun applyBannerVisibility(visibility: Int) {
        listOf(binding.subheaderText, binding.headerText).forEach { view ->
            view.visibility = visibility
        }
    }

    private fun openQuickActions() {
        context?.let {
            // The result comes back through quickActionsLauncher, which maps the code the activity
            // returns.
            val intent = QuickActionsActivity.createIntent(it, contract.location)
            quickActionsLauncher.launch(intent)
        }
    }

    private fun handleSubtitleClick() {
        val phoneNumber = contract.subtitleText
        // Any non-empty subtitle text is used as the SMS recipient, and the method returns early.
        // Otherwise the screen opened depends on contract.isEnabled.
        if (phoneNumber != "") {
            IntentHelper.SmsIntents.sendSms(phoneNumber).launch(callbackHost)
            return
        }

        context?.let {
            if (contract.isEnabled) {
                startActivity(TextMessageFragment.createIntent(it))
            } else {
                startActivity(SavePhoneNumberFragment.createIntent(it))
            }
        }
    }

    private fun dialPhone() {
        // Dials whatever contract.titleText holds.
        IntentHelper.DialIntents.dial(contract.titleText).launch(callbackHost)
    }

    private fun openNewRequest() {
        context?.let { startActivity(NewRequestActivity.createIntent(it)) }
    }

    companion object {
        /**
         * Returns a fresh instance with no arguments.
         */
        fun newInstance() = DashboardFragment()
    }

    override fun onQueryChanged(phoneNumber: String) {
        // Dials the given number through callbackHost, the same path dialPhone uses.
        IntentHelper.DialIntents.dial(phoneNumber).launch(callbackHost)
    }

    override fun onTextEntered(emailAddress: String) {
        // Opens an email composer for the given address through callbackHost.
        IntentHelper.EmailIntents.composeEmail(emailAddress).launch(callbackHost)
    }

    override fun onFileAttached(eventId: String, calendarType: Int, isMaintenanceEvent: Boolean) {
        // Track calendar event view
        actionLauncher.launchAction(CommunityCalendarEvents.trackTappedCalendarEventDashboard().toAction())

        // Track maintenance request if this is a maintenance event
        if (isMaintenanceEvent) {
            // A maintenance event sends a second action after the calendar tap action, so two
            // actions are sent for it.
            actionLauncher.launchAction(RequestRepository.trackMaintenanceRequested().toAction())
        }

        // Open the calendar event
        context?.let {
            // The tracking actions above are sent even when the context is null and nothing opens.
            startActivity(ViewCalendarEventFragment.createIntent(it, eventId, calendarType))
        }
    }

    override fun onStartTimeChanged(requestId: Long) {
        // Opens the request screen for the given id.
        context?.let { startActivity(RequestActivity.createIntent(it, requestId)) }
    }

    override fun onDateSelected(announcementId: Long) {
        // Opens the announcement screen for the given id.
        context?.let { startActivity(ViewAnnouncementFragment.createIntent(it, announcementId)) }
    }

    override fun onRefresh() {
        // This is a list callback that opens the full community calendar. It is not the
        // pull-to-refresh handler.
        actionLauncher.launchAction(CommunityCalendarEvents.trackTappedCalendarViewAllEventsDashboard().toAction())
        context?.let { startActivity(CommunityCalendarFragment.createIntent(it)) }
    }

    override fun onDismiss() {
        actionLauncher.launchAction(RentReportingEvents.trackTappedBanner().toAction())
        // The tap action is tracked first, then an ErrorEvent is dispatched with the rent
        // reporting item and the payment service's current account.
        ErrorEvent(listOf(ResidentItem.RENT_REPORTING), paymentService.currentAccount()).dispatch()
    }
}
