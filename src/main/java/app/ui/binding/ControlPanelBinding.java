/*
 * Binds a panel layout rooted in a FrameLayout: an image button, primary and secondary buttons, an
 * inner ConstraintLayout, a title, an icon, a status text and an optional scroll view. The
 * one-argument inflate delegates to the three-argument form with no parent, which inflates the
 * layout and passes the root to bind. bind requires seven views and throws, naming the first
 * absent one. The scroll view may be absent and is then stored as null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class ControlPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView statusText;

  /**
   * Nullable because bind does not require this view, so code using it must check for null.
   */
  @Nullable
  public final ScrollView scrollView;

  private ControlPanelBinding(@NonNull FrameLayout rootView, @NonNull ImageButton imageButton,
      @NonNull Button primaryButton, @NonNull FrameLayout frame,
      @NonNull ConstraintLayout layout, @NonNull TextView titleText, @NonNull ImageView icon,
      @NonNull Button secondaryButton, @NonNull TextView statusText,
      @Nullable ScrollView scrollView) {
    this.rootView = rootView;
    this.imageButton = imageButton;
    this.primaryButton = primaryButton;
    this.frame = frame;
    this.layout = layout;
    this.titleText = titleText;
    this.icon = icon;
    this.secondaryButton = secondaryButton;
    this.statusText = statusText;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the returned root is detached and the caller must add it to
    // a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.control_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.image_button;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = IdRes.primary_button;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      // frame is the root view itself rather than a looked-up child, so frame and getRoot() return
      // the same object. This cast throws ClassCastException for a non-FrameLayout root before the
      // remaining lookups run.
      FrameLayout frame = (FrameLayout) rootView;

      id = IdRes.panel_layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = IdRes.panel_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes.panel_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = IdRes.secondary_button;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = IdRes.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Not required; may be null
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, IdRes.panel_scroll);

      // The optional panel_scroll lookup never sets id and comes last, so a missing scroll view
      // can never reach the exception path below.
      return new ControlPanelBinding((FrameLayout) rootView, imageButton, primaryButton, frame,
          layout, titleText, icon, secondaryButton, statusText, scrollView);
    }
    // getResourceName turns the numeric id into its package-qualified resource name, so the
    // message identifies the view as it is named in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
