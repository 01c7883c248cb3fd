/*
 * Binds the text_message_opt_out layout to a message text and a confirm button under a
 * LinearLayout root. It offers only the three-argument inflate, and its bind checks the two ids in
 * order.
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
 * Binding for the text-message screen of a resident opted in (TextMessageFragment): the message with its links and the opt-out button.
 */
public final class TextMessageOptOutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  /**
   * Found under text_message_confirm_button, so the field and id names differ. Renaming the id in
   * the layout means updating the lookup in bind.
   */
  @NonNull
  public final Button confirmButton;


  private TextMessageOptOutBinding(@NonNull LinearLayout rootView, @NonNull TextView message, @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.message = message;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextMessageOptOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent without
    // adding it. The add, if wanted, happens next.
    View root = inflater.inflate(R.layout.text_message_opt_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextMessageOptOutBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    missingId: {
      // If the message is missing, the confirm button is never looked up, so the error names
      // text_message_text even when both views are absent.
      id = R.id.text_message_text;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.text_message_confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }


      return new TextMessageOptOutBinding((LinearLayout) rootView, message, confirmButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
