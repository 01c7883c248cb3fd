/*
 * Binds a CoordinatorLayout screen holding a floating action button and a MaterialToolbar. Either
 * inflate overload ends in bind, which requires both views and throws a NullPointerException
 * naming the first missing id, so a returned binding has both set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class ToolbarFabBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final MaterialToolbar toolbar;

  private ToolbarFabBinding(@NonNull CoordinatorLayout rootView, @NonNull FloatingActionButton fab,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.fab = fab;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarFabBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root is returned detached, and the inflater has no parent to
    // build its layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarFabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. Attaching happens through addView, so bind
    // receives the layout's own root rather than the parent.
    View root = inflater.inflate(LayoutRes.toolbar_fab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarFabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = IdRes.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root. The fab is checked before the toolbar, so with
      // both missing the error names fab.
      return new ToolbarFabBinding((CoordinatorLayout) rootView, fab, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
