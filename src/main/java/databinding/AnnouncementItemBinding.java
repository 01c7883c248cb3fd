/*
 * Inflates the announcement row layout and finds its four child views by id once, keeping them in
 * final fields for an adapter to reuse. The inflate overloads all end in bind, which checks each
 * view in order and throws on the first one missing, so a returned binding never holds a null
 * view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for one announcement in the list: cover image, title, unread badge and date.
 */
public final class AnnouncementItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView announcementImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final View unreadBadge;

  @NonNull
  public final TextView date;

  /**
   * Only bind calls this, after all four views have been found.
   */
  private AnnouncementItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView announcementImage, @NonNull TextView title, @NonNull View unreadBadge, @NonNull TextView date) {
    this.rootView = rootView;
    this.announcementImage = announcementImage;
    this.title = title;
    this.unreadBadge = unreadBadge;
    this.date = date;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnnouncementItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnnouncementItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards because inflating with attach on would return the
    // parent, and bind needs the row's own root.
    View root = inflater.inflate(R.layout.announcementListItem, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnnouncementItemBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // Every break skips the return below and lands on the throw, with id still holding the view
    // that was not found.
    missingId: {
      id = R.id.announcementImage;
      ImageView announcementImage = ViewBindings.findChildViewById(rootView, id);
      if (announcementImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unreadBadge;
      View unreadBadge = ViewBindings.findChildViewById(rootView, id);
      if (unreadBadge == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // The root view must be a LinearLayout, or this cast throws ClassCastException.
      return new AnnouncementItemBinding((LinearLayout) rootView, announcementImage, title, unreadBadge, date);
    }
    // Turns the id into its full resource name, in package:type/entry form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
