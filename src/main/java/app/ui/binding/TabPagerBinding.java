/*
 * Binds a tabbed screen whose CoordinatorLayout root holds a TabLayout, a ViewPager2 and a
 * CollapsingAppBar. inflate builds it from StringIds.tab_pager and calls bind. bind finds the
 * three children in that order, throws naming the first one that is missing, and casts the root
 * only after all three are found. Nothing here connects the tabs to the pager; the binding only
 * hands out the views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.almedor.resident.view.CollapsingAppBar;
import com.google.android.material.tabs.TabLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class TabPagerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final CollapsingAppBar collapsingBar;

  private TabPagerBinding(@NonNull CoordinatorLayout rootView, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager, @NonNull CollapsingAppBar collapsingBar) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.collapsingBar = collapsingBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // With the tabs missing, the pager and app bar are never searched, so restoring one missing id
    // can reveal the next one on the following run.
    missingId: {
      id = IdRes.tab_pager_tabs;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = IdRes.tab_pager_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = IdRes.tab_pager_app_bar;
      CollapsingAppBar collapsingBar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingBar == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout fails here with ClassCastException, after all three
      // lookups have passed.
      return new TabPagerBinding((CoordinatorLayout) rootView, tabLayout, viewPager, collapsingBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This returns the inflated root rather than parent because attachToRoot is false; parent must
    // be non-null if attachToParent is true.
    View root = inflater.inflate(StringIds.tab_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
