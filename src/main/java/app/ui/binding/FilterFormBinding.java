/*
 * Binds the filter_form layout, a LinearLayout root holding two buttons, a divider, a list area
 * with a RecyclerView, five TextInputLayouts, four AutoCompleteTextViews with their labels and two
 * ConstraintLayout sections. inflate builds the tree from R.layout.filter_form and passes the root
 * to bind. bind resolves the twenty-seven required views beneath the root one after another, and
 * the order of those lookups decides which id is named when the layout lacks views. Once every
 * view is found, the private constructor stores them in final public fields, so callers read views
 * directly from the binding for as long as it lives.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import com.almedor.resident.R;

public final class FilterFormBinding implements ViewBinding {
   /**
    * The root is a LinearLayout; bind casts to that type after all children are found and getRoot
    * returns it unchanged.
    */
   @NonNull
   private final LinearLayout rootView;

   /**
    * confirmButton and actionButton are both plain Button fields; they are told apart only by
    * their ids, R.id.confirmButton and R.id.actionButton.
    */
   @NonNull
   public final Button confirmButton;

   /**
    * Typed as plain View, so any view class carrying R.id.divider satisfies bind; no
    * ClassCastException can come from this lookup.
    */
   @NonNull
   public final View divider;

   @NonNull
   public final FrameLayout listContainer;

   @NonNull
   public final TextView listLabel;

   @NonNull
   public final TextInputLayout firstInputLayout;

   /**
    * Only located here: the binding sets no adapter and no layout manager, so the RecyclerView
    * shows nothing until a caller configures it.
    */
   @NonNull
   public final RecyclerView itemList;

   /**
    * Looked up from the root, not from inside firstInputLayout, so bind checks only that both
    * views exist somewhere below the root, not that one contains the other.
    */
   @NonNull
   public final AutoCompleteTextView firstDropdown;

   @NonNull
   public final TextView firstDropdownLabel;

   @NonNull
   public final TextInputLayout secondInputLayout;

   @NonNull
   public final TextView sectionTitle;

   @NonNull
   public final TextView sectionSubtitle;

   @NonNull
   public final AutoCompleteTextView secondDropdown;

   @NonNull
   public final TextView secondDropdownLabel;

   @NonNull
   public final TextView secondDropdownHint;

   /**
    * The section and its firstSectionTitle and firstSectionSubtitle are each searched from the
    * root, so the title views bind even if they are placed outside this ConstraintLayout.
    */
   @NonNull
   public final ConstraintLayout firstSection;

   @NonNull
   public final TextView firstSectionTitle;

   @NonNull
   public final TextView firstSectionSubtitle;

   @NonNull
   public final TextInputLayout thirdInputLayout;

   @NonNull
   public final AutoCompleteTextView thirdDropdown;

   @NonNull
   public final TextView thirdDropdownLabel;

   @NonNull
   public final ConstraintLayout secondSection;

   @NonNull
   public final TextInputLayout fourthInputLayout;

   @NonNull
   public final AutoCompleteTextView fourthDropdown;

   @NonNull
   public final TextView fourthDropdownLabel;

   /**
    * Unlike the first four input layouts, no AutoCompleteTextView field of matching name
    * accompanies this one; the binding holds only the TextInputLayout itself.
    */
   @NonNull
   public final TextInputLayout fifthInputLayout;

   @NonNull
   public final Button actionButton;

   /**
    * The id name titleText also appears in InputFormBinding; each bind searches only beneath its
    * own root, so the shared name does not make one layout find the other's view.
    */
   @NonNull
   public final TextView titleText;

   /**
    * Takes twenty-eight positional arguments, eleven of them TextView, five TextInputLayout and
    * four AutoCompleteTextView; arguments of the same type can be swapped without a compile error,
    * so this order must match the call in bind one for one.
    */
   private FilterFormBinding(@NonNull LinearLayout rootView, @NonNull Button confirmButton, @NonNull View divider, @NonNull FrameLayout listContainer, @NonNull TextView listLabel, @NonNull TextInputLayout firstInputLayout, @NonNull RecyclerView itemList, @NonNull AutoCompleteTextView firstDropdown, @NonNull TextView firstDropdownLabel, @NonNull TextInputLayout secondInputLayout, @NonNull TextView sectionTitle, @NonNull TextView sectionSubtitle, @NonNull AutoCompleteTextView secondDropdown, @NonNull TextView secondDropdownLabel, @NonNull TextView secondDropdownHint, @NonNull ConstraintLayout firstSection, @NonNull TextView firstSectionTitle, @NonNull TextView firstSectionSubtitle, @NonNull TextInputLayout thirdInputLayout, @NonNull AutoCompleteTextView thirdDropdown, @NonNull TextView thirdDropdownLabel, @NonNull ConstraintLayout secondSection, @NonNull TextInputLayout fourthInputLayout, @NonNull AutoCompleteTextView fourthDropdown, @NonNull TextView fourthDropdownLabel, @NonNull TextInputLayout fifthInputLayout, @NonNull Button actionButton, @NonNull TextView titleText) {
      this.rootView = rootView;
      this.confirmButton = confirmButton;
      this.divider = divider;
      this.listContainer = listContainer;
      this.listLabel = listLabel;
      this.firstInputLayout = firstInputLayout;
      this.itemList = itemList;
      this.firstDropdown = firstDropdown;
      this.firstDropdownLabel = firstDropdownLabel;
      this.secondInputLayout = secondInputLayout;
      this.sectionTitle = sectionTitle;
      this.sectionSubtitle = sectionSubtitle;
      this.secondDropdown = secondDropdown;
      this.secondDropdownLabel = secondDropdownLabel;
      this.secondDropdownHint = secondDropdownHint;
      this.firstSection = firstSection;
      this.firstSectionTitle = firstSectionTitle;
      this.firstSectionSubtitle = firstSectionSubtitle;
      this.thirdInputLayout = thirdInputLayout;
      this.thirdDropdown = thirdDropdown;
      this.thirdDropdownLabel = thirdDropdownLabel;
      this.secondSection = secondSection;
      this.fourthInputLayout = fourthInputLayout;
      this.fourthDropdown = fourthDropdown;
      this.fourthDropdownLabel = fourthDropdownLabel;
      this.fifthInputLayout = fifthInputLayout;
      this.actionButton = actionButton;
      this.titleText = titleText;
   }

   /**
    * Returns the root with its LinearLayout type so callers can add it to a parent or set it as
    * content without casting.
    */
   @Override
   @NonNull
   public LinearLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static FilterFormBinding bind(@NonNull View rootView) {
      // id always holds the id currently being looked up, so when the chain falls through it names
      // the first absent view; if both secondSection and titleText are absent, secondSection is
      // reported because it is checked earlier.
      int id = R.id.confirmButton;
      // findChildViewById searches below rootView and its result is cast to Button here; a view
      // with this id but of another class throws ClassCastException instead of reaching the
      // missing-view message.
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton != null) {
         id = R.id.divider;
         View divider = ViewBindings.findChildViewById(rootView, id);
         if (divider != null) {
            id = R.id.listContainer;
            FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
            if (listContainer != null) {
               id = R.id.listLabel;
               TextView listLabel = ViewBindings.findChildViewById(rootView, id);
               if (listLabel != null) {
                  id = R.id.firstInputLayout;
                  // TextInputLayout lookups follow the same rule as every other step: a null
                  // result skips all later lookups and jumps straight to the error after the
                  // nested ifs.
                  TextInputLayout firstInputLayout = ViewBindings.findChildViewById(rootView, id);
                  if (firstInputLayout != null) {
                     id = R.id.itemList;
                     // A view found with R.id.itemList must be a RecyclerView, or the implicit
                     // cast on this assignment throws.
                     RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
                     if (itemList != null) {
                        id = R.id.firstDropdown;
                        AutoCompleteTextView firstDropdown = ViewBindings.findChildViewById(rootView, id);
                        if (firstDropdown != null) {
                           id = R.id.firstDropdownLabel;
                           TextView firstDropdownLabel = ViewBindings.findChildViewById(rootView, id);
                           if (firstDropdownLabel != null) {
                              id = R.id.secondInputLayout;
                              TextInputLayout secondInputLayout = ViewBindings.findChildViewById(rootView, id);
                              if (secondInputLayout != null) {
                                 id = R.id.sectionTitle;
                                 TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
                                 if (sectionTitle != null) {
                                    id = R.id.sectionSubtitle;
                                    TextView sectionSubtitle = ViewBindings.findChildViewById(rootView, id);
                                    if (sectionSubtitle != null) {
                                       id = R.id.secondDropdown;
                                       AutoCompleteTextView secondDropdown = ViewBindings.findChildViewById(rootView, id);
                                       if (secondDropdown != null) {
                                          id = R.id.secondDropdownLabel;
                                          TextView secondDropdownLabel = ViewBindings.findChildViewById(rootView, id);
                                          if (secondDropdownLabel != null) {
                                             id = R.id.secondDropdownHint;
                                             TextView secondDropdownHint = ViewBindings.findChildViewById(rootView, id);
                                             if (secondDropdownHint != null) {
                                                id = R.id.firstSection;
                                                // The section containers are ConstraintLayout, so a
                                                // layout that wraps a section in another view group
                                                // type fails this cast even though the id is
                                                // present.
                                                ConstraintLayout firstSection = ViewBindings.findChildViewById(rootView, id);
                                                if (firstSection != null) {
                                                   id = R.id.firstSectionTitle;
                                                   TextView firstSectionTitle = ViewBindings.findChildViewById(rootView, id);
                                                   if (firstSectionTitle != null) {
                                                      id = R.id.firstSectionSubtitle;
                                                      TextView firstSectionSubtitle = ViewBindings.findChildViewById(rootView, id);
                                                      if (firstSectionSubtitle != null) {
                                                         id = R.id.thirdInputLayout;
                                                         TextInputLayout thirdInputLayout = ViewBindings.findChildViewById(rootView, id);
                                                         if (thirdInputLayout != null) {
                                                            id = R.id.thirdDropdown;
                                                            AutoCompleteTextView thirdDropdown = ViewBindings.findChildViewById(rootView, id);
                                                            if (thirdDropdown != null) {
                                                               id = R.id.thirdDropdownLabel;
                                                               TextView thirdDropdownLabel = ViewBindings.findChildViewById(rootView, id);
                                                               if (thirdDropdownLabel != null) {
                                                                  id = R.id.secondSection;
                                                                  // Reached only if the twenty lookups before it all
                                                                  // found their views, which is what the deep nesting
                                                                  // enforces.
                                                                  ConstraintLayout secondSection = ViewBindings.findChildViewById(rootView, id);
                                                                  if (secondSection != null) {
                                                                     id = R.id.fourthInputLayout;
                                                                     TextInputLayout fourthInputLayout = ViewBindings.findChildViewById(rootView, id);
                                                                     if (fourthInputLayout != null) {
                                                                        id = R.id.fourthDropdown;
                                                                        AutoCompleteTextView fourthDropdown = ViewBindings.findChildViewById(rootView, id);
                                                                        if (fourthDropdown != null) {
                                                                           id = R.id.fourthDropdownLabel;
                                                                           TextView fourthDropdownLabel = ViewBindings.findChildViewById(rootView, id);
                                                                           if (fourthDropdownLabel != null) {
                                                                              id = R.id.fifthInputLayout;
                                                                              TextInputLayout fifthInputLayout = ViewBindings.findChildViewById(rootView, id);
                                                                              if (fifthInputLayout != null) {
                                                                                 id = R.id.actionButton;
                                                                                 Button actionButton = ViewBindings.findChildViewById(rootView, id);
                                                                                 if (actionButton != null) {
                                                                                    id = R.id.titleText;
                                                                                    TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (titleText != null) {
                                                                                       // Reached only when all twenty-seven views are
                                                                                       // non-null; rootView is cast to LinearLayout last,
                                                                                       // so a root of another type fails here rather than
                                                                                       // in any earlier lookup.
                                                                                       return new FilterFormBinding((LinearLayout)rootView, confirmButton, divider, listContainer, listLabel, firstInputLayout, itemList, firstDropdown, firstDropdownLabel, secondInputLayout, sectionTitle, sectionSubtitle, secondDropdown, secondDropdownLabel, secondDropdownHint, firstSection, firstSectionTitle, firstSectionSubtitle, thirdInputLayout, thirdDropdown, thirdDropdownLabel, secondSection, fourthInputLayout, fourthDropdown, fourthDropdownLabel, fifthInputLayout, actionButton, titleText);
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
      }

      // getResourceName converts the int id left by the failed lookup into a name of the form
      // package:id/entry, e.g. one ending in ":id/fourthDropdown" when that view is absent.
      String missingId = rootView.getResources().getResourceName(id);
      // NullPointerException is the type thrown for every missing view; only the message tells
      // which id failed.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * Passing a parent gives the inflated root LayoutParams built from that parent's type even when
    * attachToParent is false.
    */
   @NonNull
   public static FilterFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is always false here, so inflate returns the layout's own root rather than
      // parent, and bind receives the LinearLayout it expects.
      View root = inflater.inflate(R.layout.filter_form, parent, false);
      // Attaching is done by hand after inflation; parent must be non-null whenever attachToParent
      // is true, or addView throws.
      if (attachToParent) {
         parent.addView(root);
      }

      // The inflated root goes through the same lookups as any externally supplied view, so a
      // filter_form layout lacking one of the ids throws here.
      return bind(root);
   }
}
