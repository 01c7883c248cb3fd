/*
 * Binds a CoordinatorLayout-rooted screen containing a floating action button, a CollapsingAppBar,
 * a TabLayout and a ViewPager2. inflate inflates the layout, optionally attaches it and passes the
 * root to bind, which resolves the four children in order and throws on the first one missing.
 * Tabs and pager are not linked to each other here; this class only holds the references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.resources2.IdRes;
import app.resources2.StringIds;

import com.almedor.resident.view.CollapsingAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabPagerBinding2 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final CollapsingAppBar appBar;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 pager;

  private TabPagerBinding2(@NonNull final CoordinatorLayout rootView,
      @NonNull final FloatingActionButton fab, @NonNull final CollapsingAppBar appBar,
      @NonNull final TabLayout tabs, @NonNull final ViewPager2 pager) {
    this.rootView = rootView;
    this.fab = fab;
    this.appBar = appBar;
    this.tabs = tabs;
    this.pager = pager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding2 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The root is attached with addView rather than by the inflater, so bind is given the inflated
    // root instead of parent.
    final View root = inflater.inflate(StringIds.tab_pager_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPagerBinding2 bind(@NonNull final View rootView) {
    int id;
    // If tabs is absent, fab and appBar are found first, then id is IdRes.tabs and the exception
    // names that resource.
    missingId: {
      id = IdRes.fab;
      final FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = IdRes.app_bar;
      final CollapsingAppBar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = IdRes.tabs;
      final TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = IdRes.pager;
      final ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws ClassCastException here, after all children
      // have been found.
      return new TabPagerBinding2((CoordinatorLayout) rootView, fab, appBar, tabs, pager);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
