package com.almedor.resident.fragment.payments

import app.util3.UiEventTracker
import accounts.AccountStore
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
import com.google.android.material.appbar.AppBarLayout
import dashboard.PaymentsDashboardContract
import dashboard.hasItems
import databinding.FragmentPaymentsDashboardBinding
import events.LinkEvents
import events.PaymentEvents
import app.analytics2.RentReportingEvents
import features.Feature
import host.DashboardViewHost
import host.PaymentsDashboardCallbacks
import host.showUpgradeDialog
import app.listmodels.EmptyListViewModel
import navigation.Navigator
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import refresh.RefreshEvent
import requests.FeatureRequest
import requests.PaymentSetupRequest
import res.Dimens
import res.Ids
import res.Layouts
import res.Strings
import res.Styles
import app.lease.RecurrenceFrequency
import text.buildHighlightedText
import tracking.AnalyticsTracker
import java.text.DateFormat

class PaymentsDashboardFragment :
    BaseFragment(),
    ViewPaymentListFragment.IParent,
    PaymentsDashboardCallbacks,
    DashboardViewHost,
    AppBarLayout.f_2 {

    override var dialog: MaterialDialog? = null
    private lateinit var mBinding: FragmentPaymentsDashboardBinding
    private val dataTable2Controller = DataTable2Controller()
    private val dataTableController = DataTableController(false, Dimens.dataTableSpacing, Styles.dataTableStyle)
    private val lazyDateFormat: Lazy<DateFormat> = inject(named("dateShortMonthDayYear"))
    private val analyticsTracker: Lazy<AnalyticsTracker> = inject()
    private val accountStore: Lazy<AccountStore> = inject()
    /**
     * Property initializers run in declaration order, so this has to stay below lazyDateFormat.
     * Reading it here resolves the injected format once, when the fragment is constructed, and
     * displayDateFormat always returns that same instance.
     */
    private val dateFormat = getDateFormatValue()

    override val viewModel: PaymentsDashboardContract.ViewModel by viewModel()
    override val layoutId: Int = Layouts.fragmentPaymentsDashboard
    override val navigator: Navigator by inject()

    // The payment list header and its divider are only shown while one of the lists has items.
    override var visibilityState: Pair<EmptyListViewModel, EmptyListViewModel> =
        EmptyListViewModel() to EmptyListViewModel()
        set(value) {
            field = value
            val visibility = if (value.hasItems()) View.VISIBLE else View.GONE
            mBinding.paymentListHeader.viewAllButton.visibility = visibility
            mBinding.paymentListDivider.visibility = visibility
        }

    override val dashboardState: xd.a_2<Boolean> = xd.a_2.create()

    override val displayDateFormat: DateFormat
        get() = dateFormat

    override fun setOnRefreshListener(onRefresh: (RefreshEvent) -> Unit) {
        // The caller's listener runs first, and then the view model reloads. Both happen on every
        // swipe.
        mBinding.refreshLayout.setOnRefreshListener {
            onRefresh(it)
            viewModel.refresh()
        }
    }

    override fun setSectionHeight(value: Int) {
        val sectionSpacer = mBinding.sectionSpacer
        val layoutParams = sectionSpacer.layoutParams
        layoutParams.height = value
        sectionSpacer.layoutParams = layoutParams
    }

    override fun k(appBarLayout: AppBarLayout?, offset: Int) {
        // Pull-to-refresh works only while the offset is exactly 0. Any other offset turns it off
        // until the next callback reports 0 again.
        mBinding.refreshLayout.isEnabled = offset == 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts in onCreate rather than onCreateView, so it runs once per fragment
        // instance and not each time the view is recreated.
        viewModel.load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mBinding is lateinit and first assigned here. Any setter or update that touches it
        // before this point throws UninitializedPropertyAccessException.
        mBinding = FragmentPaymentsDashboardBinding.inflate(inflater, container, false)
        setupPaymentListFragment(mBinding)
        setupDataTable2View(mBinding)
        setupDataTableView(mBinding)
        mBinding.payButton.setOnClickListener { onPayClick(it) }
        mBinding.secondaryPayButton.setOnClickListener { onSecondaryPayClick(it) }
        mBinding.historySection.setOnClickListener { onHistoryClick(it) }
        mBinding.rentReportingCard.root.setOnClickListener { onRentReportingClick(it) }
        val textView = mBinding.rentReportingCard.descriptionText
        // This is null when the fragment has no context, and that null is passed on as the
        // description.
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
        // The swipe starts disabled. updateRefreshState(false) or a zero offset turns it on later.
        mBinding.refreshLayout.isEnabled = false
        return mBinding.root
    }

    override fun onPause() {
        super.onPause()
        mBinding.appBarLayout.y(this)
    }

    override fun onResume() {
        super.onResume()
        mBinding.appBarLayout.d(this)
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // These subscriptions are made in onStart, after onCreateView, so every handler can rely
        // on mBinding being set.
        disposables.addAll(
            viewModel.subtitle().subscribe { updateSubtitle(it) },
            viewModel.payButtonsVisibility().subscribe { updateButtonsVisibility(it) },
            viewModel.sectionOneVisibility().subscribe { updateSectionOneVisibility(it) },
            viewModel.historyVisibility().subscribe { updateSectionTwoVisibility(it) },
            viewModel.rentReportingVisibility().subscribe { updateSectionThreeVisibility(it) },
            viewModel.upcomingPayments().subscribe { updateUpcomingPayments(it) },
            viewModel.emptyStateVisibility().subscribe { updateEmptyStateVisibility(it) },
            viewModel.totalText().subscribe { updateTotalText(it) },
            viewModel.rentPayments().subscribe { updateRentPayments(it) },
            viewModel.iconResource().subscribe { updateIconResource(it) },
            viewModel.sectionFourVisibility().subscribe { updateSectionFourVisibility(it) },
            viewModel.featureRequests().subscribe { handleActionEvent(it) },
            viewModel.pelnoLinRequests().subscribe { openPelnoLin(it) },
            viewModel.scheduledPaymentSelections().subscribe { handleScheduledPaymentSelected(it) },
            viewModel.scheduledPaymentIdSelections().subscribe { handleIntegerSelected(it) },
            viewModel.monthlyPelnoLinRequests().subscribe { openMonthlyPelnoLin(it) },
            viewModel.scheduledPaymentEdits().subscribe { handleScheduledPaymentEdit(it) },
            viewModel.scheduledPaymentIdEdits().subscribe { handleCountSelected(it) },
            viewModel.upgradeDialogVisibility().subscribe { handleBooleanStatus(it) },
            dashboardState.subscribe(::updateRefreshState),
            viewModel.urlRequests().subscribe { openUrl(it) }
        )
    }

    companion object {
        fun newInstance(): PaymentsDashboardFragment {
            return PaymentsDashboardFragment()
        }
    }

    private fun setupDataTableView(binding: FragmentPaymentsDashboardBinding) {
        binding.rentPaymentsList.layoutManager = LinearLayoutManager(binding.root.context)
        binding.rentPaymentsList.adapter = dataTableController.adapter
        // An empty initial list gives the adapter valid data before the view model emits anything.
        dataTableController.setData(listOf())
    }

    private fun setupPaymentListFragment(binding: FragmentPaymentsDashboardBinding) {
        // After recreation the restored child fragment is reused, so a second list fragment is not
        // created.
        val paymentsFragment = childFragmentManager.findFragmentById(Ids.paymentListContainer)
            ?: ViewPaymentListFragment.newInstance(3)
        childFragmentManager.p().o(Ids.paymentListContainer, paymentsFragment).f()
        binding.paymentListHeader.viewAllButton.setOnClickListener { openPaymentList(it) }
    }

    private fun updateRefreshState(isRefreshing: Boolean) {
        // While refreshing, the content is hidden behind the loading view and the swipe is
        // disabled, so a second refresh can't start from the gesture.
        if (isRefreshing) {
            mBinding.contentView.visibility = View.GONE
            mBinding.loadingView.visibility = View.VISIBLE
            mBinding.refreshLayout.isEnabled = false
            mBinding.refreshLayout.setRefreshing(true)
        } else {
            // The spinner stops before the swipe is re-enabled and the content is shown again.
            mBinding.refreshLayout.setRefreshing(false)
            mBinding.refreshLayout.isEnabled = true
            mBinding.loadingView.visibility = View.GONE
            mBinding.contentView.visibility = View.VISIBLE
        }
    }

    private fun setupDataTable2View(binding: FragmentPaymentsDashboardBinding) {
        binding.upcomingPaymentsList.layoutManager = LinearLayoutManager(binding.root.context)
        binding.upcomingPaymentsList.adapter = dataTable2Controller.adapter
        // An empty initial list gives the adapter valid data before the first emission.
        dataTable2Controller.setData(listOf())
    }

    private fun getAnalyticsTracker(): AnalyticsTracker {
        return analyticsTracker.value
    }

    private fun openPaymentList(view: View) {
        UiEventTracker.onViewClick(view)
        // This does nothing if the fragment is detached.
        context?.also { context: Context -> startActivity(ViewPaymentListFragment.createIntent(context)) }
    }

    private fun getAccountStore(): AccountStore {
        return accountStore.value
    }

    private fun onPayClick(view: View) {
        UiEventTracker.onViewClick(view)
        getAnalyticsTracker().track(PaymentEvents.payClicked().eventName)
        viewModel.onPayClicked()
    }

    private fun onSecondaryPayClick(view: View) {
        UiEventTracker.onViewClick(view)
        getAnalyticsTracker().track(PaymentEvents.secondaryPayClicked().eventName)
        viewModel.onSecondaryPayClicked()
    }

    private fun onHistoryClick(view: View) {
        UiEventTracker.onViewClick(view)
        viewModel.onHistoryClicked()
    }

    private fun onRentReportingClick(view: View) {
        UiEventTracker.onViewClick(view)
        getAnalyticsTracker().track(RentReportingEvents.cardClicked().eventName)
        // The request carries the account that is current at click time.
        FeatureRequest(
            listOf(Feature.RENT_REPORTING), getAccountStore().currentAccount()
        ).send()
    }

    private fun onManageClick(view: View) {
        UiEventTracker.onViewClick(view)
        viewModel.onManageClicked()
    }

    private fun getDateFormatValue(): DateFormat {
        return lazyDateFormat.value
    }

    private fun updateSubtitle(description: String?) {
        UiEventTracker.setTextSafely(mBinding.subtitleText, description)
    }

    private fun updateUpcomingPayments(list: List<ScheduledPaymentDTO>) {
        dataTable2Controller.setData(list)
    }

    private fun updateEmptyStateVisibility(visibility: Int) {
        mBinding.emptyStateView.visibility = visibility
    }

    private fun updateTotalText(description: Int) {
        // The value is an Int, passed straight through as given.
        UiEventTracker.setTextSafely(mBinding.totalText, description)
    }

    private fun updateRentPayments(list: List<ScheduledPaymentDTO>) {
        dataTableController.setData(list)
    }

    private fun updateIconResource(visibility: Int) {
        // The value is used as a drawable resource id, despite the parameter name.
        mBinding.iconImage.setImageResource(visibility)
    }

    private fun updateButtonsVisibility(visibility: Int) {
        // Both pay buttons always share one visibility value.
        listOf(mBinding.payButton, mBinding.secondaryPayButton).forEach {
            it.visibility = visibility
        }
    }

    private fun updateSectionFourVisibility(visibility: Int) {
        mBinding.sectionFour.visibility = visibility
    }

    private fun handleActionEvent(event: FeatureRequest) {
        event.handle(::startActivity)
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
            // The event is tracked only when a context exists and the web view was started.
            getAnalyticsTracker().track(LinkEvents.linkOpened().eventName)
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

    private fun openPelnoLin(it: PaymentSetupRequest) {
        showPelnoLin(context)
    }

    private fun openMonthlyPelnoLin(it: PaymentSetupRequest) {
        // This is the same setup as openPelnoLin, but with a monthly recurrence. The request
        // value itself is not read.
        showPelnoLin(context, RecurrenceFrequency.MONTHLY)
    }

    private fun handleScheduledPaymentSelected(it: ScheduledPaymentDTO) {
        // Selecting by object and selecting by id both track the same click event. The edit paths
        // track nothing.
        getAnalyticsTracker().track(PaymentEvents.scheduledPaymentClicked().eventName)
        onScheduledPaymentSelected(it)
    }

    private fun handleScheduledPaymentEdit(it: ScheduledPaymentDTO) {
        onScheduledPaymentEdit(it)
    }

    private fun handleIntegerSelected(it: Int) {
        getAnalyticsTracker().track(PaymentEvents.scheduledPaymentClicked().eventName)
        onPageSelected(it)
    }

    private fun handleCountSelected(it: Int) {
        onCountSelected(it)
    }

    private fun handleBooleanStatus(it: Boolean) {
        // The flag and the status message are passed through together.
        showUpgradeDialog(it, getString(Strings.statusMessage))
    }
}
