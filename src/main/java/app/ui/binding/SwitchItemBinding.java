/*
 * Binds a single-toggle layout whose root is a LinearLayout holding one required SwitchCompat;
 * bind looks up the switch and either returns the binding or throws a NullPointerException naming
 * the toggle id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;

public final class SwitchItemBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final SwitchCompat toggle;

   private SwitchItemBinding(
      @NonNull LinearLayout rootView,
      @NonNull SwitchCompat toggle
   ) {
      this.rootView = rootView;
      this.toggle = toggle;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static SwitchItemBinding bind(@NonNull View rootView) {
      // The switch must be a descendant of the root, since findChildViewById does not match the
      // root itself; the root is cast to LinearLayout only after the switch is found.
      SwitchCompat toggle = (SwitchCompat) ViewBindings.findChildViewById(rootView, IdRes.toggle);
      if (toggle != null) {
         return new SwitchItemBinding(
            (LinearLayout) rootView,
            toggle
         );
      }
      String missingId = rootView.getResources().getResourceName(IdRes.toggle);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
