/*
 * Shows a list of document files on a screen with a collapsing app bar, built on BaseListFragment,
 * and binds each FileDTO into an avatar card whose taps go to the view model. setupViewBinding
 * inflates the layout, stores it in mBinding and returns an IView that maps the base class's slots
 * onto views in that binding. collapsingAppBar reads the same stored binding, so it can only be
 * read after setupViewBinding has run. The menu opens a sort sheet or a search screen. onStart
 * subscribes to three view-model streams, which start activities or show errors, and puts the
 * subscriptions into the base class's disposables bag.
 */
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
import app.core2.ModeHolder as DocumentsContract
import app.display.displayTitle
import app.display.fileTypeLabel
import app.display.previewName
import app.epoxy.applyWindowInsets
import app.epoxy.showFragmentError
import app.epoxy.showSortSheet
import delegates.CollapsingAppBarHost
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
import app.photos.PhotosViewModel
import app.upload.FileModel
import com.almedor.resident.fragment.BaseListFragment
import com.almedor.resident.view.CollapsingAppBar
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class ViewDocumentListFragment : BaseListFragment<FileDTO>(displayMenu = true), CollapsingAppBarHost {

    /**
     * Koin resolves the view model lazily on first access; listViewModel returns this same
     * instance so the adapter's closures can reach it.
     */
    override val viewModel by viewModel<DocumentsContract.DefaultModeHolder>()

    fun listViewModel(): DocumentsContract.DefaultModeHolder = viewModel

    private lateinit var mBinding: CollapsingListBinding

    /**
     * Each row is inflated from the AvatarCard layout, and its holder carries an AvatarCardBinding
     * that bindItem reads back.
     */
    override val adapter = object : FileAdapter<FileDTO>(LayoutIds.AvatarCard) {
        override fun createViewHolder(view: View): RecyclerView.ViewHolder =
            AvatarCardBinding.bind(view).createBindingHolder()

        override fun bindItem(
            holder: RecyclerView.ViewHolder,
            position: Int,
            data: FileDTO
        ) {
            ((holder as? BindingViewHolder)?.binding as? AvatarCardBinding)?.apply {
                // The safe casts skip binding when the holder is not a BindingViewHolder with an
                // AvatarCardBinding, and a null context, as when the fragment is detached, skips
                // the image loads.
                context?.provideForContext(data.previewName)?.loadInto(coverImage)
                context?.provideForContext(data.fileTypeLabel)?.loadInto(avatarImage)
                // The subtitle gets the display title and the title gets the date formatted by the
                // view model.
                UiEventTracker.setTextSafely(subtitleText, data.displayTitle)
                UiEventTracker.setTextSafely(titleText, listViewModel().formatFileDate(data))
                // The listener is set again on every bind, so a recycled row reports the data it
                // currently shows rather than its earlier item.
                contentLayout.setOnClickListener {
                    UiEventTracker.trackClick(it)
                    listViewModel().onFileReceived(data)
                }
            }
        }

        override fun describeItem(
            holder: RecyclerView.ViewHolder,
            position: Int,
            data: FileDTO
        ): CharSequence = data.displayTitle
    }

    override fun setupViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): BaseListFragment.IView {
        // The binding is not attached to the container. Only the list's top padding changes, to
        // 16dp converted to pixels, and the other three paddings are kept.
        CollapsingListBinding.inflate(inflater, container, false).apply {
            list.setPadding(list.paddingLeft, dpToPxFromFragment(16), list.paddingRight, list.paddingBottom)
        }.also { mBinding = it }
        // The views are read from mBinding once, when this object is created, so later calls
        // return those same instances.
        return object : BaseListFragment.IView {
            // This screen has no swipe-to-refresh layout.
            private var swipeRefresh: SwipyRefreshLayout? = null
            private val list: RecyclerView = mBinding.list
            private val emptyListImage: ImageView = mBinding.contentSection.iconView
            private val emptyListTitle: TextView = mBinding.contentSection.primaryText
            private val emptyListInstructions: TextView = mBinding.contentSection.secondaryText
            private val emptyListView: View = mBinding.contentSection.root
            private val loading: FrameLayout = mBinding.container
            private val rootView: View = mBinding.root

            override fun loadingFrame(): FrameLayout = loading
            override fun emptyTitle(): TextView = emptyListTitle
            override fun list(): RecyclerView = list
            override fun emptyInstructions(): TextView = emptyListInstructions
            override fun swipeRefresh(): SwipyRefreshLayout? = swipeRefresh
            override val root: View get() = rootView
            override fun emptyContainer(): View = emptyListView
            override fun emptyImage(): ImageView = emptyListImage
        }
    }

    /**
     * Each accessor goes through currentView(), which returns the IView for the current view.
     */
    fun emptyStateView(): View? = currentView().emptyContainer()
    fun loadingStateView(): View? = currentView().loadingFrame()
    fun emptyStateImage(): ImageView? = currentView().emptyImage()
    fun swipeRefreshLayout(): SwipyRefreshLayout? = currentView().swipeRefresh()
    fun emptyStateTitle(): TextView? = currentView().emptyTitle()
    fun emptyStateInstructions(): TextView? = currentView().emptyInstructions()

    /**
     * mBinding is lateinit, so reading this before setupViewBinding throws
     * UninitializedPropertyAccessException.
     */
    override val collapsingAppBar: CollapsingAppBar get() = mBinding.appBar

    /**
     * The empty state uses the file-search title, description and search drawable.
     */
    fun emptyStateTitleText(): String = getString(StringIds.Empty_FileSearch_Title)
    fun emptyStateInstructionsText(): String = getString(StringIds.Empty_FileSearch_Description)
    fun emptyStateImageRes(): Int = DrawableIds.Search

    fun onRefresh() {
        listViewModel().refresh()
    }

    fun onLoadMore() {
        listViewModel().loadNextPage()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first stops items from an earlier inflation from piling up with the Search
        // menu.
        menu.clear()
        inflater.inflate(MenuIds.Search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            IdRes.Sort -> {
                // The sort sheet gets the current mode id and calls setMode with the user's
                // choice.
                showSortSheet(listViewModel().state.id, listViewModel()::setMode)
            }
            IdRes.Search -> {
                context?.let {
                    startActivity(SearchDocumentsFragment.createIntent(it))
                }
            }
        }
        // The superclass result is returned even when this method handled the item.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.applyWindowInsets()
    }

    override fun onStart() {
        // The attach is tracked before super.onStart runs.
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        val bag = disposables()
        // Each emission is cast to PhotosViewModel, and an emission of any other type throws
        // ClassCastException inside the subscriber.
        val photosSubscription = listViewModel().errorStream.subscribe { photos ->
            context?.let {
                startActivity(PhotosActivity.createIntent(it, photos as PhotosViewModel))
            }
        }
        val fileSubscription = listViewModel().loadingStream.subscribe { file ->
            context?.let {
                // Emissions are cast to FileModel, and FileActivity is started with both boolean
                // flags set to true.
                startActivity(FileActivity.createIntent(it, file as FileModel, true, true))
            }
        }
        // Each event from fetch() is passed to handle, which shows any error it hands back on this
        // fragment.
        val errorSubscription = listViewModel().fetch().subscribe { event ->
            event.handle { error -> showFragmentError(error) }
        }
        // A new set of subscriptions is made on every onStart, and adding them to the bag lets
        // them be disposed together with it.
        bag.addAll(photosSubscription, fileSubscription, errorSubscription)
    }

    companion object {
        fun newInstance() = ViewDocumentListFragment()
    }
}
