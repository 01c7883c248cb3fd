/*
 * Holds typed references to every required child of a card form layout rooted in a
 * ConstraintLayout, among them cards, labels, frames, radio buttons, a scroll view, a text input,
 * a button, a toolbar and an app bar. An instance comes either from inflate, which inflates the
 * layout resource and then binds it, or from bind applied to a view that was already inflated.
 * bind looks up the seventeen children in a fixed order and constructs the object only when all
 * are present; otherwise it throws a NullPointerException naming the first id that was not found.
 * The references are final and set once, so they stay tied to the bound view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class CardFormBinding2 implements ViewBinding {
   /**
    * Root of the bound layout; it is private and reached through getRoot, while the child
    * references below are public final fields that callers use directly.
    */
   @NonNull
   private final ConstraintLayout rootView;

   /**
    * Each public field holds the child that bind found under the matching IdRes id. None is null
    * in a constructed instance, because bind throws before it reaches the constructor when any
    * lookup comes back null.
    */
   @NonNull
   public final MaterialCardView firstCard;

   @NonNull
   public final TextView firstLabel;

   @NonNull
   public final FrameLayout firstFrame;

   @NonNull
   public final RadioButton firstRadio;

   @NonNull
   public final TextView secondLabel;

   @NonNull
   public final TextView thirdLabel;

   @NonNull
   public final ScrollView scrollView;

   @NonNull
   public final TextView fourthLabel;

   @NonNull
   public final MaterialCardView secondCard;

   @NonNull
   public final TextView fifthLabel;

   @NonNull
   public final FrameLayout secondFrame;

   @NonNull
   public final RadioButton secondRadio;

   @NonNull
   public final TextView sixthLabel;

   @NonNull
   public final TextInputEditText input;

   @NonNull
   public final Button button;

   @NonNull
   public final MaterialToolbar toolbar;

   @NonNull
   public final AppBarLayout appBar;

   /**
    * Private so that instances come only from bind, which has already checked that every argument
    * was found; the constructor stores the references as given and does no checks of its own.
    */
   private CardFormBinding2(
           @NonNull ConstraintLayout rootView,
           @NonNull MaterialCardView firstCard,
           @NonNull TextView firstLabel,
           @NonNull FrameLayout firstFrame,
           @NonNull RadioButton firstRadio,
           @NonNull TextView secondLabel,
           @NonNull TextView thirdLabel,
           @NonNull ScrollView scrollView,
           @NonNull TextView fourthLabel,
           @NonNull MaterialCardView secondCard,
           @NonNull TextView fifthLabel,
           @NonNull FrameLayout secondFrame,
           @NonNull RadioButton secondRadio,
           @NonNull TextView sixthLabel,
           @NonNull TextInputEditText input,
           @NonNull Button button,
           @NonNull MaterialToolbar toolbar,
           @NonNull AppBarLayout appBar
   ) {
      this.rootView = rootView;
      this.firstCard = firstCard;
      this.firstLabel = firstLabel;
      this.firstFrame = firstFrame;
      this.firstRadio = firstRadio;
      this.secondLabel = secondLabel;
      this.thirdLabel = thirdLabel;
      this.scrollView = scrollView;
      this.fourthLabel = fourthLabel;
      this.secondCard = secondCard;
      this.fifthLabel = fifthLabel;
      this.secondFrame = secondFrame;
      this.secondRadio = secondRadio;
      this.sixthLabel = sixthLabel;
      this.input = input;
      this.button = button;
      this.toolbar = toolbar;
      this.appBar = appBar;
   }

   /**
    * Returns the same ConstraintLayout that bind received, that is the view created by inflate or
    * the one a caller passed to bind directly.
    */
   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }

   /**
    * Inflates with no parent and without attaching, so the root gets no layout params from any
    * parent; it delegates to the three-argument inflate with null and false.
    */
   @NonNull
   public static CardFormBinding2 inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static CardFormBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating with attachToRoot false and adding the view afterwards makes the inflater return
      // the layout root itself rather than parent, which bind needs, while a non-null parent still
      // supplies the root's layout params.
      View root = inflater.inflate(StringIds.cardForm, parent, false);
      // parent must be non-null when attachToParent is true, because addView is called on it
      // directly.
      if (attachToParent) {
         parent.addView(root);
      }
      // Binding runs after the view is attached, so if a required child is missing the exception
      // is thrown while the new view is already inside parent.
      return bind(root);
   }

   @NonNull
   public static CardFormBinding2 bind(@NonNull View rootView) {
      // Records the id of the lookup that failed; each else branch sets it to the id that came
      // back null, and it is read only when no binding was returned.
      int id;
      // findChildViewById searches the root's descendants and does not match the root itself, so
      // each id must sit below the root. Each cast throws ClassCastException when the view under
      // that id has another type, which surfaces differently from a missing view.
      MaterialCardView firstCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, IdRes.firstCard);
      if (firstCard != null) {
         TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, IdRes.firstLabel);
         if (firstLabel != null) {
            FrameLayout firstFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, IdRes.firstFrame);
            if (firstFrame != null) {
               RadioButton firstRadio = (RadioButton) ViewBindings.findChildViewById(rootView, IdRes.firstRadio);
               if (firstRadio != null) {
                  TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, IdRes.secondLabel);
                  if (secondLabel != null) {
                     TextView thirdLabel = (TextView) ViewBindings.findChildViewById(rootView, IdRes.thirdLabel);
                     if (thirdLabel != null) {
                        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, IdRes.scrollView);
                        if (scrollView != null) {
                           TextView fourthLabel = (TextView) ViewBindings.findChildViewById(rootView, IdRes.fourthLabel);
                           if (fourthLabel != null) {
                              MaterialCardView secondCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, IdRes.secondCard);
                              if (secondCard != null) {
                                 TextView fifthLabel = (TextView) ViewBindings.findChildViewById(rootView, IdRes.fifthLabel);
                                 if (fifthLabel != null) {
                                    FrameLayout secondFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, IdRes.secondFrame);
                                    if (secondFrame != null) {
                                       RadioButton secondRadio = (RadioButton) ViewBindings.findChildViewById(rootView, IdRes.secondRadio);
                                       if (secondRadio != null) {
                                          TextView sixthLabel = (TextView) ViewBindings.findChildViewById(rootView, IdRes.sixthLabel);
                                          if (sixthLabel != null) {
                                             TextInputEditText input = (TextInputEditText) ViewBindings.findChildViewById(rootView, IdRes.input);
                                             if (input != null) {
                                                Button button = (Button) ViewBindings.findChildViewById(rootView, IdRes.button);
                                                if (button != null) {
                                                   MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, IdRes.toolbar);
                                                   if (toolbar != null) {
                                                      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, IdRes.appBar);
                                                      if (appBar != null) {
                                                         // Reached only when all seventeen lookups succeeded;
                                                         // the root is cast to ConstraintLayout here, so a
                                                         // root of another type fails with ClassCastException
                                                         // only after every child was found.
                                                         return new CardFormBinding2(
                                                                 (ConstraintLayout) rootView,
                                                                 firstCard,
                                                                 firstLabel,
                                                                 firstFrame,
                                                                 firstRadio,
                                                                 secondLabel,
                                                                 thirdLabel,
                                                                 scrollView,
                                                                 fourthLabel,
                                                                 secondCard,
                                                                 fifthLabel,
                                                                 secondFrame,
                                                                 secondRadio,
                                                                 sixthLabel,
                                                                 input,
                                                                 button,
                                                                 toolbar,
                                                                 appBar
                                                         );
                                                      }
                                                      // appBar is looked up last, so this branch means
                                                      // every other child was present.
                                                      id = IdRes.appBar;
                                                   } else {
                                                      id = IdRes.toolbar;
                                                   }
                                                } else {
                                                   id = IdRes.button;
                                                }
                                             } else {
                                                id = IdRes.input;
                                             }
                                          } else {
                                             id = IdRes.sixthLabel;
                                          }
                                       } else {
                                          id = IdRes.secondRadio;
                                       }
                                    } else {
                                       id = IdRes.secondFrame;
                                    }
                                 } else {
                                    id = IdRes.fifthLabel;
                                 }
                              } else {
                                 id = IdRes.secondCard;
                              }
                           } else {
                              id = IdRes.fourthLabel;
                           }
                        } else {
                           id = IdRes.scrollView;
                        }
                     } else {
                        id = IdRes.thirdLabel;
                     }
                  } else {
                     id = IdRes.secondLabel;
                  }
               } else {
                  id = IdRes.firstRadio;
               }
            } else {
               // The nested checks stop at the first null, so only one id is reported: with
               // firstCard and firstLabel present but firstFrame absent, control lands here and
               // the fourteen later ids are never looked up, even if some of them are missing too.
               id = IdRes.firstFrame;
            }
         } else {
            id = IdRes.firstLabel;
         }
      } else {
         id = IdRes.firstCard;
      }
      // getResourceName turns the numeric id into its full package:type/entry name so the message
      // identifies the view by name; it throws Resources.NotFoundException instead if the id is
      // not a valid resource.
      String missingId = rootView.getResources().getResourceName(id);
      // The failure surfaces as a NullPointerException carrying the fixed prefix followed by that
      // name; code that wants to recover from a mismatched layout must catch that type.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
