/*
 * Keeps typed references to the five text views of one scheduled_payment_item row, whose root is a
 * LinearLayout. inflate creates the row and passes it to bind. bind looks the views up in the
 * order title, payee, date, amount, details and stops at the first one that is missing. An
 * instance therefore always holds all five views, and a layout lacking any of them fails at bind
 * time rather than when a field is first used.
 */
package binding;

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
 * Binding for one scheduled payment: title, payee, date, amount and payment-method details.
 */
public final class ScheduledPaymentItemBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so the layout's root must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView payeeText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView detailsText;

  private ScheduledPaymentItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView payeeText, @NonNull TextView dateText, @NonNull TextView amountText, @NonNull TextView detailsText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.payeeText = payeeText;
    this.dateText = dateText;
    this.amountText = amountText;
    this.detailsText = detailsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduledPaymentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduledPaymentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and, when asked, added to parent by hand afterwards.
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.scheduled_payment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduledPaymentItemBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // Each failed lookup breaks out of this labelled block with id left on the view that was not
    // found. The throw below is reached only that way.
    missingId: {
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.payeeText;
      TextView payeeText = ViewBindings.findChildViewById(rootView, id);
      if (payeeText == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.amountText;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.detailsText;
      TextView detailsText = ViewBindings.findChildViewById(rootView, id);
      if (detailsText == null) {
        break missingId;
      }

      // This is reached only when all five lookups succeed. A root that is not a LinearLayout
      // throws ClassCastException here, not the missing-view error.
      return new ScheduledPaymentItemBinding((LinearLayout) rootView, titleText, payeeText, dateText, amountText, detailsText);
    }
    // The numeric id becomes its package:type/name resource name, so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
