/*
 * Exposes two plain View children of a LinearLayout-rooted layout. They are typed only as View, so
 * any widget class with the matching id satisfies the lookup. Both inflate overloads go through
 * bind, which fails with NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class DividerPairBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as View, so the generic result of findChildViewById needs no narrower cast and cannot
   * fail with ClassCastException.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  private DividerPairBinding(@NonNull final LinearLayout rootView, @NonNull final View topDivider,
      @NonNull final View bottomDivider) {
    this.rootView = rootView;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DividerPairBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DividerPairBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attachment is done by addView rather than by the inflater, so a null parent combined with
    // attachToParent true throws at that call.
    final View root = inflater.inflate(StringIds.dividerPair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DividerPairBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = IdRes.topDivider;
      final View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // Checked after the top divider, so when both dividers are absent the message names the top
      // divider's id.
      id = IdRes.bottomDivider;
      final View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      return new DividerPairBinding((LinearLayout) rootView, topDivider, bottomDivider);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
