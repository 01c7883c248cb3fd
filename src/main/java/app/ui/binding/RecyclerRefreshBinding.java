/*
 * Binds a list screen layout rooted in a ConstraintLayout that contains an included card layout, a
 * RecyclerView, a floating action button, a FrameLayout and a SwipyRefreshLayout. inflate inflates
 * the layout resource and passes the root to bind, which looks up the five children in that order
 * and builds the binding only when all are present. The included view is wrapped in
 * FrameCardBinding as soon as it is found, before the other lookups run.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class RecyclerRefreshBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;

   /**
    * Binding of the included sub-layout created by FrameCardBinding.bind, rather than the
    * include's raw view.
    */
   @NonNull
   public final FrameCardBinding includedLayout;

   @NonNull
   public final RecyclerView recyclerView;

   @NonNull
   public final FloatingActionButton fab;

   @NonNull
   public final FrameLayout frame;

   @NonNull
   public final SwipyRefreshLayout refreshLayout;

   private RecyclerRefreshBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull FrameCardBinding includedLayout,
      @NonNull RecyclerView recyclerView,
      @NonNull FloatingActionButton fab,
      @NonNull FrameLayout frame,
      @NonNull SwipyRefreshLayout refreshLayout
   ) {
      this.rootView = rootView;
      this.includedLayout = includedLayout;
      this.recyclerView = recyclerView;
      this.fab = fab;
      this.frame = frame;
      this.refreshLayout = refreshLayout;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static RecyclerRefreshBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(StringIds.recyclerRefresh, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static RecyclerRefreshBinding bind(@NonNull View rootView) {
      int id;
      // The include is checked first; if it is missing, the error names frameCardInclude and no
      // other lookup runs.
      View includedLayout = ViewBindings.findChildViewById(rootView, IdRes.frameCardInclude);
      if (includedLayout != null) {
         FrameCardBinding includedLayoutBinding = FrameCardBinding.bind(includedLayout);
         RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, IdRes.recyclerView);
         if (recyclerView != null) {
            FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, IdRes.fab);
            if (fab != null) {
               FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, IdRes.frame);
               if (frame != null) {
                  SwipyRefreshLayout refreshLayout = (SwipyRefreshLayout) ViewBindings.findChildViewById(rootView, IdRes.refreshLayout);
                  if (refreshLayout != null) {
                     return new RecyclerRefreshBinding(
                        (ConstraintLayout) rootView,
                        includedLayoutBinding,
                        recyclerView,
                        fab,
                        frame,
                        refreshLayout
                     );
                  }
                  // refreshLayout is the last lookup, so this branch means the include, list,
                  // button and frame were all found.
                  id = IdRes.refreshLayout;
               } else {
                  id = IdRes.frame;
               }
            } else {
               id = IdRes.fab;
            }
         } else {
            id = IdRes.recyclerView;
         }
      } else {
         id = IdRes.frameCardInclude;
      }
      // getResourceName gives the id's full resource name for the message, and the failure is
      // raised as a NullPointerException.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
