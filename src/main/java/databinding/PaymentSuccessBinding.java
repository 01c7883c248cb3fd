/*
 * Turns the payment_success layout into typed references. Inflating builds the view tree and hands
 * its root to bind, which looks up the message text and the go-back button and fails fast if
 * either is absent. The resulting object holds the root and both child views for as long as the
 * caller keeps it.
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
 * Binding for the payment-success screen: its message and the way back.
 */
public final class PaymentSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final Button goBack;

  /**
   * Only bind calls this, and only after every child has been found, so no field is ever null.
   */
  private PaymentSuccessBinding(@NonNull LinearLayout rootView, @NonNull TextView messageView, @NonNull Button goBack) {
    this.rootView = rootView;
    this.messageView = messageView;
    this.goBack = goBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false still lets the parent generate the root's layout
    // params. Attaching is done by hand below, so parent must not be null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.payment_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentSuccessBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.messageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.goBack;
      Button goBack = ViewBindings.findChildViewById(rootView, id);
      if (goBack == null) {
        break missingId;
      }

      return new PaymentSuccessBinding((LinearLayout) rootView, messageView, goBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
