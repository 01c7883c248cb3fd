/*
 * Binds the push notification settings screen from its inflated root, which is kept as an untyped
 * View and never cast. inflate() creates the layout and hands it to bind(). bind() looks up five
 * children in a fixed order: content, switch, list, empty view, then settings button. It either
 * builds the binding with all of them or throws, naming the first ID it could not find. Nothing
 * here chooses between showing the content or the empty view; both are only exposed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for the push notification settings screen: the push switch and the opt-out list in its
 * content, and the empty view with the button to the app's system settings.
 */
public final class PushNotificationsBinding implements ViewBinding {
  private final View root;

  /**
   * Typed as View, so only the ID is checked, not the container's widget class.
   */
  public final View content;

  /**
   * Any CompoundButton subclass with this ID, such as a Switch or CheckBox, is accepted.
   */
  public final CompoundButton pushSwitch;

  public final RecyclerView recyclerView;

  public final View emptyView;

  public final View settingsButton;

  private PushNotificationsBinding(View rootView, View content, CompoundButton pushSwitch,
      RecyclerView recyclerView, View emptyView, View settingsButton) {
    this.root = rootView;
    this.content = content;
    this.pushSwitch = pushSwitch;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.settingsButton = settingsButton;
  }

  @Override
  public View getRoot() {
    return root;
  }

  public static PushNotificationsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Adding by hand after an unattached inflate keeps root as the inflated view; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.push_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PushNotificationsBinding bind(View rootView) {
    // id holds the looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.push_notifications_content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      id = R.id.push_notifications_switch;
      CompoundButton pushSwitch = ViewBindings.findChildViewById(rootView, id);
      if (pushSwitch == null) {
        break missingId;
      }
      id = R.id.push_notifications_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.push_notifications_empty;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      id = R.id.push_notifications_settings;
      View settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }
      // Only reached when every lookup above returned non-null.
      return new PushNotificationsBinding(rootView, content, pushSwitch, recyclerView, emptyView, settingsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
