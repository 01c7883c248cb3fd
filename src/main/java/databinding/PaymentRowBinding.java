/*
 * Gives typed access to the views of one payment-list row, R.layout.payment_row: six text views
 * and a divider. inflate builds the tree and hands it to bind. bind looks up all seven by id in a
 * fixed order and builds the binding only when each is found. If any is missing, it throws and
 * names the first id it could not find. The binding holds only these final references and the
 * root.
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
 * Binding for one row of the payment list: description, dates, amount, status and the divider under it.
 */
public final class PaymentRowBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the supplied view to LinearLayout, so a row with another
   * root type fails there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView subDescription;

  @NonNull
  public final TextView datePrimary;

  @NonNull
  public final TextView dateSecondary;

  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView status;

  /**
   * Typed as plain View, so any view class with this id satisfies the lookup; the six text fields
   * need TextView or a subclass.
   */
  @NonNull
  public final View divider;

  private PaymentRowBinding(@NonNull LinearLayout rootView, @NonNull TextView description, @NonNull TextView subDescription, @NonNull TextView datePrimary, @NonNull TextView dateSecondary, @NonNull TextView amount, @NonNull TextView status, @NonNull View divider) {
    this.rootView = rootView;
    this.description = description;
    this.subDescription = subDescription;
    this.datePrimary = datePrimary;
    this.dateSecondary = dateSecondary;
    this.amount = amount;
    this.status = status;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent can still supply layout params; the root is added to
    // parent only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.payment_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentRowBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // Lookups stop at the first miss; if dateSecondary is absent, three lookups succeed, id holds
    // R.id.dateSecondary, and amount, status and divider are never searched.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.subDescription;
      TextView subDescription = ViewBindings.findChildViewById(rootView, id);
      if (subDescription == null) {
        break missingId;
      }

      id = R.id.datePrimary;
      TextView datePrimary = ViewBindings.findChildViewById(rootView, id);
      if (datePrimary == null) {
        break missingId;
      }

      id = R.id.dateSecondary;
      TextView dateSecondary = ViewBindings.findChildViewById(rootView, id);
      if (dateSecondary == null) {
        break missingId;
      }

      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded, so every field the constructor receives is
      // non-null.
      return new PaymentRowBinding((LinearLayout) rootView, description, subDescription, datePrimary, dateSecondary, amount, status, divider);
    }
    // Reached only through a break, so the resource name always belongs to the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
