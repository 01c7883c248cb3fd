/*
 * Binds the animated empty-state layout. bind finds a Lottie animation view, a message TextView
 * and a close ImageView below the given root, and throws naming the first one that is missing.
 * Only after that does it cast the root to ConstraintLayout for getRoot. There is no inflate
 * method, so callers inflate the layout themselves and pass its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import app.resources2.IdRes;

public final class AnimatedEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ImageView closeIcon;

  private AnimatedEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull TextView messageText,
      @NonNull ImageView closeIcon) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.messageText = messageText;
    this.closeIcon = closeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnimatedEmptyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The three required lookups run in a fixed order; if the animation is missing, the message
    // view is never searched, so only the first gap is reported.
    missingId: {
      id = IdRes.animated_empty_animation;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = IdRes.animated_empty_message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = IdRes.animated_empty_close;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a root of another type raises
      // ClassCastException only when all three children exist.
      return new AnimatedEmptyBinding((ConstraintLayout) rootView, animationView, messageText,
          closeIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
