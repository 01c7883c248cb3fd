/*
 * Holds direct references to the views of the card_item layout so callers can reach each one
 * without repeated lookups. inflate builds the view tree from R.layout.card_item and hands the
 * root to bind. bind finds all thirteen required children beneath that root in a fixed order,
 * throws a NullPointerException naming the first id it cannot find, and otherwise passes the views
 * to the private constructor. Every field is final and set once, so a binding keeps pointing at
 * the same view instances as the root it wraps.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import com.almedor.resident.R;

public final class CardItemBinding implements ViewBinding {
   /**
    * Kept private and reached through getRoot, which returns it as the ConstraintLayout that bind
    * cast it to.
    */
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final ConstraintLayout headerLayout;

   @NonNull
   public final TextView headerText;

   @NonNull
   public final TextView primaryText;

   @NonNull
   public final TextView secondaryText;

   @NonNull
   public final TextView firstCardLabel;

   @NonNull
   public final MaterialCardView firstCard;

   @NonNull
   public final TextView firstCardText;

   @NonNull
   public final ImageView firstCardIcon;

   @NonNull
   public final FrameLayout frameContainer;

   @NonNull
   public final TextView secondCardLabel;

   @NonNull
   public final MaterialCardView secondCard;

   @NonNull
   public final TextView secondCardText;

   @NonNull
   public final ImageView secondCardIcon;

   /**
    * Arguments are positional and seven of them are TextView, so two swapped TextView arguments
    * would still compile; this order must match the call at the end of bind exactly.
    */
   private CardItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout headerLayout, @NonNull TextView headerText, @NonNull TextView primaryText, @NonNull TextView secondaryText, @NonNull TextView firstCardLabel, @NonNull MaterialCardView firstCard, @NonNull TextView firstCardText, @NonNull ImageView firstCardIcon, @NonNull FrameLayout frameContainer, @NonNull TextView secondCardLabel, @NonNull MaterialCardView secondCard, @NonNull TextView secondCardText, @NonNull ImageView secondCardIcon) {
      this.rootView = rootView;
      this.headerLayout = headerLayout;
      this.headerText = headerText;
      this.primaryText = primaryText;
      this.secondaryText = secondaryText;
      this.firstCardLabel = firstCardLabel;
      this.firstCard = firstCard;
      this.firstCardText = firstCardText;
      this.firstCardIcon = firstCardIcon;
      this.frameContainer = frameContainer;
      this.secondCardLabel = secondCardLabel;
      this.secondCard = secondCard;
      this.secondCardText = secondCardText;
      this.secondCardIcon = secondCardIcon;
   }

   /**
    * Narrows the ViewBinding return type to ConstraintLayout, so callers get the layout type
    * without casting.
    */
   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static CardItemBinding bind(@NonNull View rootView) {
      // id always holds the id of the lookup being tried, so when one returns null the code after
      // the nested ifs can name exactly that view; if firstCard is absent, for example, id is
      // R.id.firstCard when the chain falls through.
      int id = R.id.headerLayout;
      // findChildViewById searches the views below rootView rather than rootView itself, and its
      // result is cast to the declared type, so a view with the right id but another class throws
      // ClassCastException instead of being reported as missing.
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout != null) {
         id = R.id.headerText;
         TextView headerText = ViewBindings.findChildViewById(rootView, id);
         if (headerText != null) {
            id = R.id.primaryText;
            TextView primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText != null) {
               id = R.id.secondaryText;
               TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
               if (secondaryText != null) {
                  id = R.id.firstCardLabel;
                  TextView firstCardLabel = ViewBindings.findChildViewById(rootView, id);
                  if (firstCardLabel != null) {
                     id = R.id.firstCard;
                     MaterialCardView firstCard = ViewBindings.findChildViewById(rootView, id);
                     if (firstCard != null) {
                        id = R.id.firstCardText;
                        TextView firstCardText = ViewBindings.findChildViewById(rootView, id);
                        if (firstCardText != null) {
                           id = R.id.firstCardIcon;
                           ImageView firstCardIcon = ViewBindings.findChildViewById(rootView, id);
                           if (firstCardIcon != null) {
                              id = R.id.frameContainer;
                              FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
                              if (frameContainer != null) {
                                 id = R.id.secondCardLabel;
                                 TextView secondCardLabel = ViewBindings.findChildViewById(rootView, id);
                                 if (secondCardLabel != null) {
                                    id = R.id.secondCard;
                                    MaterialCardView secondCard = ViewBindings.findChildViewById(rootView, id);
                                    if (secondCard != null) {
                                       id = R.id.secondCardText;
                                       TextView secondCardText = ViewBindings.findChildViewById(rootView, id);
                                       if (secondCardText != null) {
                                          id = R.id.secondCardIcon;
                                          ImageView secondCardIcon = ViewBindings.findChildViewById(rootView, id);
                                          if (secondCardIcon != null) {
                                             // rootView is cast to ConstraintLayout only after
                                             // every child is found, so a root of another type
                                             // fails here with ClassCastException, after the
                                             // missing-view checks have passed.
                                             return new CardItemBinding((ConstraintLayout)rootView, headerLayout, headerText, primaryText, secondaryText, firstCardLabel, firstCard, firstCardText, firstCardIcon, frameContainer, secondCardLabel, secondCard, secondCardText, secondCardIcon);
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // getResourceName turns the int id into a name of the form package:id/entry, so a missing
      // firstCard produces a message ending in ":id/firstCard".
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * Inflates with attachToRoot false so that parent only supplies LayoutParams for the new root,
    * then adds the root itself when asked; parent must be non-null whenever attachToParent is
    * true, or addView throws.
    */
   @NonNull
   public static CardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.card_item, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      // The freshly inflated root goes through the same checks as any other view, so a card_item
      // layout lacking one of the ids throws from here.
      return bind(root);
   }
}
