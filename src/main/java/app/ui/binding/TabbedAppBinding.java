/*
 * Binds a CoordinatorLayout root with a CollapsingAppBar, a TabLayout and a ViewPager2, all
 * required. bind looks them up in that order and returns the binding only when all three are
 * present; otherwise it throws a NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.almedor.resident.view.CollapsingAppBar;
import com.google.android.material.tabs.TabLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabbedAppBinding implements ViewBinding {

    private final CoordinatorLayout rootView;

    /**
     * Looked up under the appBar ID, the same ID name that ToolbarScreenBinding2 uses for its
     * AppBarLayout.
     */
    public final CollapsingAppBar collapsingAppBar;

    public final TabLayout tabLayout;

    public final ViewPager2 viewPager;

    private TabbedAppBinding(
            CoordinatorLayout rootView,
            CollapsingAppBar collapsingAppBar,
            TabLayout tabLayout,
            ViewPager2 viewPager) {
        this.rootView = rootView;
        this.collapsingAppBar = collapsingAppBar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static TabbedAppBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(StringIds.tabbedApp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TabbedAppBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IdRes.appBar;
            // The assignment fails with ClassCastException if the view with this ID is of any type
            // other than CollapsingAppBar.
            CollapsingAppBar collapsingAppBar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingAppBar == null) {
                break missingId;
            }

            id = IdRes.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = IdRes.viewPager;
            // Reached only if the app bar and the tabs were both found.
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root cast throws ClassCastException when the layout's root is not a
            // CoordinatorLayout.
            return new TabbedAppBinding(
                    (CoordinatorLayout) rootView,
                    collapsingAppBar,
                    tabLayout,
                    viewPager);
        }
        // Example: a layout with the app bar but no tab layout stops at the second lookup, and the
        // message names the tabLayout entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
