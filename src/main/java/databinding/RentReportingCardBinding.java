/*
 * Binds the rent_reporting_card layout to a single text field, the description, under a
 * LinearLayout root. Both inflate and bind either return a fully populated instance or throw, so
 * there is no partially bound state.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for the rent-reporting card of the payments dashboard.
 */
public final class RentReportingCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionText;

  private RentReportingCardBinding(@NonNull LinearLayout rootView, @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root with its concrete type, so callers can use it as a LinearLayout without a
    // cast.
    return rootView;
  }

  @NonNull
  public static RentReportingCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RentReportingCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rent_reporting_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RentReportingCardBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.descriptionText;
      // findChildViewById searches the root's descendants but not the root itself, so a root
      // carrying this id does not satisfy the lookup.
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      return new RentReportingCardBinding((LinearLayout) rootView, descriptionText);
    }
    // getResourceName turns the numeric id into its full resource name, in the form
    // package:type/entry, so the message identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
