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
import app.ui.binding.RecyclerRefreshBinding
import databinding.SectionHeaderBinding
import events.ErrorEvent
import app.listmodels.ListState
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
import viewholder.createBindingHolder
import xd.a_2
import java.util.Date

class ViewPaymentListFragment : BaseFragment() {

    // Data

    private val viewModel: PaymentHistoryView.Presenter by viewModel()
    private val siteSettings: SiteSettingsStorage by inject()

    private lateinit var binding: RecyclerRefreshBinding
    private var parent: IParent? = null
    private lateinit var scrollListener: EndlessScrollListener
    private lateinit var layoutManager: LinearLayoutManager

    private var hasRefreshableIntent = false
    private var isDataLoaded = false

    // Lifecycle

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IParent) {
            parent = context
        }
        // If both the host activity and the parent fragment implement IParent, the parent fragment
        // wins because it is checked second.
        if (parentFragment is IParent) {
            parent = parentFragment as IParent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            val maxRows = args.getInt(PARAM_MAX_PAST_ROWS)
            // getInt returns 0 for a missing key, so an absent, zero or negative value is passed
            // as null.
            viewModel.setMaxPastRows(if (maxRows > 0) maxRows else null)
        }
        // This is read from the host activity's intent, not from arguments; createIntent sets it
        // to true.
        hasRefreshableIntent = activity?.intent?.getBooleanExtra(INTENT_KEY_REFRESHABLE, false) ?: false

        layoutManager = LinearLayoutManager(requireContext())
        // Created once per fragment instance and reused each time the view is recreated.
        scrollListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                viewModel.loadNextPage()
            }
        }
        // Runs once per fragment instance, unlike start(), which runs on every onStart.
        viewModel.initialize()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerRefreshBinding.inflate(inflater, container, false).apply {
            // List view
            recyclerView.setPadding(recyclerView.paddingLeft, 0, recyclerView.paddingRight, 0)
            recyclerView.setAdapter(sectionAdapter)
            recyclerView.setLayoutManager(layoutManager)
            recyclerView.o(scrollListener)
            // Swipe view
            swipeRefresh.isEnabled = false
            swipeRefresh.setOnRefreshListener(viewModel::onRefresh)
            // The parent's own refresh gesture triggers the same presenter refresh.
            parent?.setOnRefreshListener(viewModel::onRefresh)
        }
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference so callbacks after detach reach nothing.
        parent = null
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()

        disposables().addAll(
            viewModel.pastPayments().Q { acceptPastList(it) },
            viewModel.scheduledPayments().Q { acceptScheduledList(it) },
            viewModel.loadingVisibility().Q(::setLoadingVisibility),
            viewModel.paymentCount().Q { acceptCount(it) },
            viewModel.paymentSummary().Q { acceptPair(it) },
            viewModel.emptyState().Q { acceptBoolean(it) },
            viewModel.errors().Q { applyError(it) }
        )
        // Called after every stream is subscribed, so emissions triggered by start reach the
        // handlers.
        viewModel.start()
    }

    // Private

    private val scheduledAdapter = ScheduledPaymentsAdapter(this)
    private val pastAdapter = object : BasePaymentsAdapter<PaymentTransactionDTO>() {
        override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int, data: PaymentTransactionDTO) {
            ((holder as? BindingViewHolder<*>)?.binding as? PaymentRowBinding)?.let { view ->
                // details are only reachable for known transaction types
                TransactionType.fromCode(data.typeCode)?.let { transactionType ->
                    view.root.setOnClickListener {
                        trackViewClick(it)
                        val context = view.root.context
                        startActivity(ViewPaymentDetailsFragment.createIntent(context, data.id, transactionType))
                    }
                } ?: run {
                    // Rows are recycled, so unknown types still need a listener here to replace
                    // one left by a previous binding that opened details.
                    view.root.setOnClickListener {
                        trackViewClick(it)
                    }
                }
                // date information
                data.date?.let { paymentDate ->
                    bindDate(view, paymentDate)
                }
                // primary label-description
                data.description?.let { description ->
                    setTextSafely(view.description, description)
                }
                // secondary label-description
                if (data.typeCode == TransactionType.PMNT.code) {
                    // Payment rows hide the secondary line when paymentInfo is blank. Other types
                    // always show secondaryDescription. Both branches set visibility so a recycled
                    // row never keeps a stale state.
                    if (data.paymentInfo.isNullOrBlank()) {
                        view.subDescription.setVisibility(View.GONE)
                    } else {
                        setTextSafely(view.subDescription, data.paymentInfo)
                        view.subDescription.setVisibility(View.VISIBLE)
                    }
                } else {
                    setTextSafely(view.subDescription, data.secondaryDescription)
                    view.subDescription.setVisibility(View.VISIBLE)
                }
                // amount and status
                bindTransactionAmount(view, data)
                // divider
                updateDivider(view, position)
            }
        }

        // Returns an empty string when the holder does not wrap a PaymentRowBinding.
        override fun getItemDescription(holder: RecyclerView.ViewHolder, position: Int, data: PaymentTransactionDTO): CharSequence =
            ((holder as? BindingViewHolder<*>)?.binding as? PaymentRowBinding)?.let { view ->
                val date = view.description.text.toString()
                val description1 = view.subDescription.text.toString()
                val description2 = view.datePrimary.text.toString()
                val amount = view.dateSecondary.text.toString()
                val memo = view.amount.text.toString()
                "$date $description1$description2 $amount $memo"
            } ?: ""

    }
    /**
     * This must be declared after scheduledAdapter and pastAdapter, because Kotlin runs property
     * initializers in declaration order and arrayOf would otherwise capture nulls. The array order
     * also fixes the section indexes: 0 is scheduled and 1 is past.
     */
    private val sectionAdapter: SectionAdapter = object : SectionAdapter(
        StringIds.section_header, arrayOf(scheduledAdapter, pastAdapter)
    ) {
        override fun onBindSectionHeader(holder: RecyclerView.ViewHolder, section: Int) {
            ((holder as? BindingViewHolder<*>)?.binding as? SectionHeaderBinding)?.let { view ->
                val text = when (section) {
                    0 -> getString(ResourceIds.scheduled_payments)
                    1 -> getString(ResourceIds.past_payments)
                    else -> ""
                }
                setTextSafely(view.title, text)
            }
        }

        override fun onCreateSectionHeaderHolder(itemView: View): RecyclerView.ViewHolder =
            createBindingHolder(SectionHeaderBinding.bind(itemView))
    }

    // Inner class

    abstract inner class BasePaymentsAdapter<T> : FileAdapter<T>(StringIds.payment_row) {
        override fun onCreateItemHolder(itemView: View) = createBindingHolder(PaymentRowBinding.bind(itemView))

        protected fun bindDate(binding: PaymentRowBinding, date: Date) {
            setTextSafely(binding.datePrimary, viewModel.formatDatePrimary(date))
            setTextSafely(binding.dateSecondary, viewModel.formatDateSecondary(date))
        }

        protected fun bindTransactionAmount(binding: PaymentRowBinding, paymentTransaction: PaymentTransactionDTO) {
            setTextSafely(binding.amount, viewModel.transactionAmount(paymentTransaction))
            viewModel.transactionStatus(paymentTransaction).let { (visibilityInt, memo) ->
                binding.status.setVisibility(visibilityInt!!)
                setTextSafely(binding.status, memo)
            }
        }

        protected fun bindScheduledAmount(binding: PaymentRowBinding, scheduledPayment: ScheduledPaymentDTO, paymentMethodType: PaymentMethod?) {
            setTextSafely(binding.amount, viewModel.scheduledAmount(scheduledPayment, paymentMethodType))
            viewModel.scheduledStatus(scheduledPayment).let { (visibilityInt, memo) ->
                binding.status.setVisibility(visibilityInt!!)
                setTextSafely(binding.status, memo)
            }
        }

        protected fun updateDivider(binding: PaymentRowBinding, position: Int) {
            // The position is within this adapter, so only its own last row drops the divider. For
            // example, with itemCount 5, position 4 is GONE and positions 0 to 3 are VISIBLE.
            binding.divider.setVisibility(if (itemCount - 1 == position) View.GONE else View.VISIBLE)
        }
    }

    // region Public

    interface IParent {
        fun updatePaymentSummary(pair: Pair<CharSequence?, Int?>)
        fun updatePaymentCount(count: Int)
        fun setOnRefreshListener(onRefresh: (SwipyRefreshLayoutDirection) -> Unit)
        fun loadingSubject(): a_2<Boolean>?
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
                context, fragName, title, screenName = "Payments - Activity list"
            ).apply {
                // Marks the screen refreshable, so pull-to-refresh turns on once data has loaded.
                putExtra(INTENT_KEY_REFRESHABLE, true)
            }
        }

        fun newInstance() = ViewPaymentListFragment()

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
        isDataLoaded = value
        if (value) {
            // Refreshing is always stopped, but the gesture is enabled only when
            // hasRefreshableIntent is set.
            binding.swipeRefresh.isEnabled = hasRefreshableIntent
            binding.swipeRefresh.setRefreshing(false)
        }
    }

    private fun handleDataNeeded(loading: Boolean) {
        if (loading) {
            // A new load resets the endless-scroll counters so paging starts over from the first
            // page.
            scrollListener.reset()
        } else {
            // Either list finishing a load marks the whole screen as loaded.
            setDataLoaded(true)
        }
        // The loading flag is forwarded to the parent on every change, whether it is starting or
        // finishing.
        parent?.loadingSubject()?.d(loading)
    }

    private fun setLoadingVisibility(visibility: Int) {
        binding.loadingView.setVisibility(visibility)
    }

    private fun showEmptyState() {
        binding.emptyState.image.setImageResource(DrawableIds.ic_payments_empty)
        setTextSafely(binding.emptyState.title, getString(ResourceIds.no_payments_title))
        setTextSafely(binding.emptyState.message, getString(ResourceIds.no_payments_message))

        binding.emptyState.root.setVisibility(View.VISIBLE)
    }

    private fun hideEmptyState() {
        binding.emptyState.root.setVisibility(View.GONE)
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
        handleDataNeeded(item.isDataNeeded)
        // Emissions that arrive while no view exists are not applied to the adapter.
        view?.let { rootView ->
            sectionAdapter.applyListState(scheduledAdapter, item, rootView)
        }
    }

    private fun acceptPastList(item: ListState): Unit {
        handleDataNeeded(item.isDataNeeded)
        view?.let { rootView ->
            sectionAdapter.applyListState(pastAdapter, item, rootView)
        }
    }

    private fun applyError(item: ErrorEvent): Unit {
        // An error ends the loading state so the refresh spinner stops before the error is shown.
        setDataLoaded(true)
        item.handle(errorDialogHandler())
    }
    // endregion

}
