/*
 * Wraps the account_type_item layout, whose root must be a FrameLayout holding a view with id
 * text. Both inflate overloads end in bind, which either returns a binding with that TextView or
 * throws.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for one account type in the bank-account type picker.
 */
public final class CheckedItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView text;

  /**
   * Only bind calls this, after confirming that text exists, so text is never null in a built
   * instance.
   */
  private CheckedItemBinding(@NonNull FrameLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_type_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckedItemBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // With just one lookup, the only id this block can report as missing is R.id.text.
    missingId: {
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Casts the root to FrameLayout; a root of another type makes this throw ClassCastException
      // instead of the missing-view error.
      return new CheckedItemBinding((FrameLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
