/*
 * Binds a ConstraintLayout row with a title, a subtitle and an action button. Both inflate
 * overloads end in bind, which looks up the three children in that order and throws naming the
 * first id that is absent. The one-argument inflate returns a detached root.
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

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Button actionButton;

  private TextButtonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull Button actionButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null with attach set to false means inflate supplies no parent layout params, so the
    // caller must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(StringIds.textButton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextButtonBinding bind(@NonNull View rootView) {
    int id;
    // Every break leaves id at the value just tried, so the code after the block can name exactly
    // the missing view. For example, it names textButtonAction if only the two texts were found.
    missingId: {
      id = IdRes.textButtonTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes.textButtonSubtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = IdRes.textButtonAction;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The cast comes last, so a root of the wrong type that has all three ids fails with a
      // ClassCastException rather than the missing-view exception.
      return new TextButtonBinding((ConstraintLayout) rootView, titleText, subtitleText,
          actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
