/*
 * Gives typed access to the views of the layout for changing a rent-reporting subscription's
 * payment method. Either inflate overload builds the tree from
 * R.layout.fragment_rent_reporting_subscription_update_payment and passes it to bind. bind looks
 * up four required child views in a fixed order and builds the binding only when all are present.
 * Otherwise it throws, naming the first absent id. Apart from the final view fields, an instance
 * holds no state.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for changing the payment method of a rent-reporting subscription.
 */
public final class FragmentRentReportingSubscriptionUpdatePaymentBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts the supplied view to LinearLayout,
   * so a root of another type fails with a ClassCastException before this field is set.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View rentReportingPaymentMethodVisibility;

  @NonNull
  public final TextInputLayout rentReportingPaymentMethodTextLayout;

  @NonNull
  public final TextInputEditText rentReportingPaymentMethod;

  @NonNull
  public final Button submit;

  /**
   * Private, so an instance exists only after bind has found every required view non-null; the
   * public fields can therefore be used without null checks.
   */
  private FragmentRentReportingSubscriptionUpdatePaymentBinding(@NonNull LinearLayout rootView, @NonNull View rentReportingPaymentMethodVisibility, @NonNull TextInputLayout rentReportingPaymentMethodTextLayout, @NonNull TextInputEditText rentReportingPaymentMethod, @NonNull Button submit) {
    this.rootView = rootView;
    this.rentReportingPaymentMethodVisibility = rentReportingPaymentMethodVisibility;
    this.rentReportingPaymentMethodTextLayout = rentReportingPaymentMethodTextLayout;
    this.rentReportingPaymentMethod = rentReportingPaymentMethod;
    this.submit = submit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRentReportingSubscriptionUpdatePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root gets no layout params from a parent and is left
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRentReportingSubscriptionUpdatePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, then attaches by hand below, so a given parent still
    // supplies layout params; when attachToParent is true, parent must be non-null because addView
    // is called on it.
    View root = inflater.inflate(R.layout.fragment_rent_reporting_subscription_update_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRentReportingSubscriptionUpdatePaymentBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the view not found;
    // if only submit is absent, three lookups succeed and id ends as R.id.submit.
    missingId: {
      id = R.id.rentReportingPaymentMethodVisibility;
      View rentReportingPaymentMethodVisibility = ViewBindings.findChildViewById(rootView, id);
      if (rentReportingPaymentMethodVisibility == null) {
        break missingId;
      }

      id = R.id.rentReportingPaymentMethodTextLayout;
      TextInputLayout rentReportingPaymentMethodTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (rentReportingPaymentMethodTextLayout == null) {
        break missingId;
      }

      id = R.id.rentReportingPaymentMethod;
      TextInputEditText rentReportingPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (rentReportingPaymentMethod == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      return new FragmentRentReportingSubscriptionUpdatePaymentBinding((LinearLayout) rootView, rentReportingPaymentMethodVisibility, rentReportingPaymentMethodTextLayout, rentReportingPaymentMethod, submit);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
