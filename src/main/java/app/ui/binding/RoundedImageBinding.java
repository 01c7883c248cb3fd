/*
 * Wraps an already inflated view whose root is a ConstraintLayout holding a RoundedImageView and
 * an ImageView. It offers only bind, so the caller supplies the root; bind finds both children,
 * throws a NullPointerException naming the first absent id, and otherwise returns a binding with
 * both views in final fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;

import com.almedor.resident.R;

public final class RoundedImageBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final RoundedImageView roundedImage;

   @NonNull
   public final ImageView overlayIcon;

   private RoundedImageBinding(@NonNull ConstraintLayout rootView, @NonNull RoundedImageView roundedImage, @NonNull ImageView overlayIcon) {
      this.rootView = rootView;
      this.roundedImage = roundedImage;
      this.overlayIcon = overlayIcon;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static RoundedImageBinding bind(@NonNull View rootView) {
      // roundedImage is checked first, so if both views are absent the message names roundedImage.
      int id = R.id.roundedImage;
      RoundedImageView roundedImage = ViewBindings.findChildViewById(rootView, id);
      if (roundedImage != null) {
         id = R.id.overlayIcon;
         ImageView overlayIcon = ViewBindings.findChildViewById(rootView, id);
         if (overlayIcon != null) {
            // The cast of the root happens only after both children are found; a root that is not
            // a ConstraintLayout fails here with ClassCastException.
            return new RoundedImageBinding((ConstraintLayout)rootView, roundedImage, overlayIcon);
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
