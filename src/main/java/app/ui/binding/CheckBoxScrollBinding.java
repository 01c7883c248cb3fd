/*
 * Binds the views of a layout holding a check box, a nested card entry form, a scroll view, a
 * frame container, a button, a divider and a loading view, and exposes them as final fields.
 * Callers either call inflate, which inflates the layout and passes its root to bind, or call bind
 * on a root they already have. bind looks up each required child by id and throws if any is
 * absent, so a constructed instance has every view set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import app.resources2.IdRes;
import com.almedor.resident.R;
import app.resources2.LayoutRes;

public final class CheckBoxScrollBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final CardEntryFormBinding details;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Button button;

  /** The card form's name for {@link #button}. */
  @NonNull
  public final Button saveButton;

  @NonNull
  public final View divider;

  @NonNull
  public final View loading;

  private CheckBoxScrollBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBox,
      @NonNull CardEntryFormBinding details, @NonNull ScrollView scrollView,
      @NonNull FrameLayout container, @NonNull Button button, @NonNull View divider,
      @NonNull View loading) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.details = details;
    this.scrollView = scrollView;
    this.container = container;
    this.button = button;
    // saveButton and button hold the same Button instance, so a listener or state set through
    // either name affects the one view.
    this.saveButton = button;
    this.divider = divider;
    this.loading = loading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckBoxScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so the parent only supplies layout params.
    // Attaching is done by addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(LayoutRes.check_box_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckBoxScrollBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so when a lookup fails and control breaks out of the labeled
    // block, the exception names that exact view; for example, a missing scroll view leaves id at
    // IdRes.scroll_view.
    int id;
    missingId: {
      id = IdRes.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = IdRes.details;
      View details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }
      // details is bound through CardEntryFormBinding before the remaining lookups run.
      CardEntryFormBinding binding_details = CardEntryFormBinding.bind(details);

      id = IdRes.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = IdRes.frame_container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = IdRes.action_button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = IdRes.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type throws ClassCastException
      // even when every child was found.
      return new CheckBoxScrollBinding((ConstraintLayout) rootView, checkBox, binding_details,
          scrollView, container, button, divider, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
