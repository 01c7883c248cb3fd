/*
 * Binds the views of a row layout: a close button, a divider, an icon image, an inner content
 * layout and a checked text label, rooted in a ConstraintLayout. inflate creates the layout and
 * hands its root to bind. bind resolves the five children by id in a fixed order and either
 * returns a fully populated binding or throws for the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class CheckedItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final CheckedTextView checkedLabel;

  private CheckedItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull View divider, @NonNull ImageView iconImage,
      @NonNull ConstraintLayout contentLayout, @NonNull CheckedTextView checkedLabel) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.divider = divider;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.checkedLabel = checkedLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards means the parent, when given, shapes
    // layout params without the inflater attaching the view. attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(LayoutRes.checked_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckedItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id set to the view just sought. Only the code after the
    // block turns that id into a resource name for the NullPointerException message.
    missingId: {
      id = IdRes.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = IdRes.item_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = IdRes.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = IdRes.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = IdRes.checked_label;
      CheckedTextView checkedLabel = ViewBindings.findChildViewById(rootView, id);
      if (checkedLabel == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must itself be a ConstraintLayout
      // for the cast to pass.
      return new CheckedItemBinding((ConstraintLayout) rootView, closeButton, divider, iconImage,
          contentLayout, checkedLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
