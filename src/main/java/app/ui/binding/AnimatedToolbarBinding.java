/*
 * Gives typed access to a CoordinatorLayout root that holds a Lottie loading animation and a
 * Material toolbar. Both inflate overloads inflate the layout and pass the root to bind. bind
 * looks up the two children by resource id and builds the binding, or throws an exception naming
 * the first id it could not find. The one-argument inflate passes no parent, so the root it
 * returns is not attached to anything.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.MaterialToolbar;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AnimatedToolbarBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final MaterialToolbar toolbar;

  private AnimatedToolbarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LottieAnimationView loadingAnimation, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.loadingAnimation = loadingAnimation;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnimatedToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnimatedToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false, and addView below does the attaching
    // when asked. So attachToParent true needs a non-null parent.
    View root = inflater.inflate(StringIds.animatedToolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnimatedToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just tried, so the
    // message names the first missing view. For example, if the animation is found but the toolbar
    // is not, it names IdRes.toolbar.
    missingId: {
      id = IdRes.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = IdRes.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root that is not a
      // CoordinatorLayout fails here with a ClassCastException.
      return new AnimatedToolbarBinding((CoordinatorLayout) rootView, loadingAnimation, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
