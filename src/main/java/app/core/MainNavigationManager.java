package app.core;

import androidx.fragment.app.Fragment;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The main screen's tabs: which show, which overflow into the more menu, and what each one opens
 * and is called. TabsAdapter is the implementation.
 */
public interface MainNavigationManager {
    Fragment getFragment(int itemResId);

    List getVisibleItemIds();

    int getTitleResId(int itemResId);

    void notifyItemsChanged();

    List getOverflowItemIds();

    String getAnalyticsScreen(int itemResId);

    Observable getItemChanges();
}
