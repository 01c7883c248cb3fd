/*
 * Gives typed access to a LinearLayout-rooted form with three label, input-layout and input
 * triples, a submit button, a scroll view, a frame, a RecyclerView and a footer text. inflate
 * inflates the layout, optionally attaches it and passes the root to bind. bind resolves all
 * fourteen children in the declared order before building the binding, and any missing child stops
 * the sequence with an exception naming it. The fields are final and public, so callers read views
 * straight from the binding instead of searching the tree again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.IdRes;
import app.resources2.StringIds;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FormBinding2 implements ViewBinding {
  /**
   * The root is typed as LinearLayout, matching both the cast in bind and the return type of
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextInputEditText firstInput;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextInputLayout firstLayout;

  @NonNull
  public final TextInputEditText secondInput;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextInputLayout secondLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextInputEditText thirdInput;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final TextInputLayout thirdLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView footer;

  /**
   * The constructor is reached only from bind, after every argument has been confirmed non-null.
   */
  private FormBinding2(@NonNull final LinearLayout rootView, @NonNull final Button submitButton,
      @NonNull final TextInputEditText firstInput, @NonNull final TextView firstLabel,
      @NonNull final TextInputLayout firstLayout, @NonNull final TextInputEditText secondInput,
      @NonNull final TextView secondLabel, @NonNull final TextInputLayout secondLayout,
      @NonNull final ScrollView scrollView, @NonNull final FrameLayout frame,
      @NonNull final TextInputEditText thirdInput, @NonNull final TextView thirdLabel,
      @NonNull final TextInputLayout thirdLayout, @NonNull final RecyclerView list,
      @NonNull final TextView footer) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.firstInput = firstInput;
    this.firstLabel = firstLabel;
    this.firstLayout = firstLayout;
    this.secondInput = secondInput;
    this.secondLabel = secondLabel;
    this.secondLayout = secondLayout;
    this.scrollView = scrollView;
    this.frame = frame;
    this.thirdInput = thirdInput;
    this.thirdLabel = thirdLabel;
    this.thirdLayout = thirdLayout;
    this.list = list;
    this.footer = footer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding2 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // parent is given only so the inflater can build layout params. Attachment stays with the
    // addView call below, so bind gets the inflated root and not the parent.
    final View root = inflater.inflate(StringIds.form_2, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormBinding2 bind(@NonNull final View rootView) {
    int id;
    // Each step stores the id before the lookup, so on a null result the break leaves id pointing
    // at the absent view. For example, if secondLabel is missing, the five lookups before it
    // succeed, id is IdRes.second_label, and the message names that resource.
    missingId: {
      id = IdRes.submit_button;
      final Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = IdRes.first_input;
      final TextInputEditText firstInput = ViewBindings.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = IdRes.first_label;
      final TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = IdRes.first_layout;
      final TextInputLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = IdRes.second_input;
      final TextInputEditText secondInput = ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = IdRes.second_label;
      final TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = IdRes.second_layout;
      final TextInputLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = IdRes.scroll_view;
      final ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // findChildViewById searches only beneath this root, so IdRes.frame resolves to this
      // layout's own frame.
      id = IdRes.frame;
      final FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = IdRes.third_input;
      final TextInputEditText thirdInput = ViewBindings.findChildViewById(rootView, id);
      if (thirdInput == null) {
        break missingId;
      }

      id = IdRes.third_label;
      final TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = IdRes.third_layout;
      final TextInputLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = IdRes.list;
      final RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = IdRes.footer;
      final TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The cast to LinearLayout happens after all lookups, so a root of another type throws
      // ClassCastException at this point.
      return new FormBinding2((LinearLayout) rootView, submitButton, firstInput, firstLabel, firstLayout, secondInput, secondLabel, secondLayout, scrollView, frame, thirdInput, thirdLabel, thirdLayout, list, footer);
    }
    // getResourceName gives the id's full resource name for the message; it throws
    // Resources.NotFoundException for an id these resources lack.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
