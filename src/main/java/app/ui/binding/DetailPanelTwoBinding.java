/*
 * Mirrors DetailPanelBinding field for field and id for id, differing only in the layout resource
 * that inflate reads. Because bind accepts any View, a root from either layout can be bound by
 * either class as long as it carries the same child ids. Inflation goes through bind, which checks
 * each child in order and throws NullPointerException naming the first absent id. leftPanel is the
 * LinearLayout root cast directly, not a child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class DetailPanelTwoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button primaryButton;

  /**
   * Shares its object with rootView, so calls made through this field act on the root layout
   * itself.
   */
  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final FrameLayout frameView;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView subtitleView;

  private DetailPanelTwoBinding(@NonNull final LinearLayout rootView,
      @NonNull final Button primaryButton, @NonNull final LinearLayout leftPanel,
      @NonNull final TextView titleView,
      @NonNull final LinearLayout rightPanel, @NonNull final ImageView iconView,
      @NonNull final FrameLayout frameView, @NonNull final Button secondaryButton,
      @NonNull final TextView subtitleView) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.leftPanel = leftPanel;
    this.titleView = titleView;
    this.rightPanel = rightPanel;
    this.iconView = iconView;
    this.frameView = frameView;
    this.secondaryButton = secondaryButton;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false). The result is detached and has no layout params
   * from a parent.
   */
  @NonNull
  public static DetailPanelTwoBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and addView is called separately only when
   * attachToParent is true, which makes parent required in that case.
   */
  @NonNull
  public static DetailPanelTwoBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(StringIds.detailPanelTwo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPanelTwoBinding bind(@NonNull final View rootView) {
    // Reassigned before every lookup; its last value is what the message below reports.
    int id;
    missingId: {
      id = IdRes.primaryButton;
      final Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      // No null check is needed because rootView is declared non-null. The cast throws
      // ClassCastException for any other root type, after primaryButton has already been found.
      final LinearLayout leftPanel = (LinearLayout) rootView;

      id = IdRes.panelTitle;
      final TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = IdRes.rightPanel;
      final LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = IdRes.panelIcon;
      final ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = IdRes.panelFrame;
      final FrameLayout frameView = ViewBindings.findChildViewById(rootView, id);
      if (frameView == null) {
        break missingId;
      }

      id = IdRes.secondaryButton;
      final Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = IdRes.panelSubtitle;
      final TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      return new DetailPanelTwoBinding((LinearLayout) rootView, primaryButton, leftPanel,
          titleView, rightPanel, iconView, frameView, secondaryButton, subtitleView);
    }
    // Example: if the layout has the title and the right panel but lacks the icon, id holds the
    // panelIcon value here, and that resource name ends the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
