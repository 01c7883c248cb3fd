/*
 * Shows a scrolling list of request tasks for one status filter and sort order, backed by a shared
 * page view model. newInstance stores the filter and sort as argument strings, and onCreate copies
 * them into the view model. onStart subscribes to the view model's fetch stream and shows API
 * errors from it. The adapter binds each TaskDTO to a row and opens RequestActivity on tap.
 * Pull-to-refresh at either end and scrolling near the bottom both call page.navigate.
 * Pull-to-refresh is enabled only while the host's app bar is fully expanded; the listener is
 * added in onResume and removed in onPause.
 */
package com.almedor.resident.fragment.requests

import app.ui.FileAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.activity.requests.RequestActivity
import com.almedor.resident.data.TaskDTO
import com.almedor.resident.fragment.BaseListFragment
import com.google.android.material.appbar.AppBarLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import app.core.ActionLauncher
import databinding.RequestItemBinding
import app.display.fileName
import app.display.validAttachmentCount
import app.display.validAttachments
import app.epoxy.showFragmentError
import app.ui.helpers.dpToPxFromView
import app.ui2.provideForFragment
import delegates.AppBarListener
import hooks.ListLoadable
import hooks.ListRefreshable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.paging.EndlessScrollListener
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringIds
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import app.taskedit.ScheduleDetailsPage
import app.lease.RequestStatusFilter
import app.lease.TaskSortOption
import app.lease.WorkOrderStatus
import tracking.setTextSafely
import tracking.trackOnClick
import tracking.trackOnStart
import app.ui.BindingViewHolder
import app.ui.createBindingHolder
import app.listmodels.ApiError

/**
 * Argument keys whose values are enum names; onCreate reads them back with valueOf, which throws
 * IllegalArgumentException for a name the enum lacks.
 */
private const val REQUEST_STATUS = "REQUEST_STATUS"
private const val REQUEST_SORT_ORDER = "REQUEST_SORT_ORDER"

class ViewRequestListFragment : BaseListFragment<TaskDTO>(), ListLoadable, ListRefreshable,
    AppBarLayout.OnOffsetChangedListener {

    /**
     * Set in onAttach and cleared in onDetach; when both the activity and the parent fragment
     * implement AppBarListener, the parent fragment is used.
     */
    private var appBarLayoutHost: AppBarListener? = null
    private val analytics by inject<ActionLauncher>()

    /**
     * Created and attached to the list in configureList.
     */
    var scrollListener: EndlessScrollListener? = null

    val hintText: String
        get() = getString(page.preferences.hintRes)

    /**
     * Each of these view getters looks the view up again through currentView() on every access
     * instead of caching it.
     */
    val emptyView: View?
        get() = currentView().emptyContainer()

    val labelText: String
        get() = getString(page.preferences.labelRes)

    val loadingView: View?
        get() = currentView().loadingFrame()

    val errorTextView: TextView?
        get() = currentView().emptyInstructions()

    val titleView: TextView?
        get() = currentView().emptyTitle()

    val headerImage: ImageView?
        get() = currentView().emptyImage()

    val swipeRefresh: SwipyRefreshLayout?
        get() = currentView().swipeRefresh()

    override val adapter = object : FileAdapter<TaskDTO>(LayoutIds.requestListItem) {

        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: TaskDTO) {

            // A holder that is not a BindingViewHolder wrapping a RequestItemBinding leaves the
            // row unbound.
            val binding = (holder as? BindingViewHolder)?.binding as? RequestItemBinding ?: return

            // Status codes without a matching entry leave the title empty
            val status = WorkOrderStatus.values().firstOrNull { data.taskStatus == it.code }
            binding.title.setTextSafely(status?.let { getString(it.labelRes) })

            binding.subtitle.setTextSafely(data.shortDescription)

            // With a created instant, the date line reads the dateTitle string, a space, then
            // page.formatDate's output; without one, the line is hidden.
            if (data.createdInstant == null) {
                binding.dateText.isVisible = false
            } else {
                val dateText = data.createdInstant?.let {
                    val date = page.formatDate(it)
                    getString(StringIds.dateTitle) + " " + date
                }
                binding.dateText.setTextSafely(dateText)
                binding.dateText.isVisible = true
            }

            // Only the first valid attachment is loaded as the row image; rows with none hide the
            // image view.
            if (data.validAttachmentCount() == 0) {
                binding.requestImage.isVisible = false
            } else {
                val url = data.validAttachments()[0].fileName
                this@ViewRequestListFragment.provideForFragment(url).loadInto(binding.requestImage)
                binding.requestImage.isVisible = true
            }

            // The click listener is replaced on every bind, so a recycled row always opens the
            // task it currently shows.
            holder.itemView.setOnClickListener { view ->
                openRequest(binding, data, view)
            }
        }

        private fun openRequest(binding: RequestItemBinding, data: TaskDTO, view: View) {
            view.trackOnClick()
            // startActivity is only reached while the fragment still has a context.
            if (this@ViewRequestListFragment.context != null) {
                val requestActivity = RequestActivity.createIntent(binding.root.context, data.id)
                startActivity(requestActivity)
            }
        }

        // Joins the bound title, subtitle and date texts with single spaces, or returns an empty
        // string when the holder has the wrong type.
        override fun describeItem(holder: RecyclerView.ViewHolder, position: Int, data: TaskDTO): CharSequence {
            val binding = (holder as? BindingViewHolder)?.binding as? RequestItemBinding
            return if (binding != null) {
                "${binding.title.text} ${binding.subtitle.text} ${binding.dateText.text}"
            } else {
                ""
            }
        }

        override fun createViewHolder(view: View): RecyclerView.ViewHolder = RequestItemBinding.bind(view).createBindingHolder()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppBarListener) {
            appBarLayoutHost = context
        }
        // Checked after the context, so a parent fragment that implements AppBarListener overrides
        // the activity.
        val parent = parentFragment
        if (parent is AppBarListener) {
            appBarLayoutHost = parent
        }
    }

    /**
     * Filter, sort order, date formatting, paging and refresh all go through this view model.
     */
    val page by viewModel<ScheduleDetailsPage.BaseScheduleDetailsPage>()

    override val viewModel: app.viewmodels.StartableFetcher get() = page

    /**
     * The bottom-of-list scroll listener also lands here, with the BOTTOM direction.
     */
    fun onSwipe(direction: SwipeDirection) {
        page.navigate(direction)
    }

    fun onRefresh() {
        page.refresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The stored filter and sort are applied to the view model before super.onCreate runs.
        arguments?.getString(REQUEST_STATUS)?.let { order ->
            page.preferences = RequestStatusFilter.valueOf(order)
        }
        arguments?.getString(REQUEST_SORT_ORDER)?.let { order ->
            page.setReminder(TaskSortOption.valueOf(order))
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Adds 12dp of top and bottom padding to the list, converted to pixels from the inflated
        // view.
        currentView().list().setPadding(0, view.dpToPxFromView(12), 0, view.dpToPxFromView(12))
        return view
    }

    override fun onDetach() {
        super.onDetach()
        appBarLayoutHost = null
    }

    override fun onPause() {
        // The super call is qualified with BaseListFragment because the class has several
        // supertypes.
        super<BaseListFragment>.onPause()
        appBarLayoutHost?.removeAppBarListener(this)
    }

    override fun onResume() {
        super<BaseListFragment>.onResume()

        // Registered here and removed in onPause, so offset callbacks arrive only while the
        // fragment is resumed.
        appBarLayoutHost?.addAppBarListener(this)
        // OPEN and CLOSED each send a screen event; ALL maps to null and sends none.
        when (page.preferences) {
            RequestStatusFilter.OPEN -> "Requests list - Open"
            RequestStatusFilter.CLOSED -> "Requests list - Closed"
            RequestStatusFilter.ALL -> null
        }?.let {
            analytics.launchFragment(this, it)
        }

    }

    override fun onStart() {
        trackOnStart()
        // The subscription goes into viewStore; only Event items pass the filter, and their errors
        // are cast to ApiError for display.
        viewStore.add(page.fetch().ofType(events.Event::class.java).subscribe { e ->
            e.handle { error ->
                showFragmentError(error as ApiError)
            }
        })
        super.onStart()
    }

    // The list roles BaseListFragment drives (hooks.*): pull-to-refresh at either end, the empty
    // and loading views, and the end of a load.
    override fun attachSwipeRefresh(swipeRefresh: SwipyRefreshLayout?) {
        // The swipe direction (top or bottom) is forwarded unchanged to page.navigate through
        // onSwipe.
        swipeRefresh?.setOnRefreshListener { direction -> onSwipe(direction) }
    }

    override fun showEmpty(empty: Boolean) {
        // Title and hint are set on every call, including calls that hide the empty view.
        titleView?.setTextSafely(labelText)
        errorTextView?.setTextSafely(hintText)
        emptyView?.isVisible = empty
    }

    override fun showLoading(loading: Boolean) {
        loadingView?.isVisible = loading
    }

    override fun configureList(list: RecyclerView) {
        // Ignores the listener's page and count arguments; each load-more acts as a bottom swipe,
        // so the view model decides what to fetch next.
        scrollListener = object : EndlessScrollListener(list.layoutManager) {
            override fun onLoadMore(page: Int, totalItemCount: Int, recyclerView: RecyclerView) = onSwipe(SwipeDirection.BOTTOM)
        }.also { list.addOnScrollListener(it) }
    }

    override fun onRefreshRequested() {
        // Stops the refresh spinner and turns pull-to-refresh back on.
        swipeRefresh?.isRefreshing = false
        swipeRefresh?.isEnabled = true
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        // Offset 0 means the app bar is fully expanded; any other offset, for example -40 while it
        // collapses, disables pull-to-refresh.
        swipeRefresh?.isEnabled = offset == 0
    }

    companion object {
        /**
         * Stores the enum names, not the values, under the argument keys that onCreate reads.
         */
        fun newInstance(taskStatusFilterType: RequestStatusFilter, taskOrder: TaskSortOption): ViewRequestListFragment {
            val view = ViewRequestListFragment()
            view.arguments = Bundle().apply {
                putString(REQUEST_STATUS, taskStatusFilterType.name)
                putString(REQUEST_SORT_ORDER, taskOrder.name)
            }
            return view
        }
    }
}
