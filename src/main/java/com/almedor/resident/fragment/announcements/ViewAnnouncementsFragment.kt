/*
 * Hosts a tab layout and a ViewPager2 holding one ViewAnnouncementListFragment page per
 * ViolationReadFilter value, in declaration order, with each tab titled from its filter's
 * titleRes. onCreateView sets the pager adapter before TabLayoutMediator attaches, because
 * attaching needs an adapter. The fragment is also the AppBarListener and CollapsingAppBarHost
 * that the child pages find as their parent in onAttach, and it exposes mBinding.collapsingBar as
 * the collapsing app bar. createIntent opens it inside FragmentActivity.
 */
package com.almedor.resident.fragment.announcements

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.view.CollapsingAppBar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.binding.TabPagerBinding
import delegates.AppBarListener
import delegates.CollapsingAppBarHost
import app.lease.ViolationReadFilter
import app.resources2.ResourceIds

class ViewAnnouncementsFragment : BaseFragment(), TabLayout.OnTabSelectedListener, AppBarListener, CollapsingAppBarHost {

    /**
     * Array order fixes both page and tab index, so position n maps to filters[n] in the adapter
     * and in the mediator.
     */
    private val filters = ViolationReadFilter.values()
    private val tabListener = this

    /**
     * Assigned at the end of onCreateView, so collapsingAppBar and onTabSelected throw
     * UninitializedPropertyAccessException if used before then.
     */
    private lateinit var mBinding: TabPagerBinding

    override val collapsingAppBar: CollapsingAppBar
        get() = mBinding.collapsingBar

    override fun removeAppBarListener(listener: AppBarLayout.OnOffsetChangedListener?) {
        super<AppBarListener>.removeAppBarListener(listener)
    }

    override fun expandAppBar() {
        super<CollapsingAppBarHost>.expandAppBar()
    }

    override fun collapseAppBar() {
        super<CollapsingAppBarHost>.collapseAppBar()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return TabPagerBinding.inflate(inflater, container, false).apply {
            setupPagerAdapter(this)
            setupTabs(this)
            mBinding = this
        }.root
    }

    private fun setupTabs(view: TabPagerBinding): TabLayout {
        TabLayoutMediator(view.tabLayout, view.viewPager) { tab: TabLayout.Tab, position: Int ->
            tab.setText(filters[position].titleRes)
        }.attach()

        return view.tabLayout.apply {
            // Clearing also drops the tab-selected listener TabLayoutMediator added, which is why
            // onTabSelected moves the pager itself, and this fragment ends up registered exactly
            // once.
            clearOnTabSelectedListeners()
            addOnTabSelectedListener(tabListener)
        }
    }

    private fun setupPagerAdapter(view: TabPagerBinding) {
        // Passing this fragment makes the pages its children, so their parentFragment check in
        // onAttach finds this AppBarListener.
        view.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return filters.size
            }

            override fun createFragment(position: Int): Fragment {
                return ViewAnnouncementListFragment.newInstance(
                    filters[position]
                )
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Scrolls smoothly to the page at the tapped tab's index.
        mBinding.viewPager.setCurrentItem(tab.position, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun addAppBarListener(listener: AppBarLayout.OnOffsetChangedListener?) {
        super<AppBarListener>.addAppBarListener(listener)
    }

    companion object {
        /**
         * The screen title and analytics name are fixed here, and no filter is passed because the
         * tabs cover every filter.
         */
        fun createIntent(context: Context): Intent {
            return FragmentActivity.createIntent(
                context = context,
                fragmentName = ViewAnnouncementsFragment::class.java.name,
                title = context.getString(ResourceIds.announcementsTitle),
                topShadow = false,
                analyticsScreen = "Announcements list"
            )
        }

        fun newInstance(): ViewAnnouncementsFragment {
            return ViewAnnouncementsFragment()
        }
    }

}
