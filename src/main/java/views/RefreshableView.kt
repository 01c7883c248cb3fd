package views

import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

/**
 * A screen with a loading frame and a pull-to-refresh layout of its own.
 */
interface RefreshableView {
    fun loadingView(): FrameLayout

    fun swipeRefreshLayout(): SwipyRefreshLayout

    fun onRefresh(direction: SwipyRefreshLayoutDirection)

    fun showLoading(show: Boolean) {
        loadingView().isVisible = show
    }

    fun setRefreshing(refreshing: Boolean) {
        swipeRefreshLayout().isRefreshing = refreshing
    }

    /** Pulls on the layout reach [onRefresh]. */
    fun onRefreshLayout(layout: SwipyRefreshLayout) {
        layout.setOnRefreshListener { onRefresh(it) }
    }
}
