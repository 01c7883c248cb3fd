/*
 * Connects a pull-to-refresh layout to its screen. setupRefreshLayout forwards each swipe, with
 * its direction, to onSwipeRefresh. setRefreshing and setFlagEnabled drive whatever layout
 * getSwipeRefreshLayout returns.
 */
package hosts

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

/** A screen whose pull-to-refresh layout hands each swipe to [onSwipeRefresh]. */
interface SwipeRefreshHost {
    fun getSwipeRefreshLayout(): SwipyRefreshLayout

    fun onSwipeRefresh(direction: SwipyRefreshLayoutDirection)

    /**
     * Acts only on the layout passed in, which need not be the one getSwipeRefreshLayout returns.
     */
    fun setupRefreshLayout(refreshLayout: SwipyRefreshLayout) {
        refreshLayout.setOnRefreshListener { direction -> onSwipeRefresh(direction) }
    }

    fun setRefreshing(refreshing: Boolean) {
        getSwipeRefreshLayout().isRefreshing = refreshing
    }

    fun setFlagEnabled(enabled: Boolean) {
        getSwipeRefreshLayout().isEnabled = enabled
    }
}
