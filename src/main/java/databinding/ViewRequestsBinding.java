/*
 * Binds the view_requests layout, whose root is a CoordinatorLayout, to an app bar of type
 * CollapsingAppBar, a tab row, a ViewPager2 and an extended floating action button. bind resolves
 * the four in the order app bar, tabs, pager, fab and throws on the first missing one. The tabs
 * and pager are separate references; nothing here links them, so any pairing is left to the
 * caller.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.almedor.resident.view.CollapsingAppBar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for the requests screen: app bar with tabs, the pager of request lists and the new-request button.
 */
public final class ViewRequestsBinding implements ViewBinding {
  /**
   * The root is a CoordinatorLayout rather than a LinearLayout, so getRoot returns that type and
   * bind casts to it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CollapsingAppBar appBar;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ExtendedFloatingActionButton fab;

  private ViewRequestsBinding(@NonNull CoordinatorLayout rootView, @NonNull CollapsingAppBar appBar, @NonNull TabLayout tabs, @NonNull ViewPager2 pager, @NonNull ExtendedFloatingActionButton fab) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.tabs = tabs;
    this.pager = pager;
    this.fab = fab;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRequestsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the CoordinatorLayout root keeps none of its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_requests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRequestsBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.appBar;
      CollapsingAppBar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // Searched from the root, not from appBar, so the tabs are found wherever the layout places
      // them.
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.fab;
      ExtendedFloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. A root that is not a CoordinatorLayout
      // throws ClassCastException here instead of the missing-view error.
      return new ViewRequestsBinding((CoordinatorLayout) rootView, appBar, tabs, pager, fab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
