/*
 * Shows one request in a two-page pager with matching tabs, the page being set from the request id
 * and starting tab in the launching intent. Each entry in tabs pairs a title resource, a fragment
 * factory called with the request id, and a name. A tab selection hides the keyboard, moves the
 * pager and passes that name to navigator.launchActivity. finish resets stateHolder before the
 * activity closes.
 */
package com.almedor.resident.activity.requests

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.core.ActionLauncher
import app.core.FileManager
import app.di3.reset
import app.ui.binding.RequestBinding
import app.ui.helpers.hideKeyboard
import com.almedor.resident.R
import app.store.BaseActivity
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.fragment.requests.RequestUpdatesFragment
import com.almedor.resident.fragment.requests.ViewRequestFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.android.ext.android.inject

class RequestActivity : BaseActivity(), TabLayout.OnTabSelectedListener {
    companion object {
        fun createIntent(context: Context, id: Long, startingTab: Int = 0): Intent {
            return Intent(context, RequestActivity::class.java).apply {
                putExtra("id", id)
                putExtra("startingTab", startingTab)
            }
        }
    }

    private val stateHolder: FileManager by inject()
    private val navigator: ActionLauncher by inject()

    private lateinit var mBinding: RequestBinding
    /**
     * A missing extra yields id 0, which is still passed to both fragment factories.
     */
    private val requestId get() = intent.getLongExtra("id", 0)

    /**
     * Defaults to 0, the details tab.
     */
    private val startingTab: Int get() = intent.getIntExtra("startingTab", 0)

    /**
     * List order sets page order: index 0 is details, 1 is updates.
     */
    private val tabs = listOf(
        Triple(
            R.string.request_pager_details,
            ViewRequestFragment.Companion::newInstance,
            "Request details - Details"
        ),
        Triple(
            R.string.request_pager_updates,
            RequestUpdatesFragment.Companion::newInstance,
            "Request details - Updates"
        )
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = RequestBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setupToolbar(mBinding.toolbar)
        setupPager()
        setupTabs()
    }

    fun screenName(): String {
        return "Request details"
    }

    private fun setupPager() {
        mBinding.pager.apply {
            // Swiping is off, so pages change only through tab selection.
            isUserInputEnabled = false
            adapter = object : FragmentStateAdapter(this@RequestActivity) {
                override fun getItemCount(): Int = tabs.size

                override fun createFragment(position: Int): BaseFragment {
                    val (_, createFragment, _) = tabs[position]
                    // The factory's result is cast to BaseFragment; a different type would throw
                    // ClassCastException here.
                    return createFragment(requestId) as BaseFragment
                }
            }

            // This runs before setupTabs attaches the mediator, so the pager is already on the
            // starting page at that point.
            setCurrentItem(startingTab)
        }
    }

    private fun setupTabs() {
        TabLayoutMediator(
            mBinding.tabs,
            mBinding.pager
        ) { tab, position ->
            val (titleResource, _, _) = tabs[position]
            tab.setText(titleResource)
        }.attach()

        mBinding.tabs.run {
            // This removes every selection listener, including the one TabLayoutMediator adds in
            // attach. That leaves onTabSelected as the only handler, which moves the pager itself.
            clearOnTabSelectedListeners()
            addOnTabSelectedListener(this@RequestActivity)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        //no op
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        //no op
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        hideKeyboard()

        // Smooth scrolling is requested because the mediator's own listener was removed.
        mBinding.pager.setCurrentItem(tab.position, true)

        val (_, _, name) = tabs[tab.position]
        navigator.launchActivity(this, name)
    }

    override fun finish() {
        // The reset runs before super.finish, on every path that ends the activity through finish.
        stateHolder.reset()
        super.finish()
    }
}
