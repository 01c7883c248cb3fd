/*
 * Wraps an already inflated view with a FrameLayout root holding two TextViews and a
 * MaterialCardView. It offers only bind: the caller passes the root, bind finds valueText,
 * labelText and card in that order, throws a NullPointerException naming the first absent id, and
 * otherwise returns a binding with the three views in final fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import com.almedor.resident.R;

public final class StatCardBinding implements ViewBinding {
   @NonNull
   private final FrameLayout rootView;

   @NonNull
   public final TextView valueText;

   @NonNull
   public final TextView labelText;

   @NonNull
   public final MaterialCardView card;

   private StatCardBinding(@NonNull FrameLayout rootView, @NonNull TextView valueText, @NonNull TextView labelText, @NonNull MaterialCardView card) {
      this.rootView = rootView;
      this.valueText = valueText;
      this.labelText = labelText;
      this.card = card;
   }

   @Override
   @NonNull
   public FrameLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static StatCardBinding bind(@NonNull View rootView) {
      // The lookup order fixes which id is reported: with both labelText and card absent, the
      // message names labelText.
      int id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText != null) {
         id = R.id.labelText;
         TextView labelText = ViewBindings.findChildViewById(rootView, id);
         if (labelText != null) {
            id = R.id.card;
            MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card != null) {
               // rootView is cast to FrameLayout last, so a root of another type fails here only
               // after all three children are found.
               return new StatCardBinding((FrameLayout)rootView, valueText, labelText, card);
            }
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
