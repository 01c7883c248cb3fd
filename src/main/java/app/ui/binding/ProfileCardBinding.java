/*
 * Binds a ConstraintLayout card holding an ImageButton, a divider view, two RoundedImageViews, a
 * FrameLayout and a title TextView. bind checks the ids in order and either returns the holder or
 * throws naming the first missing id. No inflate method exists here, so the view passed to bind
 * must already be inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;

import app.resources2.IdRes;

public final class ProfileCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  
  public final ImageButton actionButton;
  
  public final View divider;
  
  public final RoundedImageView primaryImage;
  
  public final FrameLayout frameContainer;
  
  public final RoundedImageView secondaryImage;
  
  /**
   * Not a separate child: bind passes the cast root for both rootView and this field, so this
   * field and getRoot return the same object.
   */
  public final ConstraintLayout container;
  
  public final TextView titleText;
  
  private ProfileCardBinding(ConstraintLayout rootView, ImageButton actionButton, View divider, RoundedImageView primaryImage, FrameLayout frameContainer, RoundedImageView secondaryImage, ConstraintLayout container, TextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.divider = divider;
    this.primaryImage = primaryImage;
    this.frameContainer = frameContainer;
    this.secondaryImage = secondaryImage;
    this.container = container;
    this.titleText = titleText;
  }
  
  /**
   * Lookups run in field order, except that the root is cast to ConstraintLayout before the title
   * lookup. A root of another type therefore fails with ClassCastException even when titleText
   * would have been missing. If actionButton is found but divider is not, id holds IdRes.divider
   * and the message names that resource.
   */
  public static ProfileCardBinding bind(View view) {
    int id = IdRes.action_button;
    ImageButton actionButton = (ImageButton)ViewBindings.findChildViewById(view, id);
    if (actionButton != null) {
      id = IdRes.divider;
      View divider = ViewBindings.findChildViewById(view, id);
      if (divider != null) {
        id = IdRes.primary_image;
        RoundedImageView primaryImage = (RoundedImageView)ViewBindings.findChildViewById(view, id);
        if (primaryImage != null) {
          id = IdRes.frame_container;
          FrameLayout frameContainer = (FrameLayout)ViewBindings.findChildViewById(view, id);
          if (frameContainer != null) {
            id = IdRes.secondary_image;
            RoundedImageView secondaryImage = (RoundedImageView)ViewBindings.findChildViewById(view, id);
            if (secondaryImage != null) {
              ConstraintLayout container = (ConstraintLayout)view;
              id = IdRes.title_text;
              TextView titleText = (TextView)ViewBindings.findChildViewById(view, id);
              if (titleText != null)
                return new ProfileCardBinding(container, actionButton, divider, primaryImage, frameContainer, secondaryImage, container, titleText); 
            } 
          } 
        } 
      } 
    } 
    // Reached from any failed null check. The message carries only the resource name of the last
    // id assigned before the failure.
    String str = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
