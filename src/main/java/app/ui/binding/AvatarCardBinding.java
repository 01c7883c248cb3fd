/*
 * Binds a card layout rooted at a ConstraintLayout to its avatar and cover images, its image frame
 * and two text views. bind checks the children in a fixed order and throws an exception naming the
 * first id it cannot find. There is no inflate here, so the caller passes a root that is already
 * inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.makeramen.roundedimageview.RoundedImageView;

import app.resources2.IdRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AvatarCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView avatarImage;

  @NonNull
  public final FrameLayout imageFrame;

  @NonNull
  public final RoundedImageView coverImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private AvatarCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView avatarImage, @NonNull FrameLayout imageFrame,
      @NonNull RoundedImageView coverImage, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.imageFrame = imageFrame;
    this.coverImage = coverImage;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.avatarImage;
      RoundedImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = IdRes.imageFrame;
      FrameLayout imageFrame = ViewBindings.findChildViewById(rootView, id);
      if (imageFrame == null) {
        break missingId;
      }

      id = IdRes.coverImage;
      RoundedImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      // The content layout is the root view itself, so it is taken by cast rather than looked up,
      // and both fields point to the same object. This cast also runs before the two text lookups,
      // so a root of the wrong type fails here first.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = IdRes.avatarTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The subtitle is found under the captionText id, which FilterBarBinding and
      // ListActionsBinding also look up for their own views.
      id = IdRes.captionText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new AvatarCardBinding((ConstraintLayout) rootView, avatarImage, imageFrame,
          coverImage, contentLayout, titleText, subtitleText);
    }
    // getResourceName turns the id held at the break into a readable name for the message. An id
    // the resources do not know makes this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
