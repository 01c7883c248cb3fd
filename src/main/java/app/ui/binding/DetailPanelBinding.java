/*
 * Inflates or binds a panel layout with a LinearLayout root and exposes its buttons, texts, icon,
 * frame and right-hand panel as typed fields. Both inflate overloads funnel into bind, which walks
 * the ids in a fixed order and throws NullPointerException naming the first one it cannot find.
 * leftPanel is not looked up at all: it is the root view itself, so it and getRoot() return the
 * same object.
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

public final class DetailPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button primaryButton;

  /**
   * Same object as rootView, taken from a cast of the root rather than from a child lookup.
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

  private DetailPanelBinding(@NonNull final LinearLayout rootView,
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
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static DetailPanelBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater with attach set to false so the root gets layout params suited
   * to that parent, then adds it by hand when asked. parent must be non-null whenever
   * attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static DetailPanelBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(StringIds.detailPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPanelBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = IdRes.primaryButton;
      final Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      // Runs after the primaryButton check, so a missing button still reports as
      // NullPointerException. A root that is not a LinearLayout fails here with
      // ClassCastException.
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

      return new DetailPanelBinding((LinearLayout) rootView, primaryButton, leftPanel, titleView,
          rightPanel, iconView, frameView, secondaryButton, subtitleView);
    }
    // Reached only through a break, at which point id holds the id whose lookup returned null.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
