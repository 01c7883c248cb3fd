/*
 * Binds the simple_toolbar layout to its LinearLayout root and a MaterialToolbar. Both inflate()
 * overloads end in bind(). bind() makes a single lookup and either returns the binding or throws
 * with the toolbar's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import com.almedor.resident.R;

/**
 * Typed references to the simple_toolbar layout: a vertical LinearLayout root holding only a
 * toolbar (the session-start splash).
 */
public final class SimpleToolbarBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final MaterialToolbar toolbar;

   private SimpleToolbarBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.toolbar = toolbar;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static SimpleToolbarBinding bind(@NonNull View rootView) {
      // With only one required view there is no labeled block: success returns early, and falling
      // through means the toolbar was not found.
      int id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar != null) {
         // The cast to LinearLayout runs only after the toolbar was found, and another root class
         // throws ClassCastException.
         return new SimpleToolbarBinding((LinearLayout) rootView, toolbar);
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static SimpleToolbarBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static SimpleToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating unattached and adding afterwards makes bind() receive the layout's own root;
      // parent must be non-null when attachToParent is true.
      View root = inflater.inflate(R.layout.simple_toolbar, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }
}
