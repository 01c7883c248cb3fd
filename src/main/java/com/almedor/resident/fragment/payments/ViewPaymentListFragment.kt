/*
 * Shows payments as one scrolling list in two sections, scheduled payments first and past
 * transactions second, with a SectionAdapter joining two row adapters. The view model drives it:
 * onCreate asks it to refresh, and onStart subscribes to its streams and then starts it. Each
 * emission goes to a handler that updates an adapter, the empty state, the loading overlay or the
 * host. The host is an activity or parent fragment implementing IParent. It receives counts and
 * summaries, shares the pull-to-refresh callback and is told when loading starts and stops.
 */
package com.almedor.resident.fragment.payments

import app.ui.FileAdapter
import adapter.SectionAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.PaymentTransactionDTO
import com.almedor.resident.data.ScheduledPaymentDTO
import com.almedor.resident.fragment.BaseFragment
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import databinding.PaymentRowBinding
import binding.ScheduledPaymentItemBinding
import app.ui.binding.RecyclerRefreshBinding
import databinding.SectionHeaderBinding
import events.ErrorEvent
import app.listmodels.ListState
import app.listmodels.ApiError
import app.lease.PaymentMethod
import app.lease.TransactionType
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.paging.EndlessScrollListener
import app.payment3.PaymentHistoryView
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringIds
import app.session2.SiteSettingsStorage
import app.util3.UiEventTracker
import app.util3.UiEventTracker.setTextSafely
import app.util3.UiEventTracker.trackViewClick
import app.ui.BindingViewHolder
import app.ui.createBindingHolder
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Date

class ViewPaymentListFragment : BaseFragment() {

    // Data

    private val viewModel: PaymentHistoryView.BasePaymentHistoryView by viewModel()
    /**
     * Injected by Koin; this property is internal rather than private, so other code in the module
     * can read it.
     */
    internal val siteSettings: SiteSettingsStorage by inject()

    private lateinit var binding: RecyclerRefreshBinding
    /**
     * Set in onAttach and cleared in onDetach, so every use goes through a safe call.
     */
    private var parent: IParent? = null
    /**
     * Built in onCreate around the shared layout manager. handleDataNeeded resets it whenever a
     * new load begins, so paging counts start again from the first page.
     */
    private lateinit var scrollListener: EndlessScrollListener
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Read only from the hosting activity's intent in onCreate. setDataLoaded copies it to enable
     * pull-to-refresh after the first load.
     */
    private var hasRefreshableIntent = false
    private var isDataLoaded = false

    // Lifecycle

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both checks run, so when the parent fragment also implements IParent it replaces the
        // activity as the host.
        if (context is IParent) {
            parent = context
        }
        if (parentFragment is IParent) {
            parent = parentFragment as IParent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            val maxRows = args.getInt(PARAM_MAX_PAST_ROWS)
            // A positive count is passed on as a row limit, and zero or a negative count becomes
            // null. For example, newInstance(3) passes 3, while newInstance() has no arguments and
            // skips this call.
            viewModel.setSelectedPosition(if (maxRows > 0) maxRows else null)
        }
        hasRefreshableIntent = activity?.intent?.getBooleanExtra(INTENT_KEY_REFRESHABLE, false) ?: false

        layoutManager = LinearLayoutManager(requireContext())
        scrollListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                viewModel.showEmptyState()
            }
        }
        // This runs before any view exists. Results only reach the screen through the streams
        // subscribed in onStart.
        viewModel.onRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The top and bottom list padding is set to zero while the side padding is kept. Swipe
        // refresh starts disabled, and setDataLoaded turns it on only after a load finishes. The
        // same refresh callback goes to both this layout and the host, so either swipe reloads
        // transactions.
        binding = RecyclerRefreshBinding.inflate(inflater, container, false).apply {
            // List view
            recyclerView.setPadding(recyclerView.paddingLeft, 0, recyclerView.paddingRight, 0)
            recyclerView.setAdapter(sectionAdapter)
            recyclerView.setLayoutManager(layoutManager)
            recyclerView.addOnScrollListener(scrollListener)
            // Swipe view
            refreshLayout.isEnabled = false
            refreshLayout.setOnRefreshListener(viewModel::showTransactions)
            parent?.setOnRefreshListener(viewModel::showTransactions)
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Detaches the shared layout manager so the next view can take it.
        binding.recyclerView.setLayoutManager(null)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        parent = null
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()

        // Each stream feeds one handler. Past and scheduled lists update their sections, the
        // visibility int drives the loading frame, and the count and summary pair go to the host.
        // The boolean toggles the empty state, and errors end loading and open a dialog.
        disposables().addAll(
            viewModel.sortClicks().subscribe { acceptPastList(it) },
            viewModel.filterClicks().subscribe { acceptScheduledList(it) },
            viewModel.exportClicks().subscribe(::setLoadingVisibility),
            viewModel.loadMoreClicks().subscribe { acceptCount(it) },
            viewModel.clearFilters().subscribe { acceptPair(it) },
            viewModel.settingsSource.subscribe { acceptBoolean(it) },
            viewModel.errors.subscribe { applyError(it) }
        )
        // Starting after subscribing means every handler is attached before the view model begins
        // its work.
        viewModel.start()
    }

    // Private

    private val scheduledAdapter = ScheduledPaymentsAdapter(this)
    private val pastAdapter = object : BasePaymentsAdapter<PaymentTransactionDTO>() {
        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: PaymentTransactionDTO) {
            ((holder as? BindingViewHolder)?.binding as? PaymentRowBinding)?.let { view ->
                // details are only reachable for known transaction types
                TransactionType.fromCode(data.journalCode)?.let { transactionType ->
                    view.root.setOnClickListener {
                        trackViewClick(it)
                        val context = view.root.context
                        startActivity(ViewPaymentDetailsFragment.createIntent(context, data.journalId, transactionType))
                    }
                } ?: run {
                    view.root.setOnClickListener {
                        trackViewClick(it)
                    }
                }
                // date information
                data.entryDate?.let { paymentDate ->
                    bindDate(view, paymentDate)
                }
                // primary label-description
                data.journalCodeDisplayName?.let { description ->
                    setTextSafely(view.description, description)
                }
                // secondary label-description
                if (data.journalCode == TransactionType.PMNT.code) {
                    if (data.paymentMethodDisplayName.isNullOrBlank()) {
                        view.subDescription.setVisibility(View.GONE)
                    } else {
                        setTextSafely(view.subDescription, data.paymentMethodDisplayName)
                        view.subDescription.setVisibility(View.VISIBLE)
                    }
                } else {
                    setTextSafely(view.subDescription, data.journalMemo)
                    view.subDescription.setVisibility(View.VISIBLE)
                }
                // amount and status
                bindTransactionAmount(view, data)
                // divider
                updateDivider(view, position)
            }
        }

        // The spoken description is built from the texts already shown in the row, not from the
        // DTO. It falls back to an empty string when the holder is not a payment row.
        override fun describeItem(holder: RecyclerView.ViewHolder, position: Int, item: PaymentTransactionDTO): CharSequence =
            ((holder as? BindingViewHolder)?.binding as? PaymentRowBinding)?.let { view ->
                val description = view.description.text.toString()
                val subDescription = view.subDescription.text.toString()
                val datePrimary = view.datePrimary.text.toString()
                val dateSecondary = view.dateSecondary.text.toString()
                val amount = view.amount.text.toString()
                "$description $subDescription$datePrimary $dateSecondary $amount"
            } ?: ""

    }
    private val sectionAdapter: SectionAdapter = object : SectionAdapter(
        StringIds.section_header, arrayOf(scheduledAdapter, pastAdapter)
    ) {
        override fun onBindSectionHeader(holder: RecyclerView.ViewHolder, section: Int) {
            ((holder as? BindingViewHolder)?.binding as? SectionHeaderBinding)?.let { view ->
                val text = when (section) {
                    0 -> getString(ResourceIds.scheduled_payments)
                    1 -> getString(ResourceIds.past_payments)
                    else -> ""
                }
                setTextSafely(view.title, text)
            }
        }

        override fun onCreateSectionHeaderHolder(itemView: View): RecyclerView.ViewHolder =
            SectionHeaderBinding.bind(itemView).createBindingHolder()
    }

    // Inner class

    abstract inner class BasePaymentsAdapter<T> : FileAdapter<T>(StringIds.payment_row) {
        override fun createViewHolder(view: View): RecyclerView.ViewHolder = PaymentRowBinding.bind(view).createBindingHolder()

        protected fun bindDate(binding: PaymentRowBinding, date: Date) {
            setTextSafely(binding.datePrimary, viewModel.formatStartDate(date))
            setTextSafely(binding.dateSecondary, viewModel.formatEndDate(date))
        }

        protected fun bindTransactionAmount(binding: PaymentRowBinding, paymentTransaction: PaymentTransactionDTO) {
            setTextSafely(binding.amount, viewModel.formatTransactionTitle(paymentTransaction))
            // The view model returns a visibility and a status text. The visibility must be
            // non-null, because the !! throws otherwise.
            viewModel.splitTransaction(paymentTransaction).let { (visibilityInt, memo) ->
                binding.status.setVisibility(visibilityInt!!)
                setTextSafely(binding.status, memo)
            }
        }

        protected fun bindScheduledAmount(binding: PaymentRowBinding, scheduledPayment: ScheduledPaymentDTO, paymentMethodType: PaymentMethod?) {
            setTextSafely(binding.amount, viewModel.formatScheduledPayment(scheduledPayment, paymentMethodType))
            viewModel.splitScheduledPayment(scheduledPayment).let { (visibilityInt, memo) ->
                binding.status.setVisibility(visibilityInt!!)
                setTextSafely(binding.status, memo)
            }
        }

        protected fun updateDivider(binding: PaymentRowBinding, position: Int) {
            // The divider is hidden only under this adapter's last row. For example, with 5 items,
            // position 4 hides it and positions 0 to 3 show it.
            binding.divider.setVisibility(if (itemCount - 1 == position) View.GONE else View.VISIBLE)
        }
    }

    // The scheduled rows (ScheduledPaymentsAdapter binds them with these, in this fragment's scope).
    internal fun ScheduledPaymentItemBinding.bindDate(date: Date) =
        setTextSafely(dateText, "${viewModel.formatStartDate(date)} ${viewModel.formatEndDate(date)}")

    internal fun ScheduledPaymentItemBinding.bindPaymentMethod(payment: ScheduledPaymentDTO, method: PaymentMethod?) {
        setTextSafely(amountText, viewModel.formatScheduledPayment(payment, method))
        setTextSafely(payeeText, payment.payeeName)
    }

    /** The first row is the next payment: its title reads as such. */
    internal fun ScheduledPaymentItemBinding.bindPosition(position: Int) {
        titleText.isActivated = position == 0
    }

    // region Public

    interface IParent {
        fun updatePaymentSummary(pair: Pair<CharSequence?, Int?>)
        fun updatePaymentCount(count: Int)
        fun setOnRefreshListener(onRefresh: (SwipyRefreshLayoutDirection) -> Unit)
        fun loadingSubject(): BehaviorSubject<Boolean>?
    }

    companion object {
        // Data
        private const val PARAM_MAX_PAST_ROWS = "maxPastRows"
        private const val INTENT_KEY_REFRESHABLE = "refreshable"

        // static
        fun createIntent(context: Context): Intent {
            val fragName = ViewPaymentListFragment::class.java.getName()
            val title = context.getString(ResourceIds.payments_activity_title)
            return FragmentActivity.createIntent(
                context, fragName, title, analyticsScreen = "Payments - Activity list"
            ).apply {
                putExtra(INTENT_KEY_REFRESHABLE, true)
            }
        }

        fun newInstance() = ViewPaymentListFragment()

        /**
         * The embedded variant limits past rows through the fragment arguments. Refreshability is
         * still decided from the activity intent in onCreate.
         */
        fun newInstance(maxPastRows: Int) =
            ViewPaymentListFragment().apply {
                arguments = Bundle().apply {
                    putInt(PARAM_MAX_PAST_ROWS, maxPastRows)
                    putBoolean(INTENT_KEY_REFRESHABLE, false)
                }
            }
    }

    // Private

    private fun setDataLoaded(value: Boolean) {
        // Passing true enables swipe refresh as far as the intent allows and stops any running
        // spinner. Passing false only records the flag.
        isDataLoaded = value
        if (value) {
            binding.refreshLayout.isEnabled = hasRefreshableIntent
            binding.refreshLayout.setRefreshing(false)
        }
    }

    private fun handleDataNeeded(loading: Boolean) {
        // A new load restarts endless-scroll paging, and a finished load marks the data as loaded.
        // Either way the host's loading subject gets the same value.
        if (loading) {
            scrollListener.reset()
        } else {
            setDataLoaded(true)
        }
        parent?.loadingSubject()?.onNext(loading)
    }

    internal fun setLoadingVisibility(visibility: Int) {
        // The value comes from exportClicks and is passed straight through as a View visibility
        // constant.
        binding.frame.setVisibility(visibility)
    }

    private fun showEmptyState() {
        // The icon and both texts are set each time the empty state is shown, then the layout is
        // made visible.
        binding.includedLayout.iconView.setImageResource(DrawableIds.ic_payments_empty)
        setTextSafely(binding.includedLayout.primaryText, getString(ResourceIds.no_payments_title))
        setTextSafely(binding.includedLayout.secondaryText, getString(ResourceIds.no_payments_message))

        binding.includedLayout.root.setVisibility(View.VISIBLE)
    }

    private fun hideEmptyState() {
        binding.includedLayout.root.setVisibility(View.GONE)
    }

    // region Behaviors

    private fun acceptBoolean(value: Boolean): Unit =
        if (value) {
            showEmptyState()
        } else {
            hideEmptyState()
        }

    private fun acceptCount(item: Int) {
        parent?.updatePaymentCount(item)
    }

    private fun acceptPair(item: Pair<CharSequence?, Int?>) {
        parent?.updatePaymentSummary(item)
    }

    private fun acceptScheduledList(item: ListState): Unit {
        handleDataNeeded(item.isLoading)
        // The loading state is updated even with no view. The section is only updated while a root
        // view exists for applyListState.
        view?.let { rootView ->
            sectionAdapter.applyListState(scheduledAdapter, item, rootView)
        }
    }

    private fun acceptPastList(item: ListState): Unit {
        handleDataNeeded(item.isLoading)
        view?.let { rootView ->
            sectionAdapter.applyListState(pastAdapter, item, rootView)
        }
    }

    private fun applyError(item: ErrorEvent<ApiError>): Unit {
        // Marking the data as loaded first stops the refresh spinner, so the error dialog does not
        // leave the list stuck refreshing.
        setDataLoaded(true)
        item.handle(ErrorDialogHandler(this))
    }
    // endregion

}
