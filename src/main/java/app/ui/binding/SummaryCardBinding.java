/*
 * Binds the summary_card layout: a FrameLayout root holding a MaterialCardView and two TextViews.
 * inflate builds the tree from R.layout.summary_card and passes the root to bind, which finds
 * card, bodyText and captionText in that order, throws a NullPointerException naming the first
 * absent id, and otherwise returns a binding with the three views in final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import com.almedor.resident.R;

public final class SummaryCardBinding implements ViewBinding {
   @NonNull
   private final FrameLayout rootView;

   @NonNull
   public final MaterialCardView card;

   @NonNull
   public final TextView bodyText;

   @NonNull
   public final TextView captionText;

   /**
    * bodyText and captionText are both TextView, so swapping them in the call from bind would
    * compile; the argument order must match that call.
    */
   private SummaryCardBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView card, @NonNull TextView bodyText, @NonNull TextView captionText) {
      this.rootView = rootView;
      this.card = card;
      this.bodyText = bodyText;
      this.captionText = captionText;
   }

   @Override
   @NonNull
   public FrameLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static SummaryCardBinding bind(@NonNull View rootView) {
      // The id name card also appears in StatCardBinding; each bind searches only beneath its own
      // root, so the shared id causes no clash.
      int id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card != null) {
         id = R.id.bodyText;
         TextView bodyText = ViewBindings.findChildViewById(rootView, id);
         if (bodyText != null) {
            id = R.id.captionText;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText != null) {
               return new SummaryCardBinding((FrameLayout)rootView, card, bodyText, captionText);
            }
         }
      }

      // getResourceName gives the id's name of the form package:id/entry, e.g. one ending in
      // ":id/captionText" when only that view is absent.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static SummaryCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.summary_card, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }
}
