/*
 * Base for fragments that show a list in a RecyclerView and switch on extra behaviour when the
 * fragment also implements ListRefreshable, ListLoadable, ListSelectable or
 * FragmentLifecycleDelegate. onCreateView builds the view holder through setupViewBinding, picks a
 * grid or linear layout from the column count, attaches the subclass's adapter and stores the
 * holder in listView. onStart then subscribes to streams from the subclass's viewModel, adding
 * each subscription to viewStore, and calls start on the view model last.
 */
package com.almedor.resident.fragment

import app.ui.FileAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import app.ui.binding.RecyclerRefreshBinding
import hooks.FragmentLifecycleDelegate
import hooks.ListLoadable
import hooks.ListRefreshable
import hooks.ListSelectable
import app.resources2.StringIds
import app.util3.UiEventTracker
import app.viewmodels.StartableFetcher
import viewmodels.columnCounts
import viewmodels.emptyStates
import viewmodels.loadingStates
import viewmodels.refreshSignals
import viewmodels.selections

abstract class BaseListFragment<T>(
        private val columns: Int = 0,
        private val layout: Int = StringIds.fragment_list,
        private val displayMenu: Boolean = false,
    ) : BaseFragment() {
    /**
     * Assigned only in onCreateView; reading it through currentView before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listView: IView

    /**
     * A List View
     */
    protected open fun setupViewBinding(inflater: LayoutInflater, container: ViewGroup?): IView =
        BindingListView(RecyclerRefreshBinding.inflate(inflater, container, false))

    protected fun currentView() = listView

    /**
     * A List Fetcher
     */
    abstract val viewModel: StartableFetcher

    /**
     * A File Adapter
     */
    abstract val adapter: FileAdapter<T>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks the view model to refresh when the fragment is created, before any view or
        // subscription exists.
        viewModel.onRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = setupViewBinding(inflater, container)
        // A columns value above 1, for example 3, gives a three-span grid; the default 0 and a
        // value of 1 both give a single-column linear list.
        view.list().layoutManager = if(columns > 1) {
            GridLayoutManager(requireContext(), columns)
        } else {
            LinearLayoutManager(requireContext())
        }
        view.list().adapter = adapter
        // Swipe refresh is turned off before the optional hooks below receive the views; a null
        // refresh view is skipped by the safe call.
        view.swipeRefresh()?.isEnabled = false

        if (this is ListRefreshable) {
            configureList(view.list())
        }
        if (this is ListLoadable) {
            attachSwipeRefresh(view.swipeRefresh())
        }
        // The displayMenu constructor flag decides whether this fragment takes part in the options
        // menu.
        setHasOptionsMenu(displayMenu)

        this.listView = view
        return currentView().root
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()

        // The adapter renders each settings value against the fragment's root view, the one
        // returned from onCreateView.
        viewStore.add(
            viewModel.startSettings.subscribe { settings ->
                adapter.render(settings, view)
            },
        )

        if (this is ListRefreshable) { // Setup Swipe Refresh
            viewStore.add(
                refreshSignals(viewModel).subscribe { onRefreshRequested() },
            )
        }

        if (this is ListSelectable) { // Obtain List Item selections
            viewStore.add(
                selections(viewModel).subscribe { onSelected(it) },
            )
        }

        if (this is ListLoadable) { // Setup View Loading and Emptying
            viewStore.add(
                emptyStates(viewModel).subscribe { showEmpty(it) },
                loadingStates(viewModel).subscribe { showLoading(it) },
            )
        }

        if (this is FragmentLifecycleDelegate) {
            viewStore.add(
                columnCounts(viewModel).subscribe { setColumnCount(it) },
            )
        }

        // Called after every subscription above is added, so they are already registered when the
        // view model starts.
        viewModel.start()
    }

    /**
     * Lets subclasses supply another layout through setupViewBinding; only root and list are
     * required, while the empty-state, loading and refresh views are nullable and may be absent.
     */
    interface IView {
        val root: View

        // View List
        fun list(): RecyclerView

        // View No Entries Info
        fun emptyImage(): ImageView?

        fun emptyTitle(): TextView?

        fun emptyInstructions(): TextView?

        fun emptyContainer(): View?

        // View Loading
        fun loadingFrame(): FrameLayout?

        // Obtain Refresh View
        fun swipeRefresh(): SwipyRefreshLayout?
    }
}
