/*
 * Binds a form row whose ConstraintLayout root holds a label, a value text, a button and a
 * SwitchCompat. There is no inflate here: callers inflate the layout and hand its root to bind.
 * bind checks the four ids in order, throws naming the first one that is missing, casts the root
 * last and stores the references. getRoot then returns that same root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;

public final class SummaryFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final Button actionButton;

  /**
   * Typed as SwitchCompat, so any other view type found under IdRes.summary_switch fails with
   * ClassCastException at the lookup instead of producing the missing-view message.
   */
  @NonNull
  public final SwitchCompat toggleSwitch;

  private SummaryFormBinding(@NonNull ConstraintLayout rootView, @NonNull TextView labelText,
      @NonNull TextView valueText, @NonNull Button actionButton,
      @NonNull SwitchCompat toggleSwitch) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.valueText = valueText;
    this.actionButton = actionButton;
    this.toggleSwitch = toggleSwitch;
  }

  @NonNull
  public static SummaryFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The label is checked first. A missing label therefore hides any later gaps until it is
    // restored.
    missingId: {
      id = IdRes.summary_label;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = IdRes.summary_value;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = IdRes.summary_action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = IdRes.summary_switch;
      SwitchCompat toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      return new SummaryFormBinding((ConstraintLayout) rootView, labelText, valueText,
          actionButton, toggleSwitch);
    }
    // Reached only through a break; for example, with the label and value present but no button,
    // id is IdRes.summary_action_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
