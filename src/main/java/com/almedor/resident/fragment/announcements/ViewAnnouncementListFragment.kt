/*
 * Shows one filtered page of announcements as a paged list with pull-to-refresh, driven by
 * BaseListFragment through the hook overrides below. newInstance writes the filter into the
 * arguments, and onCreate copies it into the view model before super.onCreate runs. The filter
 * then picks the empty-state texts and the analytics screen name. A swipe at either end, or
 * reaching the list's end, becomes a call to viewModel.navigate with a direction. Between onResume
 * and onPause the fragment is registered with its AppBarListener host, so app bar offsets can
 * switch pull-to-refresh on and off, while error events from viewModel.fetch are shown with
 * showFragmentError.
 */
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
import app.announcements.AnnouncementsListScreen.AnnouncementsAdapterBase as AnnouncementViewModel
import com.almedor.resident.data.AnnouncementDTO
import com.almedor.resident.fragment.BaseListFragment
import com.google.android.material.appbar.AppBarLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import app.core.ActionLauncher
import databinding.AnnouncementItemBinding
import delegates.AppBarListener
import hooks.ListLoadable
import hooks.ListRefreshable
import app.display.contentVisibility
import app.display.dateVisibility
import app.display.unreadBadgeVisibility
import app.epoxy.showFragmentError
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
import androidx.core.view.isVisible
import app.ui.BindingViewHolder
import app.ui.createBindingHolder

class ViewAnnouncementListFragment : BaseListFragment<AnnouncementDTO>(),
    ListLoadable,
    ListRefreshable,
    AppBarLayout.OnOffsetChangedListener {

    private val analytics: ActionLauncher by inject()

    override val viewModel by viewModel<AnnouncementViewModel>()

    /**
     * Set in onAttach from the activity or the parent fragment, and cleared in onDetach.
     */
    private var appBarListener: AppBarListener? = null

    /**
     * Created in configureList, and each load-more request it makes takes the same path as a
     * bottom swipe.
     */
    var listState: EndlessScrollListener? = null

    /**
     * These getters read through currentView() on every access rather than caching, and they are
     * nullable, so callers use ?. on them.
     */
    val emptyView: View?
        get() = currentView().emptyContainer()

    val loadingView: View?
        get() = currentView().loadingFrame()

    val emptyImage: ImageView?
        get() = currentView().emptyImage()

    val refreshLayout: SwipyRefreshLayout?
        get() = currentView().swipeRefresh()

    val emptyTitle: TextView?
        get() = currentView().emptyTitle()

    val emptySubtitle: TextView?
        get() = currentView().emptyInstructions()

    val emptyIconRes: Int
        get() = DrawableIds.emptyAnnouncements

    /**
     * Both strings come from the filter set in onCreate, so the empty state matches the tab this
     * page belongs to.
     */
    val headerText: String
        get() = getString(viewModel.announcementFilterType.labelRes)

    val emptyText: String
        get() = getString(viewModel.announcementFilterType.hintRes)

    /**
     * Binds each row through AnnouncementItemBinding, and createViewHolder wraps the inflated row
     * in a BindingViewHolder that the bind and describe steps unwrap.
     */
    override val adapter = object : FileAdapter<AnnouncementDTO>(StringIds.announcementListItem) {
        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: AnnouncementDTO) {
            bindAnnouncement(holder, position, item)
        }

        override fun describeItem(holder: RecyclerView.ViewHolder, position: Int, item: AnnouncementDTO): CharSequence? {
            return describeAnnouncement(holder, position, item)
        }

        override fun createViewHolder(view: View): RecyclerView.ViewHolder {
            return AnnouncementItemBinding.bind(view).createBindingHolder()
        }

        private fun bindAnnouncement(
            holder: RecyclerView.ViewHolder,
            position: Int,
            data: AnnouncementDTO
        ) {
            // If the holder is not a BindingViewHolder carrying an AnnouncementItemBinding, the
            // elvis return leaves the row unbound.
            with((holder as? BindingViewHolder)?.binding as? AnnouncementItemBinding ?: return) {
                announcementImage.visibility = data.contentVisibility()
                this@ViewAnnouncementListFragment.provideForFragment(data.coverImageUrl).loadInto(announcementImage)
                title.setTextSafely(data.title)
                unreadBadge.visibility = data.unreadBadgeVisibility()
                date.visibility = data.dateVisibility()

                // A null announcementDate gives null text, and formatting goes through the view
                // model.
                date.setTextSafely(data.announcementDate?.let { viewModel.formatDate(it) })

                root.setOnClickListener { view ->
                    view.trackClick()
                    // When the fragment has lost its context before the click, no activity is
                    // started.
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
            // Joins the title and date text already set by bindAnnouncement with a space, and an
            // unexpected holder type gives an empty string.
            return with((holder as? BindingViewHolder)?.binding as? AnnouncementItemBinding ?: return "") {
                "${title.text} ${date.text}"
            }
        }
    }

    // The list roles BaseListFragment drives (hooks.*): pull-to-refresh at either end, paging at
    // the list's end, the empty and loading views, and the end of a load.
    override fun attachSwipeRefresh(swipeRefresh: SwipyRefreshLayout?) {
        swipeRefresh?.setOnRefreshListener(::onSwipe)
    }

    fun onSwipe(direction: SwipeDirection) {
        // The direction passes through unchanged, and configureList reuses this call with BOTTOM
        // for paging.
        viewModel.navigate(direction)
    }

    override fun configureList(list: RecyclerView) {
        // page and totalItemCount are ignored, so paging position is left to the view model.
        listState = object : EndlessScrollListener(list.layoutManager) {
            override fun onLoadMore(page: Int, totalItemCount: Int, recyclerView: RecyclerView) = onSwipe(SwipeDirection.BOTTOM)
        }.also { list.addOnScrollListener(it) }
    }

    // Pull-to-refresh is only allowed while the app bar is fully expanded.
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        // Any nonzero offset, for example -40 while partly collapsed, disables it.
        refreshLayout?.isEnabled = offset == 0
    }

    override fun showLoading(loading: Boolean) {
        loadingView?.isVisible = loading
    }

    override fun onRefreshRequested() {
        // Stops the spinner and enables the layout even if the app bar is collapsed, until the
        // next offset change sets it again.
        refreshLayout?.isRefreshing = false
        refreshLayout?.isEnabled = true
    }

    override fun showEmpty(empty: Boolean) {
        // Icon and texts are set on every call, even when hiding, so they always reflect the
        // current filter.
        emptyImage?.setImageResource(emptyIconRes)
        emptyTitle?.setTextSafely(headerText)
        emptySubtitle?.setTextSafely(emptyText)
        emptyView?.isVisible = empty
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppBarListener) appBarListener = context
        // Checked after the context, so a parent fragment host replaces an activity host when both
        // qualify.
        if (parentFragment is AppBarListener) appBarListener = parentFragment as AppBarListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The filter must be in place before super.onCreate, and without the argument the view
        // model keeps its own default. valueOf throws IllegalArgumentException for a name that is
        // not a ViolationReadFilter constant.
        arguments?.getString(ANNOUNCEMENT_STATUS)?.let {
            viewModel.announcementFilterType = ViolationReadFilter.valueOf(it)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, c: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = super.onCreateView(inflater, c, savedInstanceState)
        // Adds 12 dp of padding above and below the list, converted to pixels using the inflated
        // view.
        currentView().list().setPadding(0, v.dpToPxFromView(12), 0, v.dpToPxFromView(12))
        return v
    }

    override fun onDetach() {
        super.onDetach()
        appBarListener = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so only a resumed page reacts to app bar
        // offsets.
        appBarListener?.removeAppBarListener(this)
    }

    override fun onResume() {
        super.onResume()
        appBarListener?.addAppBarListener(this)
        // The when covers both filter values, and ALL is reported under the "Read" screen name.
        analytics.launchFragment(
            this,
            when (viewModel.announcementFilterType) {
                ViolationReadFilter.UNREAD -> "Announcements list - Unread"
                ViolationReadFilter.ALL -> "Announcements list - Read"
            }
        )
    }

    override fun onStart() {
        trackFragmentAttached()
        // The ofType filter lets only ErrorEvent items from the fetch stream through, and the
        // subscription is added to viewStore.
        viewStore.add(viewModel.fetch().ofType(ErrorEvent::class.java).subscribe(::observeErrors))
        super.onStart()
    }

    private fun observeErrors(event: ErrorEvent<*>) {
        // The payload given by handle is cast to ApiError before it is shown.
        event.handle { showError(it as ApiError) }
    }

    private fun showError(it: ApiError) {
        showFragmentError(it)
    }

    companion object {
        private const val ANNOUNCEMENT_STATUS = "ANNOUNCEMENT_STATUS"

        /**
         * Stores the enum name, so onCreate can restore the filter with valueOf.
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
