/*
 * Drives the payments dashboard screen: it inflates the view binding, wires buttons to analytics
 * events and view model actions, and hosts a child payment list and two data tables. In onStart it
 * subscribes to many view model streams, and each is routed to a small method that updates one
 * view or opens another screen. Every updater goes through mBinding, so streams must not deliver
 * before onCreateView has run. Pull-to-refresh is switched on and off both by the app bar offset
 * and by dashboardState, which also toggles between the loading and content views.
 */
package com.almedor.resident.fragment.payments

import app.util3.UiEventTracker
import publishers.ResidentTopicsPublisher as AccountStore
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.activity.WebViewActivity
import com.almedor.resident.data.ScheduledPaymentDTO
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.view.epoxy.controllers.DataTable2Controller
import com.almedor.resident.view.epoxy.controllers.DataTableController
import app.viewmodel.CellValueProvider
import com.almedor.resident.fragment.dashboard.editScheduledPayment
import com.google.android.material.appbar.AppBarLayout
import app.payment3.PaymentView.PaymentViewBase
import app.core.ActionLauncher as AnalyticsTracker
import app.analytics2.PaymentsEvents
import app.listmodels.ApiError
import events.ErrorEvent
import io.reactivex.rxjava3.subjects.BehaviorSubject
import dashboard.hasItems
import databinding.FragmentPaymentsDashboardBinding
import app.analytics2.RentReportingEvents
import app.subscription.ResidentItem as Feature
import host.DashboardViewHost
import host.PaymentsDashboardCallbacks
import dialogs.setProgressDialogVisible as showUpgradeDialog
import app.listmodels.EmptyListViewModel
import app.core.MainNavigationManager as Navigator
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as RefreshEvent
import events.ErrorEvent as FeatureRequest
import res.Dimens
import res.Ids
import res.Layouts
import res.Strings
import res.Styles
import app.lease.RecurrenceFrequency
import text.buildHighlightedText
import java.text.DateFormat

class PaymentsDashboardFragment :
    BaseFragment(),
    ViewPaymentListFragment.IParent,
    PaymentsDashboardCallbacks,
    DashboardViewHost,
    AppBarLayout.OnOffsetChangedListener {

    override var dialog: MaterialDialog? = null
    /**
     * Assigned in onCreateView; any updater, setter or refresh hook that runs earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: FragmentPaymentsDashboardBinding
    /**
     * Both table controllers outlive the view; the setup methods attach their adapters to fresh
     * RecyclerViews and reset the data to an empty list.
     */
    private val dataTable2Controller = DataTable2Controller()
    private val dataTableController = DataTableController(false, Dimens.dataTableSpacing, Styles.dataTableStyle)
    /**
     * The Koin qualifier picks which DateFormat binding is injected; resolution waits until value
     * is first read.
     */
    private val lazyDateFormat: Lazy<DateFormat> = inject(named("dateShortMonthDayYear"))
    private val analyticsTracker: Lazy<AnalyticsTracker> = inject()
    private val accountStore: Lazy<AccountStore> = inject()
    /**
     * Forces lazyDateFormat while the fragment is being constructed, which works only because
     * property initializers run top to bottom and lazyDateFormat is declared above.
     */
    private val dateFormat = getDateFormatValue()

    override val viewModel: PaymentViewBase by viewModel()
    override val layoutId: Int = Layouts.fragmentPaymentsDashboard
    override val navigator: Navigator by inject()

    // The payment list header and its divider are only shown while one of the lists has items.
    override var visibilityState: Pair<EmptyListViewModel, EmptyListViewModel> =
        EmptyListViewModel() to EmptyListViewModel()
        set(value) {
            field = value
            // Assigning the initial pair does not run this setter, so the header keeps its layout
            // visibility until the first assignment; any assignment before onCreateView fails on
            // mBinding.
            val visibility = if (value.hasItems()) View.VISIBLE else View.GONE
            mBinding.paymentListHeader.viewAllButton.visibility = visibility
            mBinding.paymentListDivider.visibility = visibility
        }

    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so the onStart
     * subscription immediately gets the current refresh state; it emits nothing until the first
     * onNext.
     */
    override val dashboardState: BehaviorSubject<Boolean> = BehaviorSubject.create()

    override val displayDateFormat: DateFormat
        get() = dateFormat

    override fun setOnRefreshListener(onRefresh: (RefreshEvent) -> Unit) {
        // Forwards the swipe direction, then asks the view model to show progress; needs mBinding,
        // so call it only after onCreateView.
        mBinding.refreshLayout.setOnRefreshListener {
            onRefresh(it)
            viewModel.showProgress()
        }
    }

    override fun setSectionHeight(value: Int) {
        val sectionSpacer = mBinding.sectionSpacer
        val layoutParams = sectionSpacer.layoutParams
        // Reassigning layoutParams is what makes the view lay itself out again; changing height on
        // the shared object alone does not.
        layoutParams.height = value
        sectionSpacer.layoutParams = layoutParams
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        // Offset 0 means the app bar is fully expanded; at, for example, -120 it is partly
        // collapsed and the swipe is disabled so the gesture scrolls instead.
        mBinding.refreshLayout.isEnabled = offset == 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, before any view exists, so a view recreated after
        // returning from the back stack does not trigger a new refresh here.
        viewModel.onRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment returns the root and the framework adds it to
        // the container.
        mBinding = FragmentPaymentsDashboardBinding.inflate(inflater, container, false)
        setupPaymentListFragment(mBinding)
        setupDataTable2View(mBinding)
        setupDataTableView(mBinding)
        mBinding.payButton.setOnClickListener { onPayClick(it) }
        mBinding.secondaryPayButton.setOnClickListener { onSecondaryPayClick(it) }
        mBinding.historySection.setOnClickListener { onHistoryClick(it) }
        mBinding.rentReportingCard.root.setOnClickListener { onRentReportingClick(it) }
        val textView = mBinding.rentReportingCard.descriptionText
        // Null when the fragment has no context, and that null is passed on to setTextSafely; the
        // first list holds the highlight and link strings, the second only the link string.
        val description = context?.let { context ->
            context.buildHighlightedText(
                getString(Strings.rentReportingDescription),
                listOf(Strings.rentReportingHighlight, Strings.rentReportingLink).map {
                    getString(it)
                },
                listOf(Strings.rentReportingLink).map {
                    getString(it)
                }
            )
        }
        UiEventTracker.setTextSafely(textView, description)
        mBinding.manageButton.setOnClickListener { onManageClick(it) }
        // Stays off until dashboardState emits false or the app bar reports offset 0.
        mBinding.refreshLayout.isEnabled = false
        return mBinding.root
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume so the fragment is never added to the app bar
        // twice.
        mBinding.appBarLayout.removeOnOffsetChangedListener(this)
    }

    override fun onResume() {
        super.onResume()
        mBinding.appBarLayout.addOnOffsetChangedListener(this)
    }

    override fun onStart() {
        // Tracked before super.onStart, ahead of every subscription below.
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // Each disposable is collected by disposables(); a stream's name does not always match its
        // handler, so follow the handler. The two ofType streams drop anything that is not a
        // ScheduledPaymentDTO.
        disposables().addAll(
            viewModel.observeBalance().subscribe { updateSubtitle(it) },
            viewModel.observeLoading().subscribe { updateButtonsVisibility(it) },
            viewModel.observeSuccess().subscribe { updateSectionOneVisibility(it) },
            viewModel.observeNavigation().subscribe { updateSectionTwoVisibility(it) },
            viewModel.observeDialog().subscribe { updateSectionThreeVisibility(it) },
            viewModel.observeSubtitle().subscribe { updateUpcomingPayments(it) },
            viewModel.observeAutoPay().subscribe { updateEmptyStateVisibility(it) },
            viewModel.observeError().subscribe { updateTotalText(it) },
            viewModel.observeMethods().subscribe { updateRentPayments(it) },
            viewModel.observeDueDate().subscribe { updateIconResource(it) },
            viewModel.observeTitle().subscribe { updateSectionFourVisibility(it) },
            viewModel.refreshSignal.subscribe { handleActionEvent(it) },
            viewModel.getAccountStatus().subscribe { openPaymentForm(it) },
            viewModel.getSessionEvents().ofType(ScheduledPaymentDTO::class.java).subscribe { handleScheduledPaymentSelected(it) },
            viewModel.getNavigationEvents().subscribe { handleIntegerSelected(it) },
            viewModel.getDismissEvents().subscribe { openMonthlyPaymentForm(it) },
            viewModel.getPaymentHistory().ofType(ScheduledPaymentDTO::class.java).subscribe { handleScheduledPaymentEdit(it) },
            viewModel.getErrorEvents().subscribe { handleCountSelected(it) },
            viewModel.getLoadEvents().subscribe { handleBooleanStatus(it) },
            dashboardState.subscribe(::updateRefreshState),
            viewModel.sessionEventsState.subscribe { openUrl(it) }
        )
    }

    companion object {
        /**
         * Takes no arguments and sets no Bundle.
         */
        fun newInstance(): PaymentsDashboardFragment {
            return PaymentsDashboardFragment()
        }
    }

    private fun setupDataTableView(binding: FragmentPaymentsDashboardBinding) {
        binding.rentPaymentsList.layoutManager = LinearLayoutManager(binding.root.context)
        binding.rentPaymentsList.adapter = dataTableController.adapter
        dataTableController.setData(listOf())
    }

    private fun setupPaymentListFragment(binding: FragmentPaymentsDashboardBinding) {
        // Reuses a child fragment already in the container, such as one restored after a
        // configuration change, so a second instance is not created; the replace still commits
        // either way.
        val paymentsFragment = childFragmentManager.findFragmentById(Ids.paymentListContainer)
            ?: ViewPaymentListFragment.newInstance(3)
        childFragmentManager.beginTransaction().replace(Ids.paymentListContainer, paymentsFragment).commit()
        binding.paymentListHeader.viewAllButton.setOnClickListener { openPaymentList(it) }
    }

    internal fun updateRefreshState(isRefreshing: Boolean) {
        // true hides the content, shows loadingView and the spinner and blocks swiping; false
        // reverses each step and re-enables swiping whatever the app bar offset, until the next
        // offset change.
        if (isRefreshing) {
            mBinding.contentView.visibility = View.GONE
            mBinding.loadingView.visibility = View.VISIBLE
            mBinding.refreshLayout.isEnabled = false
            mBinding.refreshLayout.setRefreshing(true)
        } else {
            mBinding.refreshLayout.setRefreshing(false)
            mBinding.refreshLayout.isEnabled = true
            mBinding.loadingView.visibility = View.GONE
            mBinding.contentView.visibility = View.VISIBLE
        }
    }

    private fun setupDataTable2View(binding: FragmentPaymentsDashboardBinding) {
        binding.upcomingPaymentsList.layoutManager = LinearLayoutManager(binding.root.context)
        binding.upcomingPaymentsList.adapter = dataTable2Controller.adapter
        dataTable2Controller.setData(listOf())
    }

    private fun getAnalyticsTracker(): AnalyticsTracker {
        return analyticsTracker.value
    }

    private fun openPaymentList(view: View) {
        UiEventTracker.onViewClick(view)
        // Does nothing when the fragment has no context.
        context?.also { context: Context -> startActivity(ViewPaymentListFragment.createIntent(context)) }
    }

    private fun getAccountStore(): AccountStore {
        return accountStore.value
    }

    private fun onPayClick(view: View) {
        UiEventTracker.onViewClick(view)
        // The event is logged before the view model call, so it is recorded even if that call
        // fails.
        getAnalyticsTracker().launchAction(PaymentsEvents.INSTANCE.startOneTimePayment)
        viewModel.disableAutoPay()
    }

    private fun onSecondaryPayClick(view: View) {
        UiEventTracker.onViewClick(view)
        getAnalyticsTracker().launchAction(PaymentsEvents.INSTANCE.startAutopay)
        viewModel.enableAutoPay()
    }

    private fun onHistoryClick(view: View) {
        UiEventTracker.onViewClick(view)
        viewModel.clearErrors()
    }

    private fun onRentReportingClick(view: View) {
        UiEventTracker.onViewClick(view)
        getAnalyticsTracker().launchAction(RentReportingEvents.INSTANCE.tappedBanner)
        // Builds a request holding a one-element feature list and the store's current account,
        // then sends it.
        FeatureRequest(
            listOf(Feature.RENT_REPORTING), getAccountStore().currentAccount()
        ).send()
    }

    private fun onManageClick(view: View) {
        UiEventTracker.onViewClick(view)
        viewModel.toggleExpanded()
    }

    private fun getDateFormatValue(): DateFormat {
        return lazyDateFormat.value
    }

    private fun updateSubtitle(description: String?) {
        UiEventTracker.setTextSafely(mBinding.subtitleText, description)
    }

    /**
     * The stream must emit pairs of CellValueProvider; generics are erased, so a wrong element
     * type surfaces later as a ClassCastException when the controller reads it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun updateUpcomingPayments(list: List<Any>) {
        dataTable2Controller.setData(list as List<Pair<CellValueProvider, CellValueProvider>>)
    }

    private fun updateEmptyStateVisibility(visibility: Int) {
        mBinding.emptyStateView.visibility = visibility
    }

    private fun updateTotalText(description: Int) {
        // description is a string resource id; getString throws Resources.NotFoundException for an
        // id that does not exist.
        UiEventTracker.setTextSafely(mBinding.totalText, getString(description))
    }

    @Suppress("UNCHECKED_CAST")
    private fun updateRentPayments(list: List<Any>) {
        dataTableController.setData(list as List<CellValueProvider>)
    }

    private fun updateIconResource(visibility: Int) {
        // The value is passed straight through as a drawable resource id.
        mBinding.iconImage.setImageResource(visibility)
    }

    private fun updateButtonsVisibility(visibility: Int) {
        // Both pay buttons always share a single visibility value.
        listOf(mBinding.payButton, mBinding.secondaryPayButton).forEach {
            it.visibility = visibility
        }
    }

    private fun updateSectionFourVisibility(visibility: Int) {
        mBinding.sectionFour.visibility = visibility
    }

    @Suppress("UNCHECKED_CAST")
    private fun handleActionEvent(event: Any) {
        (event as? ErrorEvent<ApiError>)?.handle(ErrorDialogHandler(this))
    }

    private fun openUrl(url: String) {
        context?.also { context ->
            startActivity(
                WebViewActivity.createIntent(
                    context,
                    url,
                    Strings.webViewTitle
                )
            )
            // Logged only after the web view is started, and only when a context exists.
            getAnalyticsTracker().launchAction(PaymentsEvents.INSTANCE.createEvent("Open link"))
        }
    }

    private fun updateSectionOneVisibility(visibility: Int) {
        mBinding.sectionOne.visibility = visibility
    }

    private fun updateSectionTwoVisibility(visibility: Int) {
        mBinding.historySection.visibility = visibility
    }

    private fun updateSectionThreeVisibility(visibility: Int) {
        mBinding.rentReportingCard.root.visibility = visibility
    }

    private fun openPaymentForm(it: Unit) {
        // The Unit emission only triggers the form; no recurrence argument is passed, unlike
        // openMonthlyPaymentForm.
        showPaymentForm(context)
    }

    private fun openMonthlyPaymentForm(it: Unit) {
        // This is the same setup as openPaymentForm, but with a monthly recurrence. The request
        // value itself is not read.
        showPaymentForm(context, RecurrenceFrequency.MONTHLY)
    }

    private fun handleScheduledPaymentSelected(it: ScheduledPaymentDTO) {
        // Logs the scheduled-payment warning event, then opens the editor, whereas
        // handleScheduledPaymentEdit opens it without logging.
        getAnalyticsTracker().launchAction(PaymentsEvents.INSTANCE.scheduledPaymentWarning)
        editScheduledPayment(it)
    }

    private fun handleScheduledPaymentEdit(it: ScheduledPaymentDTO) {
        editScheduledPayment(it)
    }

    private fun handleIntegerSelected(it: Int) {
        // The emitted number is not read; only the warning event and the list screen follow.
        getAnalyticsTracker().launchAction(PaymentsEvents.INSTANCE.scheduledPaymentWarning)
        // Several are scheduled: the history lists them to pick from.
        context?.also { startActivity(ViewPaymentListFragment.createIntent(it)) }
    }

    private fun handleCountSelected(it: Int) {
        // The count is not read; the list screen opens only when a context exists.
        context?.also { startActivity(ViewPaymentListFragment.createIntent(it)) }
    }

    private fun handleBooleanStatus(it: Boolean) {
        // Passes the emitted flag together with the resolved status message string.
        showUpgradeDialog(it, getString(Strings.statusMessage))
    }
}
