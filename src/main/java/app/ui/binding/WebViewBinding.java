/*
 * Binds the web view screen layout, rooted at a CoordinatorLayout, exposing its toolbar and
 * WebView. inflateAttach inflates LayoutRes.webView, optionally adds the view to a parent, and
 * passes the root to bind. inflate is the detached form. bind returns a binding only when both
 * children exist; otherwise it throws a NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class WebViewBinding implements ViewBinding {
  private final CoordinatorLayout rootLayout;

  public final MaterialToolbar toolbar;

  public final WebView webView;

  private WebViewBinding(final CoordinatorLayout rootLayout, final MaterialToolbar toolbar,
      final WebView webView) {
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootLayout;
  }

  public static WebViewBinding bind(final View rootView) {
    int id;
    missingId: {
      // The toolbar is checked first. If it is missing, the method throws before looking at the
      // web view and names the toolbar id.
      id = IdRes.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = IdRes.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebViewBinding((CoordinatorLayout) rootView, toolbar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static WebViewBinding inflate(final LayoutInflater inflater) {
    // The null parent is never touched because attachToParent is false, so the view is returned
    // unattached.
    return inflateAttach(inflater, null, false);
  }

  public static WebViewBinding inflateAttach(final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    View view = inflater.inflate(LayoutRes.webView, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
}
