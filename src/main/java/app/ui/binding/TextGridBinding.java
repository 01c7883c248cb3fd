/*
 * Binds a layout rooted in a LinearLayout that holds eight required TextViews. inflate inflates
 * the layout resource, optionally attaches it to parent, and hands the root to bind; bind can also
 * be called on an existing view. bind looks up the ids gridLabel1 to gridLabel8 in order, stopping
 * at the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class TextGridBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   /**
    * label1 to label8 map to IdRes.gridLabel1 to gridLabel8; the field names drop the grid prefix
    * of the ids.
    */
   @NonNull
   public final TextView label1;

   @NonNull
   public final TextView label2;

   @NonNull
   public final TextView label3;

   @NonNull
   public final TextView label4;

   @NonNull
   public final TextView label5;

   @NonNull
   public final TextView label6;

   @NonNull
   public final TextView label7;

   @NonNull
   public final TextView label8;

   private TextGridBinding(
           @NonNull LinearLayout rootView,
           @NonNull TextView label1,
           @NonNull TextView label2,
           @NonNull TextView label3,
           @NonNull TextView label4,
           @NonNull TextView label5,
           @NonNull TextView label6,
           @NonNull TextView label7,
           @NonNull TextView label8
   ) {
      this.rootView = rootView;
      this.label1 = label1;
      this.label2 = label2;
      this.label3 = label3;
      this.label4 = label4;
      this.label5 = label5;
      this.label6 = label6;
      this.label7 = label7;
      this.label8 = label8;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static TextGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating with attachToRoot false and adding afterwards makes the inflater return the
      // layout root, which bind needs, while parent still supplies layout params; parent must be
      // non-null when attachToParent is true.
      View root = inflater.inflate(StringIds.textGrid, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static TextGridBinding bind(@NonNull View rootView) {
      // Holds the id of the first missing label; only the failure paths set it.
      int id;
      TextView label1 = (TextView) ViewBindings.findChildViewById(rootView, IdRes.gridLabel1);
      if (label1 != null) {
         TextView label2 = (TextView) ViewBindings.findChildViewById(rootView, IdRes.gridLabel2);
         if (label2 != null) {
            TextView label3 = (TextView) ViewBindings.findChildViewById(rootView, IdRes.gridLabel3);
            if (label3 != null) {
               TextView label4 = (TextView) ViewBindings.findChildViewById(rootView, IdRes.gridLabel4);
               if (label4 != null) {
                  TextView label5 = (TextView) ViewBindings.findChildViewById(rootView, IdRes.gridLabel5);
                  if (label5 != null) {
                     TextView label6 = (TextView) ViewBindings.findChildViewById(rootView, IdRes.gridLabel6);
                     if (label6 != null) {
                        TextView label7 = (TextView) ViewBindings.findChildViewById(rootView, IdRes.gridLabel7);
                        if (label7 != null) {
                           TextView label8 = (TextView) ViewBindings.findChildViewById(rootView, IdRes.gridLabel8);
                           if (label8 != null) {
                              // Reached only when all eight labels were found; the root is then
                              // cast to LinearLayout.
                              return new TextGridBinding(
                                 (LinearLayout) rootView,
                                 label1,
                                 label2,
                                 label3,
                                 label4,
                                 label5,
                                 label6,
                                 label7,
                                 label8
                              );
                           }
                           id = IdRes.gridLabel8;
                        } else {
                           id = IdRes.gridLabel7;
                        }
                     } else {
                        id = IdRes.gridLabel6;
                     }
                  } else {
                     id = IdRes.gridLabel5;
                  }
               } else {
                  // Example: with gridLabel1 through gridLabel3 present and gridLabel4 absent, the
                  // search ends here and labels five to eight are never looked up, so the message
                  // names only gridLabel4.
                  id = IdRes.gridLabel4;
               }
            } else {
               id = IdRes.gridLabel3;
            }
         } else {
            id = IdRes.gridLabel2;
         }
      } else {
         id = IdRes.gridLabel1;
      }
      // The numeric id becomes its resource name for the message; the error type is
      // NullPointerException, not a resource exception.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
