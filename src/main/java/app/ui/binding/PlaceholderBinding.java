/*
 * Holds the placeholder layout's LinearLayout root and two required children. inflate() builds the
 * layout unattached, adds it to parent on request and passes it to bind(). bind() checks label,
 * then actionView, and throws naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binds the placeholder screen: a LinearLayout root holding a label and an action button, both
 * required.
 */
public final class PlaceholderBinding implements ViewBinding {
  private final LinearLayout rootLayout;

  public final TextView label;

  /**
   * Typed as plain View, so any widget carrying this ID satisfies the binding.
   */
  public final View actionView;

  private PlaceholderBinding(final LinearLayout rootLayout, final TextView label,
      final View actionView) {
    this.rootLayout = rootLayout;
    this.label = label;
    this.actionView = actionView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  public static PlaceholderBinding bind(final View rootView) {
    int id;
    // A break leaves this block with id still set to the lookup that failed, which the lines after
    // it report.
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.actionView;
      View actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      return new PlaceholderBinding((LinearLayout) rootView, label, actionView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PlaceholderBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    // parent is still passed so the root's layout parameters are resolved against it; it must be
    // non-null when attachToParent is true.
    View view = inflater.inflate(R.layout.placeholder, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
}
