/*
 * attach wires the indicator to the list once. It installs a Pager whose every read goes straight
 * to the RecyclerView, its current adapter and the SnapHelper, so nothing is cached. It registers
 * an observer on the adapter present at that moment, so the dot count follows inserts and
 * removals. It then draws the dots right away. With no adapter set yet, no observer is registered
 * and the dots do not follow later data changes.
 */
package app.epoxy

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator
import com.tbuonomo.viewpagerdotsindicator.OnPageChangeListenerHelper

/**
 * Lets a dots indicator follow a RecyclerView paged by a SnapHelper: the selected dot is the
 * snapped item, a dot tap scrolls there, and the dot count follows the adapter's item count.
 */
class IndicatorAttacher {

    fun attach(indicator: BaseDotsIndicator, recyclerView: RecyclerView, snapHelper: SnapHelper) {
        indicator.pager = object : BaseDotsIndicator.Pager {
            private var scrollListener: RecyclerView.OnScrollListener? = null

            override val isNotEmpty: Boolean get() = count > 0
            override val isEmpty: Boolean get() = count == 0
            // A missing adapter counts as zero items, so isEmpty is true and isNotEmpty false
            // until one is set.
            override val count: Int get() = recyclerView.adapter?.itemCount ?: 0

            // With nothing snapped yet (no layout pass), the first item counts as current.
            override val currentItem: Int
                get() {
                    val layoutManager = recyclerView.layoutManager ?: return 0
                    // findSnapView gives null before any layout pass, and the first item stands
                    // in.
                    val snapped = snapHelper.findSnapView(layoutManager) ?: return 0
                    // getPosition can report -1 for a view it cannot place, and coerceAtLeast
                    // turns that into 0. A snapped view at position 3 yields 3.
                    return layoutManager.getPosition(snapped).coerceAtLeast(0)
                }

            override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
                if (smoothScroll) recyclerView.smoothScrollToPosition(item) else recyclerView.scrollToPosition(item)
            }

            override fun addOnPageChangeListener(onPageChangeListenerHelper: OnPageChangeListenerHelper) {
                val listener = object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // The offset is always 0f, so the indicator jumps to whichever item is
                        // snapped at that moment rather than sliding between dots.
                        onPageChangeListenerHelper.onPageScrolled(currentItem, 0f)
                    }
                }
                // The listener is kept so that removeOnPageChangeListener can take it off the
                // RecyclerView.
                scrollListener = listener
                recyclerView.addOnScrollListener(listener)
            }

            override fun removeOnPageChangeListener() {
                scrollListener?.let { recyclerView.removeOnScrollListener(it) }
                // Clearing the field makes a second remove a no-op.
                scrollListener = null
            }
        }
        recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // Item changes and moves are not observed, because they leave the count as it is.
                indicator.refreshDots()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                indicator.refreshDots()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                indicator.refreshDots()
            }
        })
        // The first draw uses the count at attach time.
        indicator.refreshDots()
    }
}
