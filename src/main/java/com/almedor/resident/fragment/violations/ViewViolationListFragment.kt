/*
 * Shows a paged list of violations for one stage filter and sort order, with pull-to-refresh,
 * empty and loading views, and a tap on a row opening that violation's detail screen. newInstance
 * stores both choices as enum names in the arguments, and onCreate hands them to the view model
 * before the base class sets up. Reaching the list's end and swiping both go through onSwiped to
 * viewModel.navigate. The fragment registers itself as an app bar offset listener with a host
 * found in onAttach, adding itself in onResume and removing itself in onPause. onStart subscribes
 * to the view model's error events.
 */
package com.almedor.resident.fragment.violations

import app.ui.FileAdapter
import app.core.ActionLauncher
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.activity.violations.ViolationActivity
import com.almedor.resident.data.ViolationDTO
import com.almedor.resident.fragment.BaseListFragment
import com.google.android.material.appbar.AppBarLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import databinding.CardItemBinding
import app.display.getStageName
import app.display.getSubtitleVisibility
import app.display.getTypeName
import app.epoxy.showFragmentError
import androidx.core.view.isVisible
import events.ErrorEvent
import app.listmodels.ApiError
import app.lease.ActivitySortOption
import app.lease.ViolationStageFilter
import app.ui.helpers.dpToPxFromView
import app.ui.BindingViewHolder
import app.ui.createBindingHolder
import app.ui2.provideForFragment
import delegates.AppBarListener
import hooks.ListLoadable
import hooks.ListRefreshable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.paging.EndlessScrollListener
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import app.resources2.DrawableIds
import app.resources2.StringIds
import tracking.setTextSafely
import tracking.trackClick
import tracking.trackFragmentAttached
import app.violation.modify.ViolationDetailContract

/**
 * One-argument function returning Unit, used to type the error handler that onStart passes to
 * subscribe.
 */
private typealias Consumer<T> = Function1<T, Unit>

class ViewViolationListFragment : BaseListFragment<ViolationDTO>(), ListLoadable,
    ListRefreshable, AppBarLayout.OnOffsetChangedListener {

    companion object {

        /**
         * Both keys hold enum constant names, which onCreate turns back into enums with valueOf.
         */
        private const val ARG_STATUS = "VIOLATION_STATUS"
        private const val ARG_ORDER = "VIOLATION_SORT_ORDER"

        fun newInstance(
            violationStatusFilterType: ViolationStageFilter,
            violationSortOrder: ActivitySortOption
        ): ViewViolationListFragment {
            return ViewViolationListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_STATUS, violationStatusFilterType.name)
                    putString(ARG_ORDER, violationSortOrder.name)
                }
            }
        }
    }

    private val tracker: ActionLauncher by inject()
    override val viewModel: ViolationDetailContract.RequestSchedulingBase by viewModel()
    private var callbacks: AppBarListener? = null
    private var listState: EndlessScrollListener? = null

    override val adapter: FileAdapter<ViolationDTO> = object : FileAdapter<ViolationDTO>(StringIds.violationListItem) {
        override fun createViewHolder(view: View): RecyclerView.ViewHolder {
            return CardItemBinding.bind(view).createBindingHolder()
        }

        override fun bindItem(
            holder: RecyclerView.ViewHolder,
            position: Int,
            data: ViolationDTO
        ) {
            // If the holder does not wrap a CardItemBinding, the row is left as it was last bound.
            val binding = (holder as? BindingViewHolder)?.binding as? CardItemBinding ?: return
            binding.subtitle.setTextSafely(data.getStageName())
            binding.time.setTextSafely(data.getTypeName())
            binding.label.setTextSafely(viewModel.formatViolation(data))
            binding.violationImage.visibility = data.getSubtitleVisibility()

            // The cover image is loaded through a loader tied to this fragment, not to the
            // adapter.
            this@ViewViolationListFragment.provideForFragment(data.coverImageUrl)
                .loadInto(binding.violationImage)

            // The listener is set again on every bind, so a recycled row opens the item it now
            // shows.
            holder.itemView.setOnClickListener { view ->
                openViolation(data, view)
            }
        }

        private fun openViolation(
            data: ViolationDTO,
            view: View
        ) {
            view.trackClick()
            // A detached fragment has no context; the click is still tracked, but nothing is
            // opened.
            val context = context ?: return
            startActivity(ViolationActivity.createIntent(context, data.id))
        }

        override fun describeItem(
            holder: RecyclerView.ViewHolder,
            position: Int,
            item: ViolationDTO
        ): CharSequence {
            // Builds the item's description from the texts already bound, joined by single spaces,
            // so labels "A", "B" and "C" give "A B C". An unexpected holder type gives an empty
            // string.
            val binding = (holder as? BindingViewHolder)?.binding as? CardItemBinding
                ?: return ""
            val subtitle = binding.subtitle.text
            val time = binding.time.text
            val label = binding.label.text
            return "$subtitle $time $label"
        }
    }

    // The list roles BaseListFragment drives (hooks.*): paging at the list's end, pull-to-refresh,
    // the empty and loading views, and the end of a load.
    override fun configureList(list: RecyclerView) {
        listState = object : EndlessScrollListener(list.layoutManager) {
            // Loading another page is treated like a pull from the bottom edge, so both reach
            // viewModel.navigate with BOTTOM.
            override fun onLoadMore(page: Int, totalItemCount: Int, recyclerView: RecyclerView) = onSwiped(SwipeDirection.BOTTOM)
        }.also { list.addOnScrollListener(it) }
    }

    override fun onRefreshRequested() {
        // Clears the spinner and turns swiping back on.
        getSwipeRefreshLayout()?.isRefreshing = false
        getSwipeRefreshLayout()?.isEnabled = true
    }

    override fun attachSwipeRefresh(swipeRefresh: SwipyRefreshLayout?) {
        // Every refresh gesture, from either edge, is passed to onSwiped with its direction.
        swipeRefresh?.setOnRefreshListener(::onSwiped)
    }

    fun onSwiped(direction: SwipeDirection) {
        viewModel.navigate(direction)
    }

    fun getTitleText(): String {
        // Uses the label resource of the current filter. A missing filter or label gives an empty
        // string.
        return viewModel.getDetailModel()?.labelRes?.let(::getString).orEmpty()
    }

    fun getSubtitleText(): String {
        return viewModel.getDetailModel()?.hintRes?.let(::getString).orEmpty()
    }

    override fun showEmpty(empty: Boolean) {
        getEmptyImage()?.setImageResource(DrawableIds.violationList)
        // The empty title view gets the title text and the instruction view gets the subtitle
        // text.
        getSubtitleView()?.setTextSafely(getTitleText())
        getEmptyTextView()?.setTextSafely(getSubtitleText())
        currentView().emptyContainer()?.isVisible = empty
    }

    override fun showLoading(loading: Boolean) {
        getProgressView()?.isVisible = loading
    }

    fun getEmptyImage(): ImageView? = currentView().emptyImage()
    fun getProgressView(): View? = currentView().loadingFrame()
    fun getSubtitleView(): TextView? = currentView().emptyTitle()
    fun getSwipeRefreshLayout(): SwipyRefreshLayout? = currentView().swipeRefresh()
    fun getEmptyTextView(): TextView? = currentView().emptyInstructions()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppBarListener) {
            callbacks = context
        }
        val parent = parentFragment
        // Checked after the activity, so a parent fragment that is a listener wins over a host
        // activity that is also one.
        if (parent is AppBarListener) {
            callbacks = parent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // valueOf throws IllegalArgumentException for a name that is not a constant. The filter
        // and order are set before super.onCreate, so the view model already holds them when the
        // base class starts.
        arguments?.getString(ARG_STATUS)?.let { status ->
            viewModel.setDetailModel(ViolationStageFilter.valueOf(status))
        }
        arguments?.getString(ARG_ORDER)?.let { order ->
            viewModel.setDetailFormatter(ActivitySortOption.valueOf(order))
        }
        super.onCreate(savedInstanceState)
    }

    // Adds 12dp of vertical padding around the list content.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The list is found through currentView(), after super.onCreateView has built the layout.
        currentView().list().setPadding(0, view.dpToPxFromView(12), 0, view.dpToPxFromView(12))
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the host so a detached fragment keeps no reference to it.
        callbacks = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, so the fragment gets offset updates only while resumed.
        callbacks?.removeAppBarListener(this)
    }

    override fun onResume() {
        super.onResume()
        callbacks?.addAppBarListener(this)
        // Picks a screen name for each filter. With no filter set, the method returns before
        // tracking anything.
        val status = when (viewModel.getDetailModel()) {
            ViolationStageFilter.UNRESOLVED -> "Violations list - Unresolved"
            ViolationStageFilter.RESOLVED -> "Violations list - Resolved"
            null -> return
        }
        tracker.launchFragment(this, status)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        // Swipe refresh works only when the app bar is fully expanded at offset 0. Any collapse,
        // such as -40, turns it off so a drag scrolls the bar instead.
        getSwipeRefreshLayout()?.isEnabled = offset == 0
    }

    override fun onStart() {
        trackFragmentAttached()
        val errorHandler: Consumer<ErrorEvent<*>> = { result ->
            result.handle {
                // The event's payload is cast to ApiError and shown as the fragment's error.
                showFragmentError(it as ApiError)
            }
        }
        // Only ErrorEvent emissions reach the handler. The subscription is added to viewStore.
        viewStore.add(viewModel.fetch().ofType(ErrorEvent::class.java).subscribe(errorHandler))
        // The base class's onStart runs after the error subscription is in place.
        super.onStart()
    }
}
