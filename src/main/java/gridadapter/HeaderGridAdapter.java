/*
 * Lays out sectioned data for a RecyclerView as one flat list in which each shown section is a
 * header row followed by its item rows. getItemCount rebuilds positionMap from the subclass's
 * section counts, and every other position lookup reads that map, so it must have run after the
 * counts last changed. A position resolves either to a header's section or to a section plus an
 * offset inside it. Binding marks headers full-span and items single-span when the item views
 * carry grid or staggered-grid layout params.
 */
package gridadapter;

import android.view.ViewGroup;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import androidx.collection.ArrayMap;

public abstract class HeaderGridAdapter extends RecyclerView.Adapter {
    /**
     * When false, a section with no items gets neither a header nor any position.
     */
    private boolean showEmptySections;
    // Maps the adapter position of each section header to its section index.
    private final ArrayMap positionMap = new ArrayMap();

    // Returns the section index and the position inside that section.
    private int[] resolvePosition(int position) {
        Object object = this.positionMap;
        synchronized (object) {
            Integer sectionStart = -1;
            Set headerPositions = this.positionMap.keySet();
            Iterator iterator = headerPositions.iterator();
            // Keeps the last header strictly before position and stops at the first one that
            // isn't, so keys must be visited in ascending order; callers pass only non-header
            // positions.
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Integer headerPosition = (Integer) iterator.next();
                if (position > headerPosition.intValue()) {
                    sectionStart = headerPosition;
                    continue;
                }
                break;
            }
            int section = ((Integer) this.positionMap.get(sectionStart)).intValue();
            int offset = position - sectionStart.intValue();
            // Example: headers at 0 and 3 (sections 0 and 2) and position 5 give sectionStart 3,
            // offset 2 and the result {2, 1}, the second item of section 2; the minus one skips
            // the header row.
            return new int[] {section, offset - 1};
        }
    }

    // Counts the headers that sit before position, including only the sections that were kept.
    private int headersBefore(int position) {
        synchronized (this.positionMap) {
            int count = 0;
            for (Object key : this.positionMap.keySet()) {
                if (((Integer) key).intValue() < position)
                    count++;
            }
            return count;
        }
    }

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section);

    /**
     * relativePosition is the item's index among all items once header rows are removed.
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int positionInSection, int relativePosition);

    /**
     * The default header type -2 and the default item type -1 below keep the two row kinds apart
     * unless a subclass overrides them.
     */
    public int getHeaderViewType(int section) {
        return -2;
    }

    public int getSectionItemViewType(int section, int positionInSection, int relativePosition) {
        return -1;
    }

    @Override
    public final int getItemCount() {
        // Cleared and refilled on every call, so header positions always follow the current
        // section counts.
        this.positionMap.clear();
        int i = 0;
        int j = 0;
        // Example with counts 2, 0, 3 and empty sections hidden: header 0 maps to section 0 and j
        // becomes 3, section 1 is skipped, header 3 maps to section 2 and j becomes 7, the count
        // returned.
        while (i < getSectionCount()) {
            int k = getSectionItemCount(i);
            if (this.showEmptySections || k > 0) {
                this.positionMap.put(Integer.valueOf(j), Integer.valueOf(i));
                // One row for the header plus k item rows.
                j += k + 1;
            }
            i++;
        }
        return j;
    }

    @Override
    public final int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // A header position's map value is its section index.
            position = ((Integer) this.positionMap.get(Integer.valueOf(position))).intValue();
            return getHeaderViewType(position);
        }
        int[] sectionAndOffset = resolvePosition(position);
        // relativePosition drops the headers before it; position 5 in the example gives 5 - 2 = 3,
        // the fourth item overall.
        position -= headersBefore(position);
        return getSectionItemViewType(sectionAndOffset[0], sectionAndOffset[1], position);
    }

    public final boolean isHeaderPosition(int position) {
        return (this.positionMap.get(Integer.valueOf(position)) != null);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StaggeredGridLayoutManager.LayoutParams layoutParams;
        // Grid params are replaced with staggered params (MATCH_PARENT by WRAP_CONTENT), so full span can
        // be set below.
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = null;
            if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)
                layoutParams = (StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams();
        }
        // Without the reset to false in the item branch, a holder previously bound as a header
        // would keep spanning every column.
        if (isHeaderPosition(position)) {
            if (layoutParams != null)
                layoutParams.setFullSpan(true);
            position = ((Integer) this.positionMap.get(Integer.valueOf(position))).intValue();
            onBindHeaderViewHolder(holder, position);
        } else {
            if (layoutParams != null)
                layoutParams.setFullSpan(false);
            int[] sectionAndOffset = resolvePosition(position);
            onBindItemViewHolder(holder, sectionAndOffset[0], sectionAndOffset[1], position - headersBefore(position));
        }
        // Set back on the view so that a freshly created params object takes effect.
        if (layoutParams != null)
            holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The base adapter forwards this to the two-argument bind, so payloads never lead to a
        // partial update.
        super.onBindViewHolder(holder, position, payloads);
    }
}
