/*
 * Shows resident requests as a tabbed pager with one list page per RequestStatusFilter entry whose
 * isOpen is true. The adapter builds a ViewRequestListFragment per page and takes its ids and
 * count from tabIds. Choosing a sort in the filter sheet sets sortOrder, whose setter refreshes
 * tabIds, and then the adapter is notified. Selecting a tab moves the pager, records statusFilter
 * and may launch a RequestRepository event. The sort order is kept in the saved-state bundle, and
 * the button opens NewRequestActivity.
 */
package com.almedor.resident.fragment.requests

import app.analytics2.RequestRepository
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.adapter.FragmentStateAdapter
import delegates.AppBarListener
import delegates.CollapsingAppBarHost
import com.almedor.resident.activity.requests.NewRequestActivity
import com.almedor.resident.fragment.BaseFragment
import org.koin.android.ext.android.get
import com.almedor.resident.view.CollapsingAppBar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.core.ActionLauncher
import databinding.ViewRequestsBinding
import app.epoxy.applyWindowInsets
import app.epoxy.showFilterSortSheet
import app.lease.RequestStatusFilter
import app.lease.TaskSortOption
import app.resources2.IdRes
import app.resources2.MenuIds
import app.util3.UiEventTracker
import app.branding.PagerTabIds

public class ViewRequestsFragment : BaseFragment(), TabLayout.OnTabSelectedListener, AppBarListener, CollapsingAppBarHost {
    /**
     * Tab and page positions index this list, which follows enum declaration order.
     */
    private val requestTypes: List<RequestStatusFilter> = buildList {
         for (value in RequestStatusFilter.entries) {
             if (value.isOpen) add(value)
         }
    }
    private val tabIds = PagerTabIds(requestTypes.size)
    private lateinit var mBinding: ViewRequestsBinding
    /**
     * Equal values return early, so tabIds is refreshed only on a real change.
     */
    private var sortOrder = TaskSortOption.DATE
        set(value) {
            if (field == value) return
            field = value
            tabIds.refresh()
        }
    /**
     * Changed only by onTabSelected, and passed to the filter sheet as the current filter.
     */
    private var statusFilter = RequestStatusFilter.OPEN
    private val presenter: ActionLauncher by lazy {
        get<ActionLauncher>()
    }

    private val tabListener: TabLayout.OnTabSelectedListener = this

    /**
     * Reads mBinding, so it must not be used before onCreateView has returned.
     */
    override val collapsingAppBar: CollapsingAppBar
        get() = mBinding.appBar

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(MenuIds.viewRequests, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens the sort sheet but still returns super's result, so the item is not marked as
            // consumed here.
            IdRes.sort -> observeRequests()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ViewRequestsBinding.inflate(inflater, container, false)
        // Restored before the adapter exists so the first pages use the saved order; an unknown
        // name makes valueOf throw.
        savedInstanceState?.getString(KEY_SORT_ORDER)?.let {
            sortOrder = TaskSortOption.valueOf(it)
        }
        // The adapter must be set first, because TabLayoutMediator.attach throws when the pager
        // has no adapter.
        setupPagerAdapter(binding)
        setupTabs(binding)
        setHasOptionsMenu(true)

        binding.fab.setOnClickListener { it.openNewRequest() }

        // mBinding is set only here, which is why the setup methods take binding as a parameter.
        return binding.root.also { mBinding = binding }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.applyWindowInsets()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_SORT_ORDER, sortOrder.name)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Needed because setupTabs removes the mediator's own listener, which would otherwise move
        // the pager.
        mBinding.pager.setCurrentItem(tab.position, true)
        statusFilter = requestTypes[tab.position]
        // Only OPEN and CLOSED launch an action, and only when event() returns a non-null value.
        when (statusFilter) {
            RequestStatusFilter.OPEN ->
                RequestRepository.events.openRequests().event()?.let { presenter.launchAction(it) }
            RequestStatusFilter.CLOSED ->
                RequestRepository.events.closedRequests().event()?.let { presenter.launchAction(it) }
            else -> Unit
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    private fun setupPagerAdapter(binding: ViewRequestsBinding) = binding.pager.run {
        adapter = object: FragmentStateAdapter(this@ViewRequestsFragment) {
            override fun containsItem(itemId: Long) = tabIds.contains(itemId)

            // The CLOSED page always sorts by DATE; other pages take sortOrder as it is when the
            // page is created.
            override fun createFragment(position: Int) = when (requestTypes[position]) {
                RequestStatusFilter.CLOSED -> ViewRequestListFragment.newInstance(RequestStatusFilter.CLOSED, TaskSortOption.DATE)
                else -> {
                    ViewRequestListFragment.newInstance(requestTypes[position], sortOrder)
                }
            }

            override fun getItemId(position: Int) = tabIds.getId(position)

            override fun getItemCount() = tabIds.getCount()
        }
    }

    private fun setupTabs(binding: ViewRequestsBinding) = binding.tabs.apply {
        TabLayoutMediator(this, binding.pager) { tab, position ->
            tab.setText(requestTypes[position].countRes)
        }.attach()

        // Clearing drops every listener, including the one attach just added, so tabListener is
        // the only one left.
        clearOnTabSelectedListeners()
        addOnTabSelectedListener(tabListener)
    }


    private fun observeRequests() {
        showFilterSortSheet(statusFilter, sortOrder) {
            // Runs when a choice comes back; the sortOrder setter refreshes tabIds before the
            // adapter is notified.
            presenter.launchAction(RequestRepository.events.sortRequests().event())
            sortOrder = it
            // Force reload of data
            mBinding.pager.adapter?.notifyDataSetChanged()
        }
    }

    private fun View.openNewRequest() {
        UiEventTracker.onViewClick(this)
        // Skipped when the fragment has no context.
        this@ViewRequestsFragment.context?.let {
            startActivity(NewRequestActivity.createIntent(it))
        }
    }

    public companion object {
        private const val KEY_SORT_ORDER = "sort_order"

        /** Create a new instance of ViewRequestsFragment */
        public fun create(): ViewRequestsFragment = ViewRequestsFragment()
    }
}
