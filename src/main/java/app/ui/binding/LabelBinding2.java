/*
 * Binds a ConstraintLayout label row that holds a divider view and a text view. bind is the only
 * factory: it returns the binding once both views are found and otherwise throws naming the
 * missing id. The caller supplies an inflated root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LabelBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView labelText;

  private LabelBinding2(@NonNull ConstraintLayout rootView, @NonNull View dividerView,
      @NonNull TextView labelText) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looks up the shared divider id, the same one FilterBarBinding reads for its separator.
      id = IdRes.divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = IdRes.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      return new LabelBinding2((ConstraintLayout) rootView, dividerView, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
