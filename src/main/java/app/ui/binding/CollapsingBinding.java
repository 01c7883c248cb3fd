/*
 * Inflates or wraps a CoordinatorLayout-rooted layout that holds a CollapsingAppBar, a frame
 * container and an included sub-layout. bind finds the two plain views, then hands the included
 * view to CalendarScreenBinding.bind, so its children are exposed as a nested binding rather than
 * flattened into this class. Only the three-argument inflate exists here, so callers always state
 * whether to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

import com.almedor.resident.view.CollapsingAppBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CollapsingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CollapsingAppBar appBar;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CalendarScreenBinding appBarContent;

  private CollapsingBinding(@NonNull final CoordinatorLayout rootView,
      @NonNull final CollapsingAppBar appBar, @NonNull final FrameLayout container,
      @NonNull final CalendarScreenBinding appBarContent) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.container = container;
    this.appBarContent = appBarContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollapsingBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(StringIds.collapsing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollapsingBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = IdRes.app_bar;
      final CollapsingAppBar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The container field is found under IdRes.frame, so the field name and the id differ;
      // search by the id when changing the layout.
      id = IdRes.frame;
      final FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = IdRes.app_bar_content;
      // This view is looked up as a plain View because only its presence is checked here. Its
      // children are resolved by the nested bind on the next line, which runs only once this view
      // has been found.
      final View appBarContent = ViewBindings.findChildViewById(rootView, id);
      if (appBarContent == null) {
        break missingId;
      }
      final CalendarScreenBinding binding_appBarContent = CalendarScreenBinding.bind(appBarContent);

      return new CollapsingBinding((CoordinatorLayout) rootView, appBar, container, binding_appBarContent);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
