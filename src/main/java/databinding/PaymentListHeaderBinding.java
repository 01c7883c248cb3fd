/*
 * Wraps the one required button of R.layout.payment_list_header. inflate builds the tree, and bind
 * returns a binding holding the root and the button, or throws when the button is missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for the header above the dashboard payment list, with its view-all button.
 */
public final class PaymentListHeaderBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts it to LinearLayout before storing it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button viewAllButton;

  private PaymentListHeaderBinding(@NonNull LinearLayout rootView, @NonNull Button viewAllButton) {
    this.rootView = rootView;
    this.viewAllButton = viewAllButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then adds the root to parent only when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.payment_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentListHeaderBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // With one lookup, a thrown exception always names R.id.viewAllButton.
    missingId: {
      id = R.id.viewAllButton;
      Button viewAllButton = ViewBindings.findChildViewById(rootView, id);
      if (viewAllButton == null) {
        break missingId;
      }

      // The cast requires the header layout's root to be a LinearLayout.
      return new PaymentListHeaderBinding((LinearLayout) rootView, viewAllButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
