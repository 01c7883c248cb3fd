/*
 * Wraps the request layout's LinearLayout root and three children, the toolbar, tab strip and
 * pager, in final fields. The one-argument inflate() delegates to the three-argument one with no
 * parent. Both end in bind(), which performs the lookups in field order and throws at the first
 * absent view. Linking the tabs to the pager is not done here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.almedor.resident.R;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed handles to the views of the request screen (RequestActivity): its toolbar, the details and
 * updates tabs and the pager under them.
 */
public final class RequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 pager;

  private RequestBinding(@NonNull final LinearLayout rootView, @NonNull final Toolbar toolbar,
      @NonNull final TabLayout tabs, @NonNull final ViewPager2 pager) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tabs = tabs;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestBinding inflate(@NonNull final LayoutInflater inflater) {
    // Without a parent the root gets no parent-derived layout parameters and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.request, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestBinding bind(@NonNull final View rootView) {
    // Tracks the ID currently being looked up, so the code after the labeled block can name it.
    int id;
    missingId: {
      id = R.id.toolbar;
      final Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tabs;
      final TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.pager;
      // A view with this ID that is not a ViewPager2 fails with ClassCastException at this
      // assignment, not with the missing-view exception.
      final ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The LinearLayout cast happens last, after all three children were found.
      return new RequestBinding((LinearLayout) rootView, toolbar, tabs, pager);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
