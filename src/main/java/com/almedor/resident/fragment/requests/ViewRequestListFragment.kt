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
import app.display.FileDtoUtils
import display.getValidAttachmentCount
import display.getValidAttachments
import errors.showFragmentError
import app.ui.helpers.dpToPxFromView
import app.ui2.provideForFragment
import listeners.AppBarListener
import listeners.FragmentLifecycleDelegate
import listeners.ListScrollListener
import listeners.ListStateListener
import listeners.SwipeRefreshHandler
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.paging.EndlessScrollListener
import resources.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringIds
import swipe.SwipeDirection
import app.taskedit.ScheduleDetailsPage
import app.lease.RequestStatusFilter
import app.lease.TaskSortOption
import app.lease.WorkOrderStatus
import tracking.setTextSafely
import tracking.trackOnClick
import tracking.trackOnStart
import app.ui.BindingViewHolder
import app.ui.createBindingHolder

private const val REQUEST_STATUS = "REQUEST_STATUS"
private const val REQUEST_SORT_ORDER = "REQUEST_SORT_ORDER"

class ViewRequestListFragment : BaseListFragment<TaskDTO>(), ListStateListener, ListScrollListener, SwipeRefreshHandler, FragmentLifecycleDelegate,
    AppBarLayout.OnOffsetChangedListener {

    private var appBarLayoutHost: AppBarListener? = null
    private val analytics by inject<ActionLauncher>()

    override var scrollListener: EndlessScrollListener? = null

    override val hintText: String
        get() = getString(page.preferences.hintRes)

    override val emptyView: View
        get() = listBinding.emptyView

    override val labelText: String
        get() = getString(page.preferences.labelRes)

    override val loadingView: View
        get() = listBinding.loadingView

    override val errorTextView: TextView
        get() = listBinding.errorText

    override val titleView: TextView
        get() = listBinding.titleText

    override val headerImage: ImageView
        get() = listBinding.headerImage

    override val layoutResId: Int
        get() = ResourceIds.listLayout

    override val swipeRefresh: SwipyRefreshLayout
        get() = listBinding.swipeRefresh

    private val adapter = object : FileAdapter<TaskDTO>(LayoutIds.requestListItem) {

        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: TaskDTO) {

            // Holders of any other binding type are left unbound.
            val binding = (holder as? BindingViewHolder)?.binding as? RequestItemBinding ?: return

            // Status codes without a matching entry throw NoSuchElementException
            val status = WorkOrderStatus.values().first { data.taskStatus == it.statusCode }
            binding.title.setTextSafely(getString(status.resId))

            binding.subtitle.setTextSafely(data.shortDescription)

            // Both branches set visibility because recycled rows keep whatever the previous item
            // left.
            if (data.getCreatedInstant() == null) {
                binding.dateText.isVisible = false
            } else {
                val dateText = data.getCreatedInstant()?.let {
                    val date = page.formatDate(it)
                    getString(StringIds.dateTitle) + " " + date
                }
                binding.dateText.setTextSafely(dateText)
                binding.dateText.isVisible = true
            }

            if (data.getValidAttachmentCount() == 0) {
                binding.requestImage.isVisible = false
            } else {
                // Only the first valid attachment is shown, as the row thumbnail.
                val url = FileDtoUtils.buildFileName(data.getValidAttachments()[0])
                provideForFragment(this@ViewRequestListFragment, url).loadInto(binding.requestImage)
                binding.requestImage.isVisible = true
            }

            holder.itemView.setOnClickListener { view ->
                openRequest(binding, data, view)
            }
        }

        private fun openRequest(binding: RequestItemBinding, data: TaskDTO, view: View) {
            view.trackOnClick()
            // Fragment.startActivity throws when the fragment is not attached, and a click can
            // arrive after detach.
            if (this@ViewRequestListFragment.context != null) {
                val requestActivity = RequestActivity.createIntent(binding.root.context, data.taskId)
                startActivity(requestActivity)
            }
        }

        // Built from the texts last bound, so it matches what the row shows. Other holder types
        // give an empty string.
        override fun describeItem(holder: RecyclerView.ViewHolder, position: Int, data: TaskDTO): CharSequence {
            val binding = (holder as? BindingViewHolder)?.binding as? RequestItemBinding
            return if (binding != null) {
                "${binding.title.text} ${binding.subtitle.text} ${binding.dateText.text}"
            } else {
                ""
            }
        }

        override fun createViewHolder(view: View): RecyclerView.ViewHolder = createBindingHolder(RequestItemBinding.bind(view))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppBarListener) {
            appBarLayoutHost = context
        }
        // A parent fragment that is an AppBarListener is checked second, so it wins over a host
        // context that also qualifies.
        val parent = parentFragment
        if (parent is AppBarListener) {
            appBarLayoutHost = parent
        }
    }

    override val page by viewModel<ScheduleDetailsPage.Base>()

    override fun onSwipe(direction: SwipeDirection) {
        page.swipe(direction)
    }

    override val listAdapter
        get() = adapter

    override fun onRefresh() {
        page.refresh()
    }

    /**
     * Both keys are read before super.onCreate so the filter and sort order are already on the
     * page when the base setup runs. valueOf throws IllegalArgumentException for a name that is
     * not a constant of the enum.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.getString(REQUEST_STATUS)?.let { order ->
            page.preferences = RequestStatusFilter.valueOf(order)
        }
        arguments?.getString(REQUEST_SORT_ORDER)?.let { order ->
            page.sortOrder = TaskSortOption.valueOf(order)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Adds 12 dp of padding above and below the list container, with no horizontal padding.
        listBinding.container.setPadding(0, dpToPxFromView(view, 12), 0, dpToPxFromView(view, 12))
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the pause and resume callbacks stop reaching a host this fragment has left.
        appBarLayoutHost = null
    }

    override fun onPause() {
        super<BaseListFragment>.onPause()
        appBarLayoutHost?.onFragmentPaused(this)
    }

    override fun onResume() {
        super<BaseListFragment>.onResume()

        appBarLayoutHost?.onFragmentResumed(this)
        // ALL maps to null, so no screen name is sent for the unfiltered list.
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
        // The error subscription is registered before super.onStart runs.
        disposables.add(page.errorEvents().subscribe { e ->
            e.addHandler { error ->
                showFragmentError(error)
            }
        })
        super.onStart()
    }

    /**
     * These overrides pick which inherited default each member uses. Kotlin requires an explicit
     * choice when more than one supertype supplies one.
     */
    override fun setSwipeListener(layout: SwipyRefreshLayout) {
        super<SwipeRefreshHandler>.setSwipeListener(layout)
    }

    override fun scrollToTop() {
        super<ListScrollListener>.scrollToTop()
    }

    override fun attachScrollListener(view: RecyclerView) {
        super<ListScrollListener>.attachScrollListener(view)
    }

    override fun onItemCountChanged(count: Int) {
        super<ListStateListener>.onItemCountChanged(count)
    }

    override fun onPageSelected(position: Int) {
        super<FragmentLifecycleDelegate>.onPageSelected(position)
    }

    override fun setRefreshing(refreshing: Boolean) {
        super<SwipeRefreshHandler>.setRefreshing(refreshing)
    }

    override fun setRefreshEnabled(enabled: Boolean) {
        super<SwipeRefreshHandler>.setRefreshEnabled(enabled)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        // A value of zero means the app bar is fully expanded. Pull-to-refresh works only then, so
        // the swipe does not compete with collapsing the bar.
        listBinding.swipeRefresh?.isEnabled = offset == 0
    }

    companion object {
        /**
         * Enum names go into the arguments, which onCreate turns back into the filter and sort
         * order with valueOf.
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
