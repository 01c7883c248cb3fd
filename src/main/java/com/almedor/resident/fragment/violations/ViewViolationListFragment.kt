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
import app.epoxy.ErrorDialogs
import events.ErrorEvent
import app.lease.ActivitySortOption
import app.lease.ViolationStageFilter
import app.ui.helpers.dpToPxFromView
import app.ui.BindingViewHolder
import holders.createBindingHolder
import app.ui2.provideForFragment
import listing.AppBarListener
import listing.FragmentLifecycleDelegate
import listing.ListLayoutHandler
import listing.ListSetup
import listing.RefreshHandler
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.paging.EndlessScrollListener
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import app.resources2.DrawableIds
import app.resources2.StringIds
import tracking.setTextSafely
import tracking.trackClick
import tracking.trackFragmentAttached
import violation.ViolationViewModelContract

private typealias Consumer<T> = Function1<T, Unit>

class ViewViolationListFragment : BaseListFragment<ViolationDTO>(), ListSetup, ListLayoutHandler,
    RefreshHandler, FragmentLifecycleDelegate, AppBarLayout.OnOffsetChangedListener {

    companion object {

        private const val ARG_STATUS = "VIOLATION_STATUS"
        private const val ARG_ORDER = "VIOLATION_SORT_ORDER"

        fun newInstance(
            violationStatusFilterType: ViolationStageFilter,
            violationSortOrder: ActivitySortOption
        ): ViewViolationListFragment {
            return ViewViolationListFragment().apply {
                arguments = Bundle().apply {
                    // Enums are stored by name and read back with valueOf in onCreate, so renaming
                    // a constant breaks arguments saved under the old name.
                    putString(ARG_STATUS, violationStatusFilterType.name)
                    putString(ARG_ORDER, violationSortOrder.name)
                }
            }
        }
    }

    private val tracker: ActionLauncher by inject()
    override val viewModel: ViolationViewModelContract.ViewModel by viewModel()
    private var callbacks: AppBarListener? = null
    private var listState: EndlessScrollListener? = null

    override val layoutResId: Int = DrawableIds.violationList

    override val adapter: FileAdapter<ViolationDTO> = object : FileAdapter<ViolationDTO>(StringIds.violationListItem) {
        override fun createHolder(view: View): RecyclerView.ViewHolder {
            return createBindingHolder(CardItemBinding.bind(view))
        }

        override fun bindHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            data: ViolationDTO
        ) {
            // A holder that is not backed by a CardItemBinding is left unbound rather than
            // failing.
            val binding = (holder as? BindingViewHolder<*>)?.binding as? CardItemBinding ?: return
            binding.subtitle.setTextSafely(data.getStageName())
            binding.time.setTextSafely(data.getTypeName())
            binding.label.setTextSafely(viewModel.getLabelText(data))
            binding.violationImage.visibility = data.getSubtitleVisibility()

            provideForFragment(this@ViewViolationListFragment, data.coverImageUrl)
                .loadInto(binding.violationImage)

            holder.itemView.setOnClickListener { view ->
                openViolation(data, view)
            }
        }

        private fun openViolation(
            data: ViolationDTO,
            view: View
        ) {
            // The click is tracked even when the fragment has no context and the activity is not
            // started.
            view.trackClick()
            val context = context ?: return
            startActivity(ViolationActivity.newIntent(context, data.violationId))
        }

        override fun getItemLabel(
            holder: RecyclerView.ViewHolder,
            position: Int,
            item: ViolationDTO
        ): CharSequence {
            // The label is read back from the bound views, so it matches whatever bindHolder last
            // showed. An unexpected holder type gives an empty label.
            val binding = (holder as? BindingViewHolder<*>)?.binding as? CardItemBinding
                ?: return ""
            val subtitle = binding.subtitle.text
            val time = binding.time.text
            val label = binding.label.text
            return "$subtitle $time $label"
        }
    }

    override fun setListState(l: EndlessScrollListener?) {
        listState = l
    }

    override fun getListState(): EndlessScrollListener? = listState

    override fun onRetry() {
        viewModel.reload()
    }

    override fun onSwiped(direction: SwipeDirection) {
        viewModel.onSwipe(direction)
    }

    override fun getTitleText(): String {
        return getString(viewModel.getStatusFilter().titleRes)
    }

    override fun getSubtitleText(): String {
        return getString(viewModel.getStatusFilter().subtitleRes)
    }

    override fun getEmptyImage(): ImageView = views.emptyImage
    override fun getErrorView(): View = views.errorView
    override fun getProgressView(): View = views.progressView
    override fun getSubtitleView(): TextView = views.subtitleView
    override fun getSwipeRefreshLayout(): SwipyRefreshLayout? = views.swipeRefreshLayout
    override fun getEmptyTextView(): TextView? = views.emptyTextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppBarListener) {
            callbacks = context
        }
        // Checked after the context, so a parent fragment that is an AppBarListener replaces the
        // host activity as the callback target.
        val parent = parentFragment
        if (parent is AppBarListener) {
            callbacks = parent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Filter and sort order are pushed into the view model before super.onCreate, so they are
        // already set when base setup runs. A missing argument leaves the view model's current
        // value untouched. valueOf throws IllegalArgumentException if the stored name matches no
        // constant.
        arguments?.getString(ARG_STATUS)?.let { status ->
            viewModel.setStatusFilter(ViolationStageFilter.valueOf(status))
        }
        arguments?.getString(ARG_ORDER)?.let { order ->
            viewModel.setSortOrder(ActivitySortOption.valueOf(order))
        }
        super.onCreate(savedInstanceState)
    }

    // Adds 12dp of vertical padding around the list content.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Only top and bottom are padded. At a density of 2, 12dp becomes 24px.
        views.listView.setPadding(0, dpToPxFromView(view, 12), 0, dpToPxFromView(view, 12))
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared here so later pause or resume events no longer reach the detached host.
        callbacks = null
    }

    override fun onPause() {
        super.onPause()
        callbacks?.onFragmentPaused(this)
    }

    override fun onResume() {
        super.onResume()
        callbacks?.onFragmentResumed(this)
        // This when has no else branch, so adding a ViolationStageFilter constant will not compile
        // until it gets a tracking name here.
        val status = when (viewModel.getStatusFilter()) {
            ViolationStageFilter.UNRESOLVED -> "Violations list - Unresolved"
            ViolationStageFilter.RESOLVED -> "Violations list - Resolved"
        }
        tracker.launchFragment(this, status)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        // Swipe refresh is enabled only while the offset is exactly 0, meaning the app bar is
        // fully expanded; any scroll of the bar turns it off.
        views.swipeRefreshLayout?.isEnabled = offset == 0
    }

    override fun onStart() {
        trackFragmentAttached()
        val errorHandler: Consumer<ErrorEvent> = { result ->
            result.onError {
                ErrorDialogs.showFragmentError(this, it)
            }
        }
        // A new error subscription is added on every onStart and registered before super.onStart.
        viewStore.add(viewModel.errorEvents().subscribe(errorHandler))
        super.onStart()
    }
}
