package hooks

import androidx.recyclerview.widget.RecyclerView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout

/**
 * Optional roles of a list screen (BaseListFragment): a fragment that implements one gets the
 * matching stream of its fetcher (viewmodels.*) delivered to these callbacks while started.
 */
interface ListRefreshable {
    /** Called once the list view exists, before the first subscription. */
    fun configureList(list: RecyclerView)

    /** The fetcher finished a load: the list may drop its refresh indicator. */
    fun onRefreshRequested()
}

interface ListLoadable {
    /** The pull-to-refresh layout (disabled at first), or null when the view has none. */
    fun attachSwipeRefresh(swipeRefresh: SwipyRefreshLayout?)

    fun showEmpty(empty: Boolean)

    fun showLoading(loading: Boolean)
}

interface ListSelectable {
    fun onSelected(item: Any)
}

interface FragmentLifecycleDelegate {
    fun setColumnCount(count: Int)
}
