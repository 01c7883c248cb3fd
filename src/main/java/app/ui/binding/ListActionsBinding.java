/*
 * Binds a ConstraintLayout that holds two buttons, a RecyclerView and a text view. The
 * three-argument inflate inflates the layout and calls bind. bind requires all four children and
 * throws with the first missing id. This class only exposes the views; it sets no adapter, text or
 * visibility.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListActionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final TextView emptyText;

  private ListActionsBinding(@NonNull ConstraintLayout rootView, @NonNull Button firstButton,
      @NonNull RecyclerView itemList, @NonNull Button secondButton, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.itemList = itemList;
    this.secondButton = secondButton;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in this call; addView attaches the root when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(StringIds.listActions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListActionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.firstButton;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = IdRes.itemList;
      // The RecyclerView is only found here, not set up, so it comes back in whatever state the
      // layout gives it.
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = IdRes.secondButton;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      // The field is named emptyText but it reads the captionText id, so go by the id when editing
      // the layout.
      id = IdRes.captionText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      return new ListActionsBinding((ConstraintLayout) rootView, firstButton, itemList,
          secondButton, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
