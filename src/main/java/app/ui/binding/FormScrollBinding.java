/*
 * Binds a scrolling form layout rooted in a ConstraintLayout: an included sub-layout wrapped in
 * its own CardActionBinding, plus labels, dropdown AutoCompleteTextViews, TextInputLayouts, an
 * edit text, a row LinearLayout, a button, a toolbar and an app bar. inflate inflates the layout
 * resource and hands the root to bind, and bind can also be called directly on an existing view.
 * bind resolves all twenty-four children in a fixed order, nesting each next lookup inside the
 * success of the previous one, and constructs the binding only when none is null. The first
 * missing id ends the search and is reported by name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class FormScrollBinding implements ViewBinding {
   /**
    * Root of the bound layout, exposed only through getRoot; the children below are public final
    * fields.
    */
   @NonNull
   private final ConstraintLayout rootView;

   /**
    * Not a raw view but the binding of the included sub-layout, built by CardActionBinding.bind
    * from the view found under IdRes.cardActionInclude, so callers reach the included children
    * through this object.
    */
   @NonNull
   public final CardActionBinding includedLayout;

   /**
    * Each remaining field holds the child that bind found under the matching IdRes id, and none is
    * null in a built instance because bind throws before construction when any lookup fails.
    */
   @NonNull
   public final ScrollView scrollView;

   @NonNull
   public final FrameLayout frame;

   @NonNull
   public final TextView label1;

   @NonNull
   public final AutoCompleteTextView dropdown1;

   /**
    * Each TextInputLayout is kept apart from the text views; bind requires an id for every wrapper
    * as well as for every dropdown and for input1, so dropping any of those ids from the layout
    * makes bind throw.
    */
   @NonNull
   public final TextInputLayout inputLayout1;

   @NonNull
   public final TextInputEditText input1;

   @NonNull
   public final TextView label2;

   @NonNull
   public final TextInputLayout inputLayout2;

   @NonNull
   public final AutoCompleteTextView dropdown2;

   @NonNull
   public final TextView label3;

   @NonNull
   public final TextInputLayout inputLayout3;

   @NonNull
   public final AutoCompleteTextView dropdown3;

   @NonNull
   public final TextView label4;

   @NonNull
   public final TextInputLayout inputLayout4;

   /**
    * row is a LinearLayout child found by id like the others; it is a separate view from the
    * ConstraintLayout root.
    */
   @NonNull
   public final LinearLayout row;

   @NonNull
   public final AutoCompleteTextView dropdown4;

   @NonNull
   public final TextView label5;

   @NonNull
   public final TextInputLayout inputLayout5;

   @NonNull
   public final TextView label6;

   @NonNull
   public final Button button;

   @NonNull
   public final MaterialToolbar toolbar;

   @NonNull
   public final AppBarLayout appBar;

   /**
    * label7 is looked up last, after the toolbar and the app bar, so the order of checks does not
    * follow the label numbers.
    */
   @NonNull
   public final TextView label7;

   /**
    * Private so that instances come only from bind, after every argument has been found; the
    * constructor stores each reference as given and checks nothing itself.
    */
   private FormScrollBinding(
           @NonNull ConstraintLayout rootView,
           @NonNull CardActionBinding includedLayout,
           @NonNull ScrollView scrollView,
           @NonNull FrameLayout frame,
           @NonNull TextView label1,
           @NonNull AutoCompleteTextView dropdown1,
           @NonNull TextInputLayout inputLayout1,
           @NonNull TextInputEditText input1,
           @NonNull TextView label2,
           @NonNull TextInputLayout inputLayout2,
           @NonNull AutoCompleteTextView dropdown2,
           @NonNull TextView label3,
           @NonNull TextInputLayout inputLayout3,
           @NonNull AutoCompleteTextView dropdown3,
           @NonNull TextView label4,
           @NonNull TextInputLayout inputLayout4,
           @NonNull LinearLayout row,
           @NonNull AutoCompleteTextView dropdown4,
           @NonNull TextView label5,
           @NonNull TextInputLayout inputLayout5,
           @NonNull TextView label6,
           @NonNull Button button,
           @NonNull MaterialToolbar toolbar,
           @NonNull AppBarLayout appBar,
           @NonNull TextView label7
   ) {
      this.rootView = rootView;
      this.includedLayout = includedLayout;
      this.scrollView = scrollView;
      this.frame = frame;
      this.label1 = label1;
      this.dropdown1 = dropdown1;
      this.inputLayout1 = inputLayout1;
      this.input1 = input1;
      this.label2 = label2;
      this.inputLayout2 = inputLayout2;
      this.dropdown2 = dropdown2;
      this.label3 = label3;
      this.inputLayout3 = inputLayout3;
      this.dropdown3 = dropdown3;
      this.label4 = label4;
      this.inputLayout4 = inputLayout4;
      this.row = row;
      this.dropdown4 = dropdown4;
      this.label5 = label5;
      this.inputLayout5 = inputLayout5;
      this.label6 = label6;
      this.button = button;
      this.toolbar = toolbar;
      this.appBar = appBar;
      this.label7 = label7;
   }

   /**
    * Returns the ConstraintLayout that bind received, either the view inflate created or the one
    * passed to bind.
    */
   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }

   /**
    * Inflates with no parent and does not attach, so the root gets no layout params from a parent;
    * it delegates to the three-argument inflate.
    */
   @NonNull
   public static FormScrollBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FormScrollBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so that the inflater returns the layout root rather than parent,
      // which is the view bind must receive; a non-null parent still provides layout params for
      // that root.
      View root = inflater.inflate(StringIds.formScroll, parent, false);
      // parent must be non-null when attachToParent is true, since addView is called on it.
      if (attachToParent) {
         parent.addView(root);
      }
      // bind runs after attaching, so a missing required child throws while the inflated view
      // already sits in parent.
      return bind(root);
   }

   @NonNull
   public static FormScrollBinding bind(@NonNull View rootView) {
      // Holds the id of the first lookup that came back null; only the else branches assign it,
      // and it is read only on the failure path.
      int id;
      // The include is looked up first by its include id; findChildViewById returns null when no
      // descendant of the root has that id, which sends control to the outermost else and reports
      // cardActionInclude.
      View includedLayout = ViewBindings.findChildViewById(rootView, IdRes.cardActionInclude);
      if (includedLayout != null) {
         // The nested binding is built right away, before the remaining lookups, so
         // CardActionBinding.bind runs even when a later lookup of this layout then fails and the
         // whole bind throws.
         CardActionBinding includedLayoutBinding = CardActionBinding.bind(includedLayout);
         ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, IdRes.scrollView);
         if (scrollView != null) {
            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, IdRes.frame);
            if (frame != null) {
               TextView label1 = (TextView) ViewBindings.findChildViewById(rootView, IdRes.label1);
               if (label1 != null) {
                  // Each cast assumes the view under its id has the declared type, here
                  // AutoCompleteTextView; a view of another type under the same id raises
                  // ClassCastException rather than the missing-view error.
                  AutoCompleteTextView dropdown1 = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, IdRes.dropdown1);
                  if (dropdown1 != null) {
                     TextInputLayout inputLayout1 = (TextInputLayout) ViewBindings.findChildViewById(rootView, IdRes.inputLayout1);
                     if (inputLayout1 != null) {
                        TextInputEditText input1 = (TextInputEditText) ViewBindings.findChildViewById(rootView, IdRes.input1);
                        if (input1 != null) {
                           TextView label2 = (TextView) ViewBindings.findChildViewById(rootView, IdRes.label2);
                           if (label2 != null) {
                              TextInputLayout inputLayout2 = (TextInputLayout) ViewBindings.findChildViewById(rootView, IdRes.inputLayout2);
                              if (inputLayout2 != null) {
                                 AutoCompleteTextView dropdown2 = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, IdRes.dropdown2);
                                 if (dropdown2 != null) {
                                    TextView label3 = (TextView) ViewBindings.findChildViewById(rootView, IdRes.label3);
                                    if (label3 != null) {
                                       TextInputLayout inputLayout3 = (TextInputLayout) ViewBindings.findChildViewById(rootView, IdRes.inputLayout3);
                                       if (inputLayout3 != null) {
                                          AutoCompleteTextView dropdown3 = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, IdRes.dropdown3);
                                          if (dropdown3 != null) {
                                             TextView label4 = (TextView) ViewBindings.findChildViewById(rootView, IdRes.label4);
                                             if (label4 != null) {
                                                TextInputLayout inputLayout4 = (TextInputLayout) ViewBindings.findChildViewById(rootView, IdRes.inputLayout4);
                                                if (inputLayout4 != null) {
                                                   LinearLayout row = (LinearLayout) ViewBindings.findChildViewById(rootView, IdRes.row);
                                                   if (row != null) {
                                                      AutoCompleteTextView dropdown4 = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, IdRes.dropdown4);
                                                      if (dropdown4 != null) {
                                                         TextView label5 = (TextView) ViewBindings.findChildViewById(rootView, IdRes.label5);
                                                         if (label5 != null) {
                                                            TextInputLayout inputLayout5 = (TextInputLayout) ViewBindings.findChildViewById(rootView, IdRes.inputLayout5);
                                                            if (inputLayout5 != null) {
                                                               TextView label6 = (TextView) ViewBindings.findChildViewById(rootView, IdRes.label6);
                                                               if (label6 != null) {
                                                                  Button button = (Button) ViewBindings.findChildViewById(rootView, IdRes.button);
                                                                  if (button != null) {
                                                                     MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, IdRes.toolbar);
                                                                     if (toolbar != null) {
                                                                        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, IdRes.appBar);
                                                                        if (appBar != null) {
                                                                           TextView label7 = (TextView) ViewBindings.findChildViewById(rootView, IdRes.label7);
                                                                           if (label7 != null) {
                                                                              // Reached only after all twenty-four lookups
                                                                              // succeed; the root is cast to ConstraintLayout only
                                                                              // here, so a root of another type fails with
                                                                              // ClassCastException after every child was found.
                                                                              return new FormScrollBinding(
                                                                                      (ConstraintLayout) rootView,
                                                                                      includedLayoutBinding,
                                                                                      scrollView,
                                                                                      frame,
                                                                                      label1,
                                                                                      dropdown1,
                                                                                      inputLayout1,
                                                                                      input1,
                                                                                      label2,
                                                                                      inputLayout2,
                                                                                      dropdown2,
                                                                                      label3,
                                                                                      inputLayout3,
                                                                                      dropdown3,
                                                                                      label4,
                                                                                      inputLayout4,
                                                                                      row,
                                                                                      dropdown4,
                                                                                      label5,
                                                                                      inputLayout5,
                                                                                      label6,
                                                                                      button,
                                                                                      toolbar,
                                                                                      appBar,
                                                                                      label7
                                                                              );
                                                                           }
                                                                           // label7 is the last lookup, so this branch means
                                                                           // every other child, including the include, was
                                                                           // found.
                                                                           id = IdRes.label7;
                                                                        } else {
                                                                           id = IdRes.appBar;
                                                                        }
                                                                     } else {
                                                                        id = IdRes.toolbar;
                                                                     }
                                                                  } else {
                                                                     id = IdRes.button;
                                                                  }
                                                               } else {
                                                                  id = IdRes.label6;
                                                               }
                                                            } else {
                                                               id = IdRes.inputLayout5;
                                                            }
                                                         } else {
                                                            id = IdRes.label5;
                                                         }
                                                      } else {
                                                         id = IdRes.dropdown4;
                                                      }
                                                   } else {
                                                      // Example: with every view through inputLayout4
                                                      // present and row absent, the search stops here and
                                                      // dropdown4, label5, inputLayout5, label6, button,
                                                      // toolbar, appBar and label7 are never looked up, so
                                                      // the message names only row.
                                                      id = IdRes.row;
                                                   }
                                                } else {
                                                   id = IdRes.inputLayout4;
                                                }
                                             } else {
                                                id = IdRes.label4;
                                             }
                                          } else {
                                             id = IdRes.dropdown3;
                                          }
                                       } else {
                                          id = IdRes.inputLayout3;
                                       }
                                    } else {
                                       id = IdRes.label3;
                                    }
                                 } else {
                                    id = IdRes.dropdown2;
                                 }
                              } else {
                                 id = IdRes.inputLayout2;
                              }
                           } else {
                              id = IdRes.label2;
                           }
                        } else {
                           id = IdRes.input1;
                        }
                     } else {
                        id = IdRes.inputLayout1;
                     }
                  } else {
                     id = IdRes.dropdown1;
                  }
               } else {
                  id = IdRes.label1;
               }
            } else {
               id = IdRes.frame;
            }
         } else {
            id = IdRes.scrollView;
         }
      } else {
         // A missing include is reported under cardActionInclude before any other child is
         // searched for, and CardActionBinding.bind is never called in that case.
         id = IdRes.cardActionInclude;
      }
      // getResourceName turns the numeric id into its full resource name so the message identifies
      // the view by name; it throws Resources.NotFoundException instead if the id is not a valid
      // resource.
      String missingId = rootView.getResources().getResourceName(id);
      // The failure is raised as a NullPointerException with the fixed prefix followed by that
      // name.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
