/*
 * Binds the pager screen layout, rooted at a ConstraintLayout, exposing a ViewPager2, a linear
 * progress indicator, a toolbar and its AppBarLayout. inflateAttach inflates LayoutRes.pager and
 * passes the root to bind. bind resolves the four children in order and returns a binding only
 * when all exist; otherwise it throws a NullPointerException naming the first missing id. inflate
 * is the no-parent form of inflateAttach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class PagerBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final ViewPager2 pager;

  public final LinearProgressIndicator progress;

  public final MaterialToolbar toolbar;

  public final AppBarLayout appBar;

  private PagerBinding(final ConstraintLayout rootLayout, final ViewPager2 pager,
      final LinearProgressIndicator progress, final MaterialToolbar toolbar,
      final AppBarLayout appBar) {
    this.rootLayout = rootLayout;
    this.pager = pager;
    this.progress = progress;
    this.toolbar = toolbar;
    this.appBar = appBar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  public static PagerBinding bind(final View rootView) {
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing. If both pager and
      // toolbar are absent, the message names IdRes.pager, because that break comes first.
      id = IdRes.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = IdRes.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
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

      return new PagerBinding((ConstraintLayout) rootView, pager, progress, toolbar, appBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * A null parent works here because attachToParent is false, so addView is never reached.
   */
  public static PagerBinding inflate(final LayoutInflater inflater) {
    return inflateAttach(inflater, null, false);
  }

  public static PagerBinding inflateAttach(final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    // When given, parent only supplies layout params during inflation. Attachment happens
    // afterwards, so the inflated root, not parent, is what reaches bind.
    View view = inflater.inflate(LayoutRes.pager, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
}
