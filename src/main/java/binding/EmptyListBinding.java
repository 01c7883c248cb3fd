/*
 * Wraps an inflated empty_list layout and keeps typed references to its image and two text views,
 * so callers reach them without repeated lookups. Both inflate overloads build the view tree and
 * pass it to bind. bind looks up each child by id in a fixed order and either returns a new
 * instance or throws. The fields are final and set once in the private constructor, so an instance
 * exists only when every child was found.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for an empty-list state: image, title and instructions.
 */
public final class EmptyListBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the given view to FrameLayout, so the layout's root
   * must be a FrameLayout or bind throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView emptyListImage;

  @NonNull
  public final TextView emptyListTitle;

  @NonNull
  public final TextView emptyListInstructions;

  private EmptyListBinding(@NonNull FrameLayout rootView, @NonNull ImageView emptyListImage, @NonNull TextView emptyListTitle, @NonNull TextView emptyListInstructions) {
    this.rootView = rootView;
    this.emptyListImage = emptyListImage;
    this.emptyListTitle = emptyListTitle;
    this.emptyListInstructions = emptyListInstructions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, nothing is attached and the root's layout_ attributes get no container
    // to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always inflates with attach set to false and adds the view by hand below, while parent
    // still supplies layout params. When attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.empty_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyListBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // A failed lookup breaks out of this labelled block with id still holding the id that failed,
    // so the code after the block can name it. A full match returns from inside and never reaches
    // the throw.
    missingId: {
      id = R.id.emptyListImage;
      ImageView emptyListImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyListImage == null) {
        break missingId;
      }

      id = R.id.emptyListTitle;
      TextView emptyListTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyListTitle == null) {
        break missingId;
      }

      id = R.id.emptyListInstructions;
      TextView emptyListInstructions = ViewBindings.findChildViewById(rootView, id);
      if (emptyListInstructions == null) {
        break missingId;
      }

      // The cast runs only after all three children are found. A root that is not a FrameLayout
      // fails here with ClassCastException, not with the missing-view error.
      return new EmptyListBinding((FrameLayout) rootView, emptyListImage, emptyListTitle, emptyListInstructions);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
