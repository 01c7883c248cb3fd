/*
 * Binds a small card layout whose FrameLayout root holds an icon and two texts. bind finds the
 * three children in order, throws a NullPointerException naming the first one that is missing, and
 * casts the root last. CalendarScreenBinding uses it for its status section.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;

public final class FrameCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  private FrameCardBinding(@NonNull FrameLayout rootView, @NonNull ImageView iconView,
      @NonNull TextView primaryText, @NonNull TextView secondaryText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order matters only for the error: with both texts missing, the message names
    // frame_card_primary_text and never the secondary one.
    missingId: {
      id = IdRes.frame_card_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = IdRes.frame_card_primary_text;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = IdRes.frame_card_secondary_text;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // Casting after the lookups means that a root which is not a FrameLayout but has all three
      // children fails with ClassCastException, not with the missing-view message.
      return new FrameCardBinding((FrameLayout) rootView, iconView, primaryText, secondaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
