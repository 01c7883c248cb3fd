/*
 * Hosts a tabbed pager with one ViewViolationListFragment page per ViolationStageFilter value,
 * each built for its stage and the current sort order. Selecting a tab moves the pager and reports
 * an analytics action. The sort sheet stores the chosen order, and a different order makes the
 * pager replace its pages. The order is saved across recreation and restored before the adapter is
 * set.
 */
package com.almedor.resident.fragment.violations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.core.ActionLauncher
import app.branding.PagerTabIds
import app.epoxy.applyWindowInsets
import app.epoxy.showSortOptionSheet
import app.lease.ActivitySortOption
import app.lease.ViolationStageFilter
import app.resources2.IdRes
import app.resources2.MenuIds
import app.resources2.ResourceIds
import app.ui.binding.TabPagerBinding as TabbedAppBarBinding
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.view.CollapsingAppBar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import delegates.AppBarListener
import delegates.CollapsingAppBarHost
import org.koin.android.ext.android.inject
import tracking.ViolationAnalytics

class ViewViolationsFragment : BaseFragment(), TabLayout.OnTabSelectedListener,
    AppBarListener, CollapsingAppBarHost {

    /**
     * Assigned only at the end of onCreateView, so collapsingAppBar, onTabSelected and
     * onSortSelected must not run before the view exists.
     */
    private lateinit var mBinding: TabbedAppBarBinding

    private val viewModel: ActionLauncher by inject()

    /**
     * The enum order is fixed, so a pager position and a tab position both index into this array
     * to find their stage.
     */
    private val violationStages = ViolationStageFilter.values()
    /**
     * Keeps one item id per stage, and the adapter takes its count, ids and membership from here,
     * so changing the ids is what forces pages to be rebuilt.
     */
    private val collectionUpdateHelper = PagerTabIds(violationStages.size)
    private var ref_sort_order = ActivitySortOption.NEWEST
    private var selectedStatus = ViolationStageFilter.UNRESOLVED

    override val collapsingAppBar: CollapsingAppBar
        get() = mBinding.collapsingBar

    companion object {

        private const val KEY_SORT_ORDER = "sort_order"

        fun newInstance(): ViewViolationsFragment {
            return ViewViolationsFragment()
        }

        fun createIntent(context: Context): Intent {
            return FragmentActivity.createIntent(
                context = context,
                fragmentName = ViewViolationsFragment::class.java.name,
                title = context.getString(ResourceIds.resourceId2132018082),
                topShadow = false,
                analyticsScreen = "Violations list"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = TabbedAppBarBinding.inflate(inflater, container, false)

        // The saved name is turned back into the enum, and valueOf throws IllegalArgumentException
        // if it matches no ActivitySortOption constant.
        savedInstanceState?.getString(KEY_SORT_ORDER)?.let {
            ref_sort_order = ActivitySortOption.valueOf(it)
        }
        setupPagerAdapter(binding)
        setupTabs(binding)
        setHasOptionsMenu(true)
        mBinding = binding
        return mBinding.root
    }

    private fun setupTabs(binding: TabbedAppBarBinding): TabLayout {
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab: TabLayout.Tab, position: Int ->
            configureTab(tab, position)
        }.attach()

        // Clearing removes every listener registered so far, so this fragment becomes the only tab
        // listener and its onTabSelected switches the pager page itself.
        return binding.tabLayout.apply {
            clearOnTabSelectedListeners()
            addOnTabSelectedListener(tabSelectionListener)
        }
    }

    private fun setupPagerAdapter(binding: TabbedAppBarBinding) {
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                val statusType = violationStages[position]
                // Each page captures the sort order current when it is created, so an existing
                // page keeps its old order until the pager replaces it.
                return ViewViolationListFragment.newInstance(statusType, ref_sort_order)
            }

            override fun getItemCount(): Int {
                return collectionUpdateHelper.count()
            }

            // FragmentStateAdapter keeps a page whose id is still contained and discards one whose
            // id is gone, so these three overrides together decide when pages are recreated.
            override fun getItemId(position: Int): Long {
                return collectionUpdateHelper.idAt(position)
            }

            override fun containsItem(itemId: Long): Boolean {
                return collectionUpdateHelper.contains(itemId)
            }
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val statusType = violationStages[position]
        tab.setText(statusType.titleRes)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(MenuIds.menu4, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == IdRes.actionSort) {
            showSortDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.applyWindowInsets()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored by enum name, which onCreateView reads back with valueOf.
        outState.putString(KEY_SORT_ORDER, ref_sort_order.name)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Moves to the tapped page with animation, because no other listener left on the tab
        // layout does it.
        mBinding.viewPager.setCurrentItem(tab.position, true)
        selectedStatus = violationStages[tab.position]
        viewModel.launchAction(
            when (selectedStatus) {
                ViolationStageFilter.UNRESOLVED -> ViolationAnalytics.unresolvedTabSelected()
                ViolationStageFilter.RESOLVED -> ViolationAnalytics.resolvedTabSelected()
            }.build()
        )
    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    private val tabSelectionListener = this

    /**
     * Choosing the order already in use keeps the ids, so no page is rebuilt.
     */
    private fun setSortOrder(value: ActivitySortOption) {
        val oldValue = ref_sort_order
        ref_sort_order = value
        if (value != oldValue) {
            // New item ids make the pager recreate its pages with the new sort order.
            collectionUpdateHelper.regenerate()
        }
    }

    private fun showSortDialog() {
        showSortOptionSheet(ref_sort_order) {
            onSortSelected(it)
        }
    }

    private fun onSortSelected(sortOption: ActivitySortOption) {
        viewModel.launchAction(ViolationAnalytics.sortChanged().build())
        setSortOrder(sortOption)
        // Must follow setSortOrder: the adapter then sees the regenerated ids, drops the pages
        // whose ids are gone and creates new ones with the new order.
        mBinding.viewPager.adapter?.notifyDataSetChanged()
    }
}
