/*
 * Binds the form layout, whose root is a LinearLayout. The binding exposes three text views, a
 * text input with its TextInputLayout, a submit button and two containers. inflate builds the tree
 * from LayoutRes.form and hands the root to bind. bind looks up eight required children in a fixed
 * order. It either returns a binding holding all of them or throws a NullPointerException naming
 * the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class FormBinding implements ViewBinding {
  private final LinearLayout rootLayout;

  public final ConstraintLayout constraint;

  public final FrameLayout frame;

  public final TextView title;

  public final TextView subtitle;

  public final TextView caption;

  public final TextInputEditText input;

  public final TextInputLayout inputLayout;

  public final Button submit;

  private FormBinding(final LinearLayout rootLayout, final ConstraintLayout constraint,
      final FrameLayout frame, final TextView title, final TextView subtitle,
      final TextView caption, final TextInputEditText input, final TextInputLayout inputLayout,
      final Button submit) {
    this.rootLayout = rootLayout;
    this.constraint = constraint;
    this.frame = frame;
    this.title = title;
    this.subtitle = subtitle;
    this.caption = caption;
    this.input = input;
    this.inputLayout = inputLayout;
    this.submit = submit;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Lookups search only beneath rootView. ViewBindings returns null when rootView is not a
   * ViewGroup, so such a root fails at the first id. The root itself is used only in the final
   * cast to LinearLayout.
   */
  public static FormBinding bind(final View rootView) {
    int id;
    missingId: {
      id = IdRes.formContainer;
      ConstraintLayout constraint = ViewBindings.findChildViewById(rootView, id);
      if (constraint == null) {
        break missingId;
      }

      id = IdRes.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = IdRes.formTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = IdRes.formSubtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = IdRes.formCaption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = IdRes.formInput;
      TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = IdRes.formInputLayout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = IdRes.submitButton;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      return new FormBinding((LinearLayout) rootView, constraint, frame, title, subtitle, caption,
          input, inputLayout, submit);
    }
    // This is reached only through a break, so id is always one of the eight lookup ids. If the
    // resource table lacked that id, getResourceName would throw Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * attachToParent true requires a non-null parent, because addView is then called on it.
   */
  public static FormBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    // The layout is inflated unattached, with parent only supplying layout params. Inflating with
    // attachment would return parent rather than the new root. Adding the view by hand below keeps
    // the inflated root as the view that reaches bind.
    View view = inflater.inflate(LayoutRes.form, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
}
