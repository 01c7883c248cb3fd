/*
 * Binds a LinearLayout layout holding a MaterialToolbar and a WebView. The one-argument inflate
 * delegates with no parent. The three-argument form inflates StringIds.web_toolbar, optionally
 * adds it to parent, and calls bind. bind finds both children in order, throws naming the first
 * one that is missing, and casts the root last.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class WebToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final WebView webView;

  private WebToolbarBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This is the same id constant as the toolbar in CollapsingHeaderBinding. Lookups search
      // only below the given root, so each layout's toolbar is found separately.
      id = IdRes.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = IdRes.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebToolbarBinding((LinearLayout) rootView, toolbar, webView);
    }
    // For example, with the toolbar present and the WebView absent, id stays at IdRes.web_view and
    // the message names web_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static WebToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is created without parent layout parameters and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(StringIds.web_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
