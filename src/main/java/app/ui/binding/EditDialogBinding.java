/*
 * Builds or wraps a ConstraintLayout-rooted layout with one EditText and two buttons and gives
 * callers typed access to them. The one-argument inflate delegates to the three-argument form with
 * no parent and no attachment, and that form delegates to bind. bind finds input, confirmButton
 * and cancelButton in that order and throws on the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EditDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText input;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button cancelButton;

  private EditDialogBinding(@NonNull final ConstraintLayout rootView, @NonNull final EditText input,
      @NonNull final Button confirmButton, @NonNull final Button cancelButton) {
    this.rootView = rootView;
    this.input = input;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditDialogBinding inflate(@NonNull final LayoutInflater inflater) {
    // A null parent is paired with false here, since a true flag would call addView on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(StringIds.edit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditDialogBinding bind(@NonNull final View rootView) {
    int id;
    // If input and confirmButton are found but cancelButton is not, id is IdRes.cancel_button when
    // the block exits, and the message names that resource.
    missingId: {
      id = IdRes.input;
      final EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = IdRes.confirm_button;
      final Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = IdRes.cancel_button;
      final Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The cast happens last, so a root that is not a ConstraintLayout fails with
      // ClassCastException only when all three children exist.
      return new EditDialogBinding((ConstraintLayout) rootView, input, confirmButton, cancelButton);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
