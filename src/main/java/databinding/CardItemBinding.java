/*
 * Binds the four child views of the violationListItem layout, under a LinearLayout root, to final
 * fields. inflate builds the row and delegates to bind. bind checks each id in turn and either
 * returns a complete binding or throws, naming the first id it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for one violation in the list: stage, type, label and image.
 */
public final class CardItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView violationImage;

  private CardItemBinding(@NonNull LinearLayout rootView, @NonNull TextView subtitle, @NonNull TextView time, @NonNull TextView label, @NonNull ImageView violationImage) {
    this.rootView = rootView;
    this.subtitle = subtitle;
    this.time = time;
    this.label = label;
    this.violationImage = violationImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the row takes layout parameters from parent but stays detached,
    // which suits a caller that attaches rows itself, such as a list adapter.
    View root = inflater.inflate(R.layout.violationListItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // Lookup order decides which id is reported: if both time and label are missing, the error
    // names time, because its check runs first.
    missingId: {
      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.violationImage;
      ImageView violationImage = ViewBindings.findChildViewById(rootView, id);
      if (violationImage == null) {
        break missingId;
      }

      // All four locals are non-null here, since any null result left the block before this line.
      return new CardItemBinding((LinearLayout) rootView, subtitle, time, label, violationImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though the cause is a layout without the
    // expected id, so a caller catching it must expect that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
