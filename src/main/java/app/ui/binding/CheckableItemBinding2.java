/*
 * Wraps a checkable row layout made of two images, a CheckedTextView, a divider and an inner
 * ConstraintLayout, each held as a final field. bind looks each one up under the given root in the
 * order the fields are declared. It returns the binding only when all five are present. There is
 * no inflate, so the caller supplies the inflated row.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CheckableItemBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView leadingImage;

  @NonNull
  public final ImageView trailingImage;

  @NonNull
  public final CheckedTextView checkBox;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout contentLayout;

  private CheckableItemBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView leadingImage,
      @NonNull ImageView trailingImage, @NonNull CheckedTextView checkBox, @NonNull View divider,
      @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.leadingImage = leadingImage;
    this.trailingImage = trailingImage;
    this.checkBox = checkBox;
    this.divider = divider;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckableItemBinding2 bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one shared exit: any null lookup breaks here and skips the
    // constructor. The code after the block then reports the id stored last.
    missingId: {
      id = IdRes.checkableLeadingImage;
      ImageView leadingImage = ViewBindings.findChildViewById(rootView, id);
      if (leadingImage == null) {
        break missingId;
      }

      id = IdRes.checkableTrailingImage;
      ImageView trailingImage = ViewBindings.findChildViewById(rootView, id);
      if (trailingImage == null) {
        break missingId;
      }

      id = IdRes.checkBox;
      CheckedTextView checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = IdRes.checkableDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = IdRes.checkableContent;
      // Unlike AvatarCardBinding and ImageCardBinding, whose content layout is their root, this
      // content layout is a separate child found by its own id.
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout passes every lookup and fails only at this cast.
      return new CheckableItemBinding2((ConstraintLayout) rootView, leadingImage, trailingImage,
          checkBox, divider, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
