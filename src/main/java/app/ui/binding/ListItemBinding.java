/*
 * Binds a list item layout rooted at a ConstraintLayout, exposing eleven children found by id plus
 * the root again as container. bind is the only entry point, so the caller inflates the item view
 * itself. bind looks up each child in declaration order and stops at the first missing one. It
 * then throws a NullPointerException whose message carries that id's resource name. All fields are
 * public and final, so a binding stays tied to the one view tree it was built from.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;

import app.resources2.IdRes;

public final class ListItemBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final TextView label;

  public final LinearLayout row;

  public final View divider;

  public final TextView subtitle;

  public final RoundedImageView avatar;

  public final FrameLayout frame;

  public final TextView caption;

  public final TextView time;

  public final RecyclerView list;

  public final RoundedImageView cover;

  /**
   * This is the same object as the root returned by getRoot. bind fills it by casting the root,
   * not by an id lookup.
   */
  public final ConstraintLayout container;

  public final TextView badge;

  private ListItemBinding(final ConstraintLayout rootLayout, final TextView label,
      final LinearLayout row, final View divider, final TextView subtitle,
      final RoundedImageView avatar, final FrameLayout frame, final TextView caption,
      final TextView time, final RecyclerView list, final RoundedImageView cover,
      final ConstraintLayout container, final TextView badge) {
    this.rootLayout = rootLayout;
    this.label = label;
    this.row = row;
    this.divider = divider;
    this.subtitle = subtitle;
    this.avatar = avatar;
    this.frame = frame;
    this.caption = caption;
    this.time = time;
    this.list = list;
    this.cover = cover;
    this.container = container;
    this.badge = badge;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  public static ListItemBinding bind(final View rootView) {
    int id;
    missingId: {
      id = IdRes.itemLabel;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = IdRes.itemRow;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = IdRes.itemDivider;
      // The divider is typed as plain View, so a child of any widget type with this id satisfies
      // the lookup.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = IdRes.itemSubtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = IdRes.itemAvatar;
      RoundedImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = IdRes.itemFrame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = IdRes.itemCaption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = IdRes.itemTime;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = IdRes.itemList;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = IdRes.itemCover;
      RoundedImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      // The cast runs before the badge lookup. A root that is not a ConstraintLayout therefore
      // throws ClassCastException here, even when the badge is also missing, and the badge error
      // is never reached.
      ConstraintLayout container = (ConstraintLayout) rootView;
      id = IdRes.itemBadge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // This cast repeats the one made for container, so rootLayout and container refer to the
      // same view.
      return new ListItemBinding((ConstraintLayout) rootView, label, row, divider, subtitle, avatar,
          frame, caption, time, list, cover, container, badge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
