/*
 * Binds a layout whose ConstraintLayout root holds two ImageViews, one under the platform id
 * android.R.id.icon and one under IdRes.icon_pair_badge. Both inflate overloads build the layout
 * and call bind. bind checks the two ids in order and throws naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class IconPairBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView badgeView;

  private IconPairBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView badgeView) {
    this.rootView = rootView;
    this.icon = icon;
    this.badgeView = badgeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconPairBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This is a platform id, so on failure getResourceName reports it in the android package
      // rather than the app's own.
      id = android.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = IdRes.icon_pair_badge;
      ImageView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      return new IconPairBinding((ConstraintLayout) rootView, icon, badgeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Shortcut for a detached view: with a null parent, the inflated root gets no layout parameters
   * from a parent.
   */
  @NonNull
  public static IconPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the root itself. When attachToParent is
    // true the view is added afterwards, and parent must then be non-null.
    View root = inflater.inflate(StringIds.icon_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
