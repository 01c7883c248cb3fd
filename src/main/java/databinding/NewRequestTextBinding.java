/*
 * Gives typed access to the text field and submit button of R.layout.new_request_text. inflate
 * builds the tree, and bind looks up both views, throwing with the first missing id if either is
 * absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for a new-request text step: the text field and its submit button.
 */
public final class NewRequestTextBinding implements ViewBinding {
  /**
   * Root returned by getRoot; stored only after bind's cast to LinearLayout has succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText content;

  @NonNull
  public final Button submit;

  private NewRequestTextBinding(@NonNull LinearLayout rootView, @NonNull EditText content, @NonNull Button submit) {
    this.rootView = rootView;
    this.content = content;
    this.submit = submit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewRequestTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewRequestTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root to parent only on request, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.new_request_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewRequestTextBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // content is checked first; if it is missing, id stays R.id.content and submit is not
    // searched.
    missingId: {
      id = R.id.content;
      EditText content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // The constructor runs only after both lookups returned non-null views; the cast requires a
      // LinearLayout root.
      return new NewRequestTextBinding((LinearLayout) rootView, content, submit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
