/*
 * Binds a list layout whose root is a LinearLayout holding a RecyclerView and an included button
 * row. bind is the only entry point here: it finds the RecyclerView, then the include, wraps the
 * include in ButtonRowBinding and builds the object, or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;

public final class LinearRecyclerBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   /**
    * Same object as the root; bind casts the root for list before any lookup.
    */
   @NonNull
   public final LinearLayout list;

   @NonNull
   public final RecyclerView recyclerView;

   @NonNull
   public final ButtonRowBinding includedLayout;

   private LinearRecyclerBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout list,
      @NonNull RecyclerView recyclerView,
      @NonNull ButtonRowBinding includedLayout
   ) {
      this.rootView = rootView;
      this.list = list;
      this.recyclerView = recyclerView;
      this.includedLayout = includedLayout;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static LinearRecyclerBinding bind(@NonNull View rootView) {
      int id;
      // This cast runs first, so a root that is not a LinearLayout fails with ClassCastException
      // before any missing child could be reported.
      LinearLayout list = (LinearLayout) rootView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, IdRes.listRecycler);
      if (recyclerView != null) {
         View includedLayout = ViewBindings.findChildViewById(rootView, IdRes.buttonRowInclude);
         if (includedLayout != null) {
            ButtonRowBinding includedLayoutBinding = ButtonRowBinding.bind(includedLayout);
            return new LinearRecyclerBinding((LinearLayout) rootView, list, recyclerView, includedLayoutBinding);
         }
         id = IdRes.buttonRowInclude;
      } else {
         id = IdRes.listRecycler;
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
