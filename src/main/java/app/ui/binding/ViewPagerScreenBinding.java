/*
 * Binds the view_pager_screen layout: a ConstraintLayout root holding a status TextView, a
 * ViewPager2, a LinearProgressIndicator, a MaterialToolbar and an AppBarLayout. Both inflate
 * overloads end in the three-argument one, which builds the tree from R.layout.view_pager_screen
 * and passes the root to bind. bind finds the five children in order, throws a
 * NullPointerException naming the first absent id, and otherwise stores them in final public
 * fields through the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import com.almedor.resident.R;

public final class ViewPagerScreenBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final TextView statusText;

   /**
    * The binding only locates the ViewPager2; it sets no adapter, so the pager shows no pages
    * until a caller gives it one.
    */
   @NonNull
   public final ViewPager2 viewPager;

   @NonNull
   public final LinearProgressIndicator progressIndicator;

   @NonNull
   public final MaterialToolbar toolbar;

   /**
    * toolbar and appBar are both searched from the root, so bind does not check that the toolbar
    * sits inside the AppBarLayout.
    */
   @NonNull
   public final AppBarLayout appBar;

   private ViewPagerScreenBinding(@NonNull ConstraintLayout rootView, @NonNull TextView statusText, @NonNull ViewPager2 viewPager, @NonNull LinearProgressIndicator progressIndicator, @NonNull MaterialToolbar toolbar, @NonNull AppBarLayout appBar) {
      this.rootView = rootView;
      this.statusText = statusText;
      this.viewPager = viewPager;
      this.progressIndicator = progressIndicator;
      this.toolbar = toolbar;
      this.appBar = appBar;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static ViewPagerScreenBinding bind(@NonNull View rootView) {
      // id holds the lookup in progress; with progressIndicator absent, id is
      // R.id.progressIndicator when the nested ifs fall through, and that name reaches the
      // message.
      int id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText != null) {
         id = R.id.viewPager;
         ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
         if (viewPager != null) {
            id = R.id.progressIndicator;
            // A view found with this id must be a LinearProgressIndicator, or the implicit cast on
            // this assignment throws ClassCastException instead of a missing-view error.
            LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator != null) {
               id = R.id.toolbar;
               MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
               if (toolbar != null) {
                  id = R.id.appBar;
                  AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
                  if (appBar != null) {
                     // Reached only when all five children are non-null; the root is cast to
                     // ConstraintLayout last, so a root of another type fails here.
                     return new ViewPagerScreenBinding((ConstraintLayout)rootView, statusText, viewPager, progressIndicator, toolbar, appBar);
                  }
               }
            }
         }
      }

      // getResourceName gives the failed id's name of the form package:id/entry, so the message
      // identifies which view the layout lacks.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * Inflates with no parent, so the root gets no LayoutParams from one and stays detached until
    * the caller places it.
    */
   @NonNull
   public static ViewPagerScreenBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ViewPagerScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.view_pager_screen, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }
}
