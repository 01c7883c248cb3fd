/*
 * Gives typed access to the views of the app bar layout, whose root is a ConstraintLayout.
 * inflateAttach inflates the layout and passes the root to bind. bind looks up four required
 * children by id and wraps them with the root. inflate is the detached form of inflateAttach. A
 * binding is built only after every lookup succeeds, so none of its fields is null; a missing
 * child ends in a NullPointerException naming that id's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class AppBarBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout frame;

  public final Button button;

  public final MaterialToolbar toolbar;

  public final AppBarLayout appBar;

  private AppBarBinding(final ConstraintLayout rootView, final FrameLayout frame,
      final Button button, final MaterialToolbar toolbar, final AppBarLayout appBar) {
    this.rootView = rootView;
    this.frame = frame;
    this.button = button;
    this.toolbar = toolbar;
    this.appBar = appBar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AppBarBinding bind(final View rootView) {
    // id is set before each lookup, so a break leaves it holding the id that failed. For example,
    // a missing toolbar reaches the throw with id equal to IdRes.toolbar.
    int id;
    missingId: {
      id = IdRes.contentFrame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = IdRes.actionButton;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = IdRes.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = IdRes.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // This is reached only when all four lookups found a view. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new AppBarBinding((ConstraintLayout) rootView, frame, button, toolbar, appBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static AppBarBinding inflate(final LayoutInflater inflater) {
    return inflateAttach(inflater, null, false);
  }

  public static AppBarBinding inflateAttach(final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    View view = inflater.inflate(LayoutRes.appBar, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
}
