/*
 * Binds the action button and label inside a layout whose root is a MaterialCardView, using the
 * same find-or-throw pattern as the other bindings. bind looks up both children by id, and a
 * missing one raises NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app.resources2.IdRes;

public final class CardActionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final TextView labelView;

  private CardActionBinding(@NonNull final MaterialCardView rootView,
      @NonNull final ImageButton actionButton, @NonNull final TextView labelView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardActionBinding bind(@NonNull final View rootView) {
    // Updated before each lookup so the exception below reports the id that failed. The button is
    // checked first, so if both views are absent only the button's id is named.
    int id;
    missingId: {
      id = IdRes.cardActionButton;
      final ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = IdRes.cardLabel;
      final TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      return new CardActionBinding((MaterialCardView) rootView, actionButton, labelView);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
