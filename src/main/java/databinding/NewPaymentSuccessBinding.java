/*
 * Gives typed access to the six views of the payment-success layout. inflate builds the tree from
 * R.layout.new_payment_success and hands it to bind. bind looks up the five text views and the
 * back button in a fixed order, and builds the binding only when all six are found. Otherwise it
 * throws, naming the first missing id. Callers then reach each view through its public final
 * field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for the new payment-success screen: title, amount, schedule, message, note and the way back.
 */
public final class NewPaymentSuccessBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts it to LinearLayout, so the layout's outer element must be
   * one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView amountView;

  @NonNull
  public final TextView scheduleView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final TextView noteView;

  @NonNull
  public final Button goBack;

  private NewPaymentSuccessBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull TextView amountView, @NonNull TextView scheduleView, @NonNull TextView messageView, @NonNull TextView noteView, @NonNull Button goBack) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.amountView = amountView;
    this.scheduleView = scheduleView;
    this.messageView = messageView;
    this.noteView = noteView;
    this.goBack = goBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind always receives the layout's own root; when attachToParent is
    // true the root is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.new_payment_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewPaymentSuccessBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // Lookups stop at the first miss; if messageView is absent, three lookups succeed, id holds
    // R.id.messageView, and noteView and goBack are never searched.
    missingId: {
      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.amountView;
      TextView amountView = ViewBindings.findChildViewById(rootView, id);
      if (amountView == null) {
        break missingId;
      }

      id = R.id.scheduleView;
      TextView scheduleView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleView == null) {
        break missingId;
      }

      id = R.id.messageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.noteView;
      TextView noteView = ViewBindings.findChildViewById(rootView, id);
      if (noteView == null) {
        break missingId;
      }

      // goBack is the last view checked, so it is named in the exception only when all five text
      // views were found.
      id = R.id.goBack;
      Button goBack = ViewBindings.findChildViewById(rootView, id);
      if (goBack == null) {
        break missingId;
      }

      // Reached only after all six lookups succeeded, so every public field is non-null from
      // construction on.
      return new NewPaymentSuccessBinding((LinearLayout) rootView, titleView, amountView, scheduleView, messageView, noteView, goBack);
    }
    // Runs only through a break, so id holds the id of a view that was looked up and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
