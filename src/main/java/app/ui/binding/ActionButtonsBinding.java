/*
 * Holds direct references to the views of the action-buttons layout so callers can reach them
 * without repeated lookups. inflate builds the layout from StringIds.action_buttons, optionally
 * adds it to a parent, and passes the root to bind. bind looks up each child by id and stops with
 * a NullPointerException at the first required view that is absent; otherwise it hands every
 * reference to the private constructor. The fields are final, so one instance stays tied to the
 * one view tree it was bound from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class ActionButtonsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button primaryButton;

  /**
   * Null whenever the bound tree has no view with IdRes.action_icon; every other field is checked
   * by bind before construction.
   */
  @Nullable
  public final ImageView iconView;

  @NonNull
  public final View divider;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final View spacer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private ActionButtonsBinding(@NonNull View rootView, @NonNull Button primaryButton,
      @Nullable ImageView iconView, @NonNull View divider, @NonNull Button secondaryButton,
      @NonNull View spacer, @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.iconView = iconView;
    this.divider = divider;
    this.secondaryButton = secondaryButton;
    this.spacer = spacer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The root is never cast, so any View is accepted, but the six required views must sit below it,
   * because the lookups search only under the root. If primaryButton and divider exist but
   * secondaryButton does not, id holds IdRes.action_secondary_button at the break and the message
   * names that resource.
   */
  @NonNull
  public static ActionButtonsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = IdRes.action_primary_button;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      // Optional: not present in every configuration of the layout.
      ImageView iconView = ViewBindings.findChildViewById(rootView, IdRes.action_icon);

      id = IdRes.action_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = IdRes.action_secondary_button;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = IdRes.action_spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = IdRes.action_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes.action_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new ActionButtonsBinding(rootView, primaryButton, iconView, divider, secondaryButton,
          spacer, titleText, subtitleText);
    }
    // getResourceName turns the stored id into its full resource name for the message; if the id
    // is unknown to these resources it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActionButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout parameters, while the
    // return value stays the inflated root, which is what bind needs.
    View root = inflater.inflate(StringIds.action_buttons, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
