/*
 * Binds a LinearLayout-rooted layout holding a title text and a RecyclerView. Both inflate
 * overloads feed bind, which checks the two child ids in order and throws NullPointerException
 * naming the first that has no view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class RecyclerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up with the captionText id, the same one ProfileHeaderBinding reads for its
   * subtitleView.
   */
  @NonNull
  public final TextView titleView;

  /**
   * bind only finds this view and sets neither an adapter nor a layout manager on it.
   */
  @NonNull
  public final RecyclerView listView;

  private RecyclerListBinding(@NonNull final LinearLayout rootView,
      @NonNull final TextView titleView, @NonNull final RecyclerView listView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // parent is given to the inflater only for layout params. Attaching happens through addView,
    // which needs a non-null parent when attachToParent is true.
    final View root = inflater.inflate(StringIds.recyclerList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = IdRes.captionText;
      final TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = IdRes.listRecycler;
      final RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The cast comes after both lookups, so a root that is not a LinearLayout fails with
      // ClassCastException only once both children exist.
      return new RecyclerListBinding((LinearLayout) rootView, titleView, listView);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
