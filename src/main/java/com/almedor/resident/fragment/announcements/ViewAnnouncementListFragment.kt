package com.almedor.resident.fragment.announcements

import app.ui.FileAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import announcements.AnnouncementList.AnnouncementViewModel
import com.almedor.resident.data.AnnouncementDTO
import com.almedor.resident.fragment.BaseListFragment
import com.google.android.material.appbar.AppBarLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import app.core.ActionLauncher
import databinding.AnnouncementItemBinding
import delegates.AppBarListener
import delegates.FragmentLifecycleDelegate
import delegates.ListPagingDelegate
import delegates.RecyclerDelegate
import delegates.SwipeRefreshDelegate
import app.display.contentVisibility
import app.display.dateVisibility
import app.display.unreadBadgeVisibility
import errors.showFragmentError
import events.ErrorEvent
import app.ui.helpers.dpToPxFromView
import app.ui2.provideForFragment
import app.lease.ViolationReadFilter
import app.listmodels.ApiError
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.paging.EndlessScrollListener
import app.resources2.DrawableIds
import app.resources2.StringIds
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import tracking.setTextSafely
import tracking.trackClick
import tracking.trackFragmentAttached
import app.ui.BindingViewHolder
import app.ui.createBindingHolder

/**
 * One page of announcements, limited to the ViolationReadFilter passed in its arguments. That
 * filter also sets the header, the empty-state text and the analytics label.
 */
class ViewAnnouncementListFragment : BaseListFragment<AnnouncementDTO>(),
    ListPagingDelegate,
    RecyclerDelegate,
    SwipeRefreshDelegate,
    FragmentLifecycleDelegate,
    AppBarLayout.OnOffsetChangedListener {

    private val analytics: ActionLauncher by inject()

    override val viewModel by viewModel<AnnouncementViewModel>()

    private var appBarListener: AppBarListener? = null

    override var listState: EndlessScrollListener? = null

    override val emptyView: View?
        get() = listBinding.emptyView

    override val errorView: View?
        get() = listBinding.errorView

    override val emptyImage: ImageView
        get() = listBinding.emptyImage

    override val refreshLayout: SwipyRefreshLayout?
        get() = listBinding.refreshLayout

    override val emptyTitle: TextView
        get() = listBinding.emptyTitle

    override val emptySubtitle: TextView
        get() = listBinding.emptySubtitle

    override val fileAdapter: FileAdapter<AnnouncementDTO>
        get() = adapter

    override val emptyIconRes: Int
        get() = DrawableIds.emptyAnnouncements

    override val headerText: String
        get() = getString(viewModel.filterType.code)

    override val emptyText: String
        get() = getString(viewModel.filterType.labelRes)

    private val adapter = object : FileAdapter<AnnouncementDTO>(StringIds.announcementListItem) {
        override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int, item: AnnouncementDTO) {
            bindAnnouncement(holder, position, item)
        }

        override fun getItemDescription(holder: RecyclerView.ViewHolder, position: Int, item: AnnouncementDTO): CharSequence? {
            return describeAnnouncement(holder, position, item)
        }

        override fun createViewHolder(view: View): RecyclerView.ViewHolder {
            return createBindingHolder(AnnouncementItemBinding.bind(view))
        }

        private fun bindAnnouncement(
            holder: RecyclerView.ViewHolder,
            position: Int,
            data: AnnouncementDTO
        ) {
            // Rows whose holder is not a BindingViewHolder over AnnouncementItemBinding are left
            // unbound rather than failing the cast.
            with((holder as? BindingViewHolder)?.binding as? AnnouncementItemBinding ?: return) {
                announcementImage.visibility = data.contentVisibility()
                provideForFragment(this@ViewAnnouncementListFragment, data.coverImageUrl).into(announcementImage)
                title.setTextSafely(data.title)
                unreadBadge.visibility = data.unreadBadgeVisibility()
                date.visibility = data.dateVisibility()

                // A missing announcementDate passes null text, so a recycled row does not keep the
                // previous row's date.
                date.setTextSafely(data.announcementDate?.let { viewModel.formatDate(it) })

                root.setOnClickListener { view ->
                    view.trackClick()
                    // The click can arrive after the fragment is detached. With no context the tap
                    // is ignored, not crashed on.
                    context?.let {
                        startActivity(ViewAnnouncementFragment.createIntent(it, data.id))
                    }
                }
            }
        }

        private fun describeAnnouncement(
            holder: RecyclerView.ViewHolder,
            position: Int,
            data: AnnouncementDTO
        ): CharSequence {
            // The description is read back from the bound views, so it depends on bindAnnouncement
            // having run for this holder. An unexpected holder type gives an empty description.
            return with((holder as? BindingViewHolder)?.binding as? AnnouncementItemBinding ?: return "") {
                "${title.text} ${date.text}"
            }
        }
    }

    override fun onLoadData() {
        viewModel.refresh()
    }

    override fun onRefreshLayoutAttached(layout: SwipyRefreshLayout?) {
        super<SwipeRefreshDelegate>.onRefreshLayoutAttached(layout)
    }

    override fun onSwipe(direction: SwipeDirection) {
        viewModel.onSwipe(direction)
    }

    override fun onListReady() {
        super<RecyclerDelegate>.onListReady()
    }

    // Pull-to-refresh is only allowed while the app bar is fully expanded.
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        refreshLayout?.isEnabled = offset == 0
    }

    override fun onLoadingStateChanged(state: Int) {
        super<ListPagingDelegate>.onLoadingStateChanged(state)
    }

    override fun onListAttached(view: RecyclerView?) {
        super<RecyclerDelegate>.onListAttached(view)
    }

    override fun onRefreshingChanged(refreshing: Boolean) {
        super<SwipeRefreshDelegate>.onRefreshingChanged(refreshing)
    }

    override fun onEmptyStateChanged(empty: Boolean) {
        super<SwipeRefreshDelegate>.onEmptyStateChanged(empty)
    }

    override fun onItemCountChanged(count: Int) {
        super<FragmentLifecycleDelegate>.onItemCountChanged(count)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked second, so it wins over the activity when both implement
        // AppBarListener.
        if (context is AppBarListener) appBarListener = context
        if (parentFragment is AppBarListener) appBarListener = parentFragment as AppBarListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The filter must reach the view model before super.onCreate builds the list. If the
        // argument is missing, the view model's own filter stays. An unknown name makes valueOf
        // throw IllegalArgumentException.
        arguments?.getString(ANNOUNCEMENT_STATUS)?.let {
            viewModel.setFilterType(ViolationReadFilter.valueOf(it))
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, c: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, c, savedInstanceState)
        // Adds 12dp of padding above and below the list container.
        listBinding.container.setPadding(0, v.dpToPxFromView(12), 0, v.dpToPxFromView(12))
        return v
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference so the detached fragment does not keep it.
        appBarListener = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, so the offset listener is registered only while this page is
        // resumed.
        appBarListener?.removeAppBarListener(this)
    }

    override fun onResume() {
        super.onResume()
        appBarListener?.addAppBarListener(this)
        analytics.launchFragment(
            fragment = this,
            fragmentInstance = when (viewModel.filterType) {
                ViolationReadFilter.UNREAD -> "Announcements list - Unread"
                ViolationReadFilter.ALL -> "Announcements list - Read"
            }
        )
    }

    override fun onStart() {
        trackFragmentAttached()
        // The error subscription lives in subscriptionBag, which controls how long it lasts.
        subscriptionBag += viewModel.events().subscribe(::observeErrors)
        super.onStart()
    }

    private fun observeErrors(event: ErrorEvent) {
        event.observe(::showError)
    }

    private fun showError(it: ApiError) {
        showFragmentError(it)
    }

    companion object {
        private const val ANNOUNCEMENT_STATUS = "ANNOUNCEMENT_STATUS"

        /**
         * The filter is stored by enum name so it survives fragment recreation. onCreate reads it
         * back with valueOf.
         */
        fun newInstance(announcementFilterType: ViolationReadFilter): ViewAnnouncementListFragment {
            val view = ViewAnnouncementListFragment()
            view.arguments = Bundle().apply {
                putString(ANNOUNCEMENT_STATUS, announcementFilterType.name)
            }
            return view
        }
    }
}
