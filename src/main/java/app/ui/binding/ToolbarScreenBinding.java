/*
 * Binds the toolbar_screen layout: a CoordinatorLayout root holding two FrameLayouts and a
 * MaterialToolbar. Both inflate overloads end in the three-argument one, which builds the tree
 * from R.layout.toolbar_screen and passes the root to bind. bind finds the three children in
 * order, throws a NullPointerException naming the first absent id, and otherwise returns a binding
 * whose root and views are fixed for its lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import com.almedor.resident.R;

public final class ToolbarScreenBinding implements ViewBinding {
   @NonNull
   private final CoordinatorLayout rootView;

   @NonNull
   public final FrameLayout contentFrame;

   @NonNull
   public final FrameLayout frameContainer;

   @NonNull
   public final MaterialToolbar toolbar;

   /**
    * contentFrame and frameContainer are both FrameLayout, so swapping them would compile
    * silently; the argument order must match the call in bind.
    */
   private ToolbarScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout contentFrame, @NonNull FrameLayout frameContainer, @NonNull MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.contentFrame = contentFrame;
      this.frameContainer = frameContainer;
      this.toolbar = toolbar;
   }

   @Override
   @NonNull
   public CoordinatorLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static ToolbarScreenBinding bind(@NonNull View rootView) {
      int id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame != null) {
         // The id name frameContainer also appears in CardItemBinding; each bind searches only
         // beneath its own root, so a card_item view placed inside this screen is a separate match
         // from this one.
         id = R.id.frameContainer;
         FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
         if (frameContainer != null) {
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
               // The root is cast to CoordinatorLayout only after all three children are found, so
               // a root of another type throws ClassCastException here.
               return new ToolbarScreenBinding((CoordinatorLayout)rootView, contentFrame, frameContainer, toolbar);
            }
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * With no parent, the inflated root gets no LayoutParams from a parent, and it stays detached
    * until the caller places it, for example as an activity's content view.
    */
   @NonNull
   public static ToolbarScreenBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ToolbarScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is always false, so inflate returns the layout's own root, which bind
      // expects, rather than parent.
      View root = inflater.inflate(R.layout.toolbar_screen, parent, false);
      // parent must be non-null whenever attachToParent is true, or addView throws.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }
}
