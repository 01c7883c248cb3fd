/*
 * Binds the radio options layout, whose root is a ConstraintLayout. The binding exposes two rows,
 * a title, a radio button, a button, the root again as container, and a nested binding for an
 * included view. inflate builds the tree from LayoutRes.radioOptions and passes the root to bind.
 * bind resolves the direct children in order and ends in a NullPointerException naming any missing
 * one. The included view is found by id and handed to CalendarScreenBinding2.bind, so its inner
 * views are reachable through the included field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class RadioOptionsBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final LinearLayout firstRow;

  public final FrameLayout frame;

  public final TextView title;

  public final RadioButton radio;

  public final LinearLayout secondRow;

  public final ConstraintLayout container;

  public final Button submit;

  /**
   * This nested binding is built from the view found under IdRes.includedLayout.
   */
  public final CalendarScreenBinding2 included;

  private RadioOptionsBinding(final ConstraintLayout rootLayout, final LinearLayout firstRow,
      final FrameLayout frame, final TextView title, final RadioButton radio,
      final LinearLayout secondRow, final ConstraintLayout container, final Button submit,
      final CalendarScreenBinding2 included) {
    this.rootLayout = rootLayout;
    this.firstRow = firstRow;
    this.frame = frame;
    this.title = title;
    this.radio = radio;
    this.secondRow = secondRow;
    this.container = container;
    this.submit = submit;
    this.included = included;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  public static RadioOptionsBinding bind(final View rootView) {
    int id;
    missingId: {
      id = IdRes.optionsRow;
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      // IdRes.frame is also looked up by other bindings in this package. Each searches only
      // beneath its own root, so the shared id does not mix their views.
      id = IdRes.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = IdRes.optionTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = IdRes.optionRadio;
      RadioButton radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      id = IdRes.optionsSecondRow;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      // The container comes from casting the root, before the button lookup. A root of another
      // type fails with ClassCastException ahead of any later missing-id error.
      ConstraintLayout container = (ConstraintLayout) rootView;
      id = IdRes.optionsButton;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = IdRes.includedLayout;
      // This view is typed as plain View because it is only handed to CalendarScreenBinding2.bind,
      // which resolves the inner views.
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }

      // Its inner views are bound by CalendarScreenBinding2.bind, outside the missingId handling here, so
      // a failure there propagates as whatever that method throws.
      CalendarScreenBinding2 includedBinding = CalendarScreenBinding2.bind(included);

      return new RadioOptionsBinding((ConstraintLayout) rootView, firstRow, frame, title, radio,
          secondRow, container, submit, includedBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static RadioOptionsBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    // The view is inflated unattached so that bind receives the new root even when attachToParent
    // is true. A true attachToParent then requires a non-null parent for addView.
    View view = inflater.inflate(LayoutRes.radioOptions, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
}
