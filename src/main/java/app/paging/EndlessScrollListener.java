/*
 * A scroll listener that asks its subclass for the next page once the last visible row comes
 * within a threshold of the end of the list. onScrolled compares the layout manager's item count
 * with the count seen before, to tell when a requested page has arrived. The loading flag blocks a
 * second request until that happens, and reset restores the starting state.
 */
package app.paging;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int visibleThreshold = 7;
    /**
     * Counts the pages requested so far, so the first onLoadMore call receives page 1.
     */
    private int previousTotal = 0;
    private int lastItemCount = 0;
    private boolean loading = true;
    private final int startingPageIndex = 0;
    RecyclerView.LayoutManager layoutManager;

    public abstract void onLoadMore(int page, int totalItemCount, RecyclerView recyclerView);

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager instanceof GridLayoutManager) {
            // One threshold row per span
            this.visibleThreshold = ((GridLayoutManager) layoutManager).getSpanCount() * this.visibleThreshold;
        }
    }

    public void reset() {
        this.previousTotal = 0;
        this.lastItemCount = 0;
        this.loading = true;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItem;
        int totalItemCount = this.layoutManager.getItemCount();
        RecyclerView.LayoutManager manager = this.layoutManager;
        if (manager instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) manager).findLastVisibleItemPosition();
        } else if (!(manager instanceof LinearLayoutManager)) {
            lastVisibleItem = 0;
        } else {
            lastVisibleItem = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        // A shrinking count, such as after the adapter is cleared, restarts the page numbering. An
        // empty list also sets loading again, so the next growth in the count is taken as a
        // finished load.
        if (totalItemCount < this.lastItemCount) {
            this.previousTotal = 0;
            this.lastItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        if (this.loading && totalItemCount > this.lastItemCount) {
            this.loading = false;
            this.lastItemCount = totalItemCount;
        }
        // Example: with threshold 7, 20 items and last visible position 14, 14 + 7 = 21 is greater
        // than 20, so a page is requested; at position 12 the sum is 19 and the listener waits.
        if (this.loading || lastVisibleItem + this.visibleThreshold <= totalItemCount) {
            return;
        }
        int page = this.previousTotal + 1;
        this.previousTotal = page;
        onLoadMore(page, totalItemCount, view);
        this.loading = true;
    }
}
