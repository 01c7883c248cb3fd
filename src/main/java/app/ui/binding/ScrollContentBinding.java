/*
 * Binds a layout whose ConstraintLayout root contains a header section, a ScrollView and a
 * FrameLayout. inflate builds it from StringIds.scroll_content and passes the root to bind. bind
 * finds each child in order and wraps the header view with CountryDropdownAdapter.bind, keeping
 * that object instead of the view. It then casts the root and builds the instance, and any missing
 * child stops it with a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class ScrollContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the object returned by CountryDropdownAdapter.bind for the header view, not the header
   * view itself.
   */
  @NonNull
  public final CountryDropdownAdapter headerSection;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final FrameLayout contentFrame;

  private ScrollContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CountryDropdownAdapter headerSection, @NonNull ScrollView scrollView,
      @NonNull FrameLayout contentFrame) {
    this.rootView = rootView;
    this.headerSection = headerSection;
    this.scrollView = scrollView;
    this.contentFrame = contentFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = IdRes.scroll_content_header;
      View headerSection = ViewBindings.findChildViewById(rootView, id);
      if (headerSection == null) {
        break missingId;
      }
      // This runs right after the header is found, so whatever it throws escapes before the scroll
      // view and the frame are checked.
      CountryDropdownAdapter binding_headerSection = CountryDropdownAdapter.bind(headerSection);

      id = IdRes.scroll_content_scroll;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = IdRes.scroll_content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      return new ScrollContentBinding((ConstraintLayout) rootView, binding_headerSection,
          scrollView, contentFrame);
    }
    // Reached only through a break; with the header present but no ScrollView, id is
    // IdRes.scroll_content_scroll here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Adding happens below, so bind always
    // receives the inflated root, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(StringIds.scroll_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
