/*
 * Binds a header layout rooted in a ConstraintLayout that shows an avatar, a name, a subtitle and
 * one button. Both inflate overloads pass the inflated root to bind, which looks up four children
 * in order and throws NullPointerException naming the first missing id. Some fields are found with
 * ids whose names differ from the field names, so the ids, not the field names, decide which views
 * are bound.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class ProfileHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView nameView;

  /**
   * Looked up with the captionText id, which RecyclerListBinding also reads for its titleView.
   */
  @NonNull
  public final TextView subtitleView;

  /**
   * Found with the secondaryButton id, the same id DetailPanelBinding uses for its secondaryButton
   * field, so renaming that id affects both bindings.
   */
  @NonNull
  public final Button actionButton;

  private ProfileHeaderBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageView avatarView, @NonNull final TextView nameView,
      @NonNull final TextView subtitleView, @NonNull final Button actionButton) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.nameView = nameView;
    this.subtitleView = subtitleView;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false), so the result has no parent and no layout params
   * generated by a parent.
   */
  @NonNull
  public static ProfileHeaderBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileHeaderBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(StringIds.profileHeader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileHeaderBinding bind(@NonNull final View rootView) {
    // Holds the id being checked, so a break leaves the failing id for the message.
    int id;
    missingId: {
      id = IdRes.headerAvatar;
      final ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = IdRes.headerName;
      final TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = IdRes.captionText;
      final TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = IdRes.secondaryButton;
      final Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new ProfileHeaderBinding((ConstraintLayout) rootView, avatarView, nameView,
          subtitleView, actionButton);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
