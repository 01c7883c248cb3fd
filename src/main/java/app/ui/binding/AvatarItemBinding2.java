/*
 * Holds typed references to the six required child views of an already-inflated item layout whose
 * root is a ConstraintLayout. The static bind method is the only way to build an instance. It
 * looks up each child by id in a fixed order and either returns a fully populated binding or
 * throws before any instance exists, so every public field is non-null once construction succeeds.
 * Callers inflate the layout themselves and pass its root view to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;

import app.resources2.IdRes;

public final class AvatarItemBinding2 implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to ConstraintLayout, so any other root type
   * fails with ClassCastException, and only after all six lookups have succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final RoundedImageView avatarImage;

  @NonNull
  public final RoundedImageView bannerImage;

  @NonNull
  public final ImageView iconView;

  private AvatarItemBinding2(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageButton actionButton, @NonNull final TextView titleView,
      @NonNull final TextView subtitleView, @NonNull final RoundedImageView avatarImage,
      @NonNull final RoundedImageView bannerImage, @NonNull final ImageView iconView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.avatarImage = avatarImage;
    this.bannerImage = bannerImage;
    this.iconView = iconView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarItemBinding2 bind(@NonNull final View rootView) {
    // Holds the id of the lookup in progress, so after a break the thrown message names the first
    // id in order whose view was not found. For example, if both title and subtitle are absent,
    // the message names the itemTitle id because its check runs first.
    int id;
    missingId: {
      id = IdRes.itemActionButton;
      final ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = IdRes.itemTitle;
      final TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = IdRes.itemSubtitle;
      final TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = IdRes.avatarImage;
      final RoundedImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = IdRes.bannerImage;
      final RoundedImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = IdRes.itemIcon;
      final ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      return new AvatarItemBinding2((ConstraintLayout) rootView, actionButton, titleView,
          subtitleView, avatarImage, bannerImage, iconView);
    }
    // getResourceName turns the numeric id into its readable resource name, so the message shows a
    // name instead of the raw integer.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
