/*
 * Chooses which navigation items, keyed by resource ID, appear in the main bar and which go to
 * overflow, and serves each item's fragment, title and analytics screen. The ID map is built once
 * in the constructor: extras first, then main items, then the fallback. A later put replaces an
 * earlier one with the same ID. Visible and overflow lists are recomputed from canShow on each
 * call. notifyItemsChanged pushes a counter to subscribers of getItemChanges.
 */
package app.core;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.subjects.PublishSubject;

public abstract class TabsAdapter implements MainNavigationManager {
    private final List originalItems;
    /**
     * Copy of originalItems that the visible and overflow computations iterate.
     */
    private List items;
    private final MainNavigationItem fallbackItem;
    private final List extraItems;
    private final Map itemMap;
    /**
     * As a PublishSubject, it gives each subscriber only the counter values sent after it
     * subscribed.
     */
    private final PublishSubject disposables = PublishSubject.create();
    private int refreshCount = 0;

    protected TabsAdapter(List originalItems, MainNavigationItem fallbackItem) {
        this(originalItems, fallbackItem, (List) null);
    }

    protected TabsAdapter(List originalItems, MainNavigationItem fallbackItem, List extraItems) {
        this.originalItems = originalItems;
        this.items = new ArrayList<>(originalItems);

        this.fallbackItem = fallbackItem;
        this.extraItems = extraItems;
        // Must follow the extraItems assignment, since buildItemMap reads that field to add the
        // extras.
        this.itemMap = this.buildItemMap(originalItems);
    }

    private Map buildItemMap(List mainItems) {
        Map map = new HashMap();
        List extras;
        if ((extras = this.extraItems) != null) {
            Iterator extraIterator = extras.iterator();

            while (extraIterator.hasNext()) {
                MainNavigationItem extraItem = (MainNavigationItem) extraIterator.next();
                map.put(extraItem.getResId(), extraItem);
            }
        }

        Iterator mainIterator = mainItems.iterator();

        while (mainIterator.hasNext()) {
            MainNavigationItem item = (MainNavigationItem) mainIterator.next();
            map.put(item.getResId(), item);
        }

        map.put(this.fallbackItem.getResId(), this.fallbackItem);
        return map;
    }

    /**
     * An ID missing from the map makes requireNonNull throw NullPointerException; the title,
     * analytics and tab lookups behave the same.
     */
    @Override
    public Fragment getFragment(int itemResId) {
        MainNavigationItem item = (MainNavigationItem) this.itemMap.get(itemResId);
        return Objects.requireNonNull(item).createFragment();
    }

    // Extra items go after the second main item; at most four items precede the fallback item
    @Override
    public List getVisibleItemIds() {
        // Example: showable main items A, B, C, D and extra X. A and B fill two slots, the check
        // at C inserts X, C takes the fourth slot, and D is dropped: A, B, X, C, fallback. The
        // test counts visible entries, not list positions, so hidden main items push extras later.
        List visibleItems = new ArrayList<>();
        for (MainNavigationItem mainItem : (List<MainNavigationItem>) this.items) {
            if (visibleItems.size() == 2 && this.extraItems != null) {
                for (MainNavigationItem extraItem : (List<MainNavigationItem>) this.extraItems) {
                    if (visibleItems.size() >= 4) {
                        break;
                    }
                    if (extraItem.canShow()) {
                        visibleItems.add(extraItem.getResId());
                    }
                }
            }
            if (visibleItems.size() < 4 && mainItem.canShow()) {
                visibleItems.add(mainItem.getResId());
            }
        }
        // Runs when the loop ended with fewer than three entries, for example when the second
        // showable main item was the last one. An earlier insertion would already have reached
        // three, so no extra is added twice. A alone with extras X, Y gives A, X, Y, fallback.
        if (visibleItems.size() < 3 && this.extraItems != null) {
            for (MainNavigationItem extraItem : (List<MainNavigationItem>) this.extraItems) {
                if (visibleItems.size() >= 4) {
                    break;
                }
                if (extraItem.canShow()) {
                    visibleItems.add(extraItem.getResId());
                }
            }
        }
        // Added without a canShow check, so every result ends with the fallback.
        visibleItems.add(fallbackItem.getResId());
        return visibleItems;
    }

    @Override
    public int getTitleResId(int itemResId) {
        MainNavigationItem item = (MainNavigationItem) this.itemMap.get(itemResId);
        return Objects.requireNonNull(item).titleResId();
    }

    @Override
    public void notifyItemsChanged() {
        // Emits before incrementing, so the first notification carries 0, the next 1.
        this.disposables.onNext(this.refreshCount);
        ++this.refreshCount;
    }

    @Override
    public List getOverflowItemIds() {
        // Overflow holds items that can show but got no slot: extras first, then main items, each
        // in list order. In the example above, that is D.
        List visibleItems = this.getVisibleItemIds();
        List hiddenItems = new ArrayList();
        if (this.extraItems != null) {
            for (MainNavigationItem extraItem : (List<MainNavigationItem>) this.extraItems) {
                if (visibleItems.contains(extraItem.getResId()) || !extraItem.canShow()) {
                    continue;
                }
                hiddenItems.add(extraItem.getResId());
            }
        }

        for (MainNavigationItem mainItem : (List<MainNavigationItem>) this.items) {
            if (visibleItems.contains(mainItem.getResId()) || !mainItem.canShow()) {
                continue;
            }
            hiddenItems.add(mainItem.getResId());
        }

        return hiddenItems;
    }

    @Override
    public String getAnalyticsScreen(int itemResId) {
        MainNavigationItem item = (MainNavigationItem) this.itemMap.get(itemResId);
        return Objects.requireNonNull(item).getAnalyticsScreen();
    }

    @Override
    public Observable getItemChanges() {
        return this.disposables;
    }

    /**
     * Returns the item's tab key string; an unknown ID throws like the other lookups.
     */
    public String getTabTitle(int itemResId) {
        MainNavigationItem item = (MainNavigationItem) this.itemMap.get(itemResId);
        return Objects.requireNonNull(item).getTabKey();
    }
}
