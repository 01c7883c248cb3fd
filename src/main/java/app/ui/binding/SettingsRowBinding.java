/*
 * Binds one row layout to its icon, title and badge without knowing the root's class, so any
 * ViewGroup root fits. bind() is the only entry point and expects an already-inflated row. It
 * looks up the three children in order and throws naming the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for one settings or more-menu row: its icon, title and badge.
 */
public final class SettingsRowBinding implements ViewBinding {
  private final View root;

  public final ImageView iconImage;

  public final TextView titleText;

  /**
   * A plain View, so any widget used as the badge satisfies the lookup; its visibility is left to
   * callers.
   */
  public final View badgeView;

  private SettingsRowBinding(View rootView, ImageView iconImage, TextView titleText, View badgeView) {
    this.root = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.badgeView = badgeView;
  }

  @Override
  public View getRoot() {
    return root;
  }

  public static SettingsRowBinding bind(View rootView) {
    // id holds the looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.settings_row_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }
      id = R.id.settings_row_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.settings_row_badge;
      View badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }
      // The root is stored uncast, so unlike the LinearLayout-rooted bindings no
      // ClassCastException can come from it.
      return new SettingsRowBinding(rootView, iconImage, titleText, badgeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
