/*
 * Binds an already inflated LinearLayout whose child under IdRes.gd is a TextView; bind checks
 * that one view and either wraps both or throws.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources2.IdRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextBinding implements ViewBinding {
  private final LinearLayout root;

  public final TextView textLabel;

  private TextBinding(LinearLayout rootView, TextView textLabel) {
    this.root = rootView;
    this.textLabel = textLabel;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static TextBinding bind(View rootView) {
    int id = IdRes.gd;
    TextView textLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (textLabel == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The LinearLayout cast throws ClassCastException if rootView is another kind of view, even
    // after the TextView was found.
    return new TextBinding((LinearLayout) rootView, textLabel);
  }
}
