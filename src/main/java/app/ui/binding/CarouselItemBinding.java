/*
 * Binds a carousel item layout whose root is a MaskableFrameLayout holding one required ImageView.
 * inflate creates the layout under a parent and delegates to bind, which looks up the image and
 * either builds the binding or throws a NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.carousel.MaskableFrameLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class CarouselItemBinding implements ViewBinding {
   @NonNull
   private final MaskableFrameLayout rootView;

   @NonNull
   public final ImageView image;

   /**
    * Same object as the root: bind passes the root view for both rootView and container, giving
    * public access to it without calling getRoot.
    */
   @NonNull
   public final MaskableFrameLayout container;

   private CarouselItemBinding(
      @NonNull MaskableFrameLayout rootView,
      @NonNull ImageView image,
      @NonNull MaskableFrameLayout container
   ) {
      this.rootView = rootView;
      this.image = image;
      this.container = container;
   }

   @Override
   @NonNull
   public MaskableFrameLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static CarouselItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(StringIds.carouselItem, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static CarouselItemBinding bind(@NonNull View rootView) {
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, IdRes.image);
      if (image != null) {
         return new CarouselItemBinding(
            (MaskableFrameLayout) rootView,
            image,
            (MaskableFrameLayout) rootView
         );
      }
      String missingId = rootView.getResources().getResourceName(IdRes.image);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
