/*
 * Binds an item layout whose root is a LinearLayout with a required title TextView and icon
 * ImageView; bind finds the title, then the icon, and builds the binding or throws naming the
 * first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;

public final class TextImageItemBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final TextView title;

   @NonNull
   public final ImageView icon;

   private TextImageItemBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView title,
      @NonNull ImageView icon
   ) {
      this.rootView = rootView;
      this.title = title;
      this.icon = icon;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static TextImageItemBinding bind(@NonNull View rootView) {
      int id;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, IdRes.title);
      if (title != null) {
         ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, IdRes.icon);
         if (icon != null) {
            return new TextImageItemBinding(
               (LinearLayout) rootView,
               title,
               icon
            );
         }
         // This branch is reached only after the title lookup succeeded, so only the icon was
         // missing; a missing title skips the icon lookup and reports the title id instead.
         id = IdRes.icon;
      } else {
         id = IdRes.title;
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
