package com.almedor.resident.fragment.documents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.FileAdapter
import app.callbacks.HostCallback
import app.core2.ModeHolder as DocumentsContract
import app.display.getDisplayTitle
import app.display.getFileTypeLabel
import app.display.getPreviewName
import app.epoxy.applyWindowInsets
import app.epoxy.showFragmentError
import app.epoxy.showSortSheet
import app.host.AppBarListener
import delegates.CollapsingAppBarHost
import app.host.EmptyStateHost
import app.host.RecyclerViewHost
import app.host.ScrollOffsetListener
import app.host.SwipeRefreshHost
import app.refresh.SwipeDirection
import app.resources2.DrawableIds
import app.resources2.IdRes
import app.resources2.LayoutIds
import app.resources2.MenuIds
import app.resources2.StringIds
import app.ui.BindingViewHolder
import app.ui.binding.AvatarCardBinding
import app.ui.binding.CollapsingListBinding
import app.ui.createBindingHolder
import app.ui.helpers.dpToPxFromFragment
import app.ui2.provideForContext
import app.util3.UiEventTracker
import com.almedor.resident.activity.file.FileActivity
import com.almedor.resident.activity.photo.PhotosActivity
import com.almedor.resident.data.FileDTO
import com.almedor.resident.fragment.BaseListFragment
import com.almedor.resident.view.CollapsingAppBar
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class ViewDocumentListFragment : BaseListFragment<FileDTO>(autoLaunch = true), ScrollOffsetListener,
    RecyclerViewHost, SwipeRefreshHost, EmptyStateHost, AppBarListener, CollapsingAppBarHost {

    private val viewModel by viewModel<DocumentsContract.DefaultModeHolder>()

    override fun listViewModel(): DocumentsContract.DefaultModeHolder = viewModel

    override var hostCallback: HostCallback? = null

    private lateinit var mBinding: CollapsingListBinding

    private val adapter = object : FileAdapter<FileDTO>(LayoutIds.AvatarCard) {
        override fun createHolder(view: View): RecyclerView.ViewHolder =
            createBindingHolder(AvatarCardBinding.bind(view))

        override fun bindItem(
            holder: RecyclerView.ViewHolder,
            position: Int,
            data: FileDTO
        ) {
            ((holder as? BindingViewHolder<*>)?.binding as? AvatarCardBinding)?.apply {
                // With no context, the image and placeholder are skipped and the row keeps
                // whatever a recycled view last showed.
                context?.provideForContext(getPreviewName(data))?.loadInto(image)
                context?.provideForContext(getFileTypeLabel(data))?.loadInto(placeholder)
                UiEventTracker.setTextSafely(subtitleText, getDisplayTitle(data))
                UiEventTracker.setTextSafely(titleText, listViewModel().getDetails(data))
                // The listener is set on every bind so that a recycled row opens its current file,
                // not the one it showed before.
                contentLayout.setOnClickListener {
                    UiEventTracker.trackClick(it)
                    listViewModel().onFileClicked(data)
                }
            }
        }

        override fun getItemText(
            holder: RecyclerView.ViewHolder,
            position: Int,
            data: FileDTO
        ): CharSequence = getDisplayTitle(data)
    }

    override fun listAdapter(): FileAdapter<FileDTO> = adapter

    override fun onCreateListView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): BaseListFragment.IView {
        CollapsingListBinding.inflate(inflater, container, false).apply {
            // Only the top padding changes, to 16dp; the other three sides keep the layout's
            // values.
            list.setPadding(list.paddingLeft, dpToPxFromFragment(16), list.paddingRight, list.paddingBottom)
        }.also { mBinding = it }
        return object : BaseListFragment.IView {
            // This screen has no swipe-to-refresh layout.
            private var swipeRefresh: SwipyRefreshLayout? = null
            /**
             * These fields are read once, when this object is created, so they stay tied to this
             * binding even if mBinding is later reassigned.
             */
            private val list: RecyclerView = mBinding.list
            private val emptyListImage: ImageView = mBinding.contentSection.emptyListImage
            private val emptyListTitle: TextView = mBinding.contentSection.emptyListTitle
            private val emptyListInstructions: TextView = mBinding.contentSection.emptyListInstructions
            private val emptyListView: View = mBinding.contentSection.root
            private val loading: FrameLayout = mBinding.loading
            private val rootView: View = mBinding.root

            override fun loadingView(): FrameLayout = loading
            override fun emptyTitle(): TextView = emptyListTitle
            override fun recyclerView(): RecyclerView = list
            override fun emptyInstructions(): TextView = emptyListInstructions
            override fun refreshLayout(): SwipyRefreshLayout? = swipeRefresh
            override fun getRoot(): View = rootView
            override fun emptyView(): View = emptyListView
            override fun emptyImage(): ImageView = emptyListImage
        }
    }

    override fun emptyStateView(): View = listViews().emptyView()
    override fun loadingStateView(): View = listViews().loadingView()
    override fun emptyStateImage(): ImageView = listViews().emptyImage()
    override fun swipeRefreshLayout(): SwipyRefreshLayout? = listViews().refreshLayout()
    override fun emptyStateTitle(): TextView = listViews().emptyTitle()
    override fun emptyStateInstructions(): TextView = listViews().emptyInstructions()

    /**
     * mBinding is lateinit, so calling this before onCreateListView throws
     * UninitializedPropertyAccessException.
     */
    override fun collapsingAppBar(): CollapsingAppBar = mBinding.appBar

    /**
     * The empty state always uses the search-empty strings and image.
     */
    override fun emptyStateTitleText(): String = getString(StringIds.Empty_FileSearch_Title)
    override fun emptyStateInstructionsText(): String = getString(StringIds.Empty_FileSearch_Description)
    override fun emptyStateImageRes(): Int = DrawableIds.Search

    override fun onRefresh(direction: SwipeDirection) {
        listViewModel().refresh(direction)
    }

    override fun onLoadMore() {
        listViewModel().loadMore()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops any items already in the menu, so only the Search menu plus
        // whatever super adds is shown.
        menu.clear()
        inflater.inflate(MenuIds.Search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // No branch returns true, so a handled item is still passed on to super.
        when (item.itemId) {
            IdRes.Sort -> {
                showSortSheet(listViewModel().sortOrder.id, listViewModel()::sort)
            }
            IdRes.Search -> {
                // When the fragment has no context, the tap does nothing.
                context?.let {
                    startActivity(SearchDocumentsFragment.createIntent(it))
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.applyWindowInsets()
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // Each onStart opens three new subscriptions and puts them all in the disposables() bag.
        val bag = disposables()
        val photosSubscription = listViewModel().openPhotosEvents.subscribe { photos ->
            context?.let {
                startActivity(PhotosActivity.createIntent(it, photos))
            }
        }
        val fileSubscription = listViewModel().openFileEvents.subscribe { file ->
            context?.let {
                startActivity(FileActivity.createIntent(it, file, true, true))
            }
        }
        val errorSubscription = listViewModel().errorEvents.subscribe { event ->
            event.handle { error -> showFragmentError(error) }
        }
        bag.addAll(photosSubscription, fileSubscription, errorSubscription)
    }

    companion object {
        fun newInstance() = ViewDocumentListFragment()
    }
}
