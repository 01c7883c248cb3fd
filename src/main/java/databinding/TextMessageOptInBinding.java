/*
 * Binds the text_message_opt_in layout to a message text and three buttons under a LinearLayout
 * root. Unlike most bindings here, it offers only the three-argument inflate, so callers always
 * pass a parent (or null) and the attach flag. The layout ids carry a text_message_ prefix and
 * differ from the field names, so the mapping between them lives only in bind.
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
 * Binding for the text-message screen of a resident not opted in (TextMessageFragment): the message, the opt-in button, the invite or dismiss button and the learn-more link.
 */
public final class TextMessageOptInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button optInButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final Button learnMoreButton;


  private TextMessageOptInBinding(@NonNull LinearLayout rootView, @NonNull TextView message, @NonNull Button optInButton, @NonNull Button secondaryButton, @NonNull Button learnMoreButton) {
    this.rootView = rootView;
    this.message = message;
    this.optInButton = optInButton;
    this.secondaryButton = secondaryButton;
    this.learnMoreButton = learnMoreButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextMessageOptInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Even with attachToParent true, inflation itself never attaches. A null parent combined with
    // true fails at addView.
    View root = inflater.inflate(R.layout.text_message_opt_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextMessageOptInBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    missingId: {
      // TextMessageOptOutBinding looks up the same text_message_text id for its message, so each
      // of the two layouts needs a view with that id.
      id = R.id.text_message_text;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.text_message_opt_in_button;
      Button optInButton = ViewBindings.findChildViewById(rootView, id);
      if (optInButton == null) {
        break missingId;
      }

      id = R.id.text_message_secondary_button;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.text_message_learn_more_button;
      Button learnMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreButton == null) {
        break missingId;
      }


      // All four views were found, but the root must still be a LinearLayout for the cast to
      // succeed.
      return new TextMessageOptInBinding((LinearLayout) rootView, message, optInButton, secondaryButton, learnMoreButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
