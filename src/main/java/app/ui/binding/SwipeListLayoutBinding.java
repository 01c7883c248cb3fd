/*
 * Binds a swipe-to-refresh list screen rooted in a CoordinatorLayout: a nested header card,
 * loading and empty frames, a RecyclerView, the refresh layout, two rounded images and three
 * texts. inflate inflates the layout and passes the root to bind. bind finds the header first and
 * binds it through FrameCardBinding, then looks up the other nine children in order. Any missing
 * child stops binding with a NullPointerException naming its id, so every field of a returned
 * instance is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class SwipeListLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the FrameCardBinding built from the header view, not the header view itself.
   */
  @NonNull
  public final FrameCardBinding header;

  @NonNull
  public final FrameLayout loadingFrame;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout emptyFrame;

  @NonNull
  public final SwipyRefreshLayout swipeRefresh;

  @NonNull
  public final RoundedImageView avatarImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RoundedImageView thumbnailImage;

  @NonNull
  public final TextView dateText;

  private SwipeListLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameCardBinding header, @NonNull FrameLayout loadingFrame,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout emptyFrame,
      @NonNull SwipyRefreshLayout swipeRefresh, @NonNull RoundedImageView avatarImage,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull RoundedImageView thumbnailImage, @NonNull TextView dateText) {
    this.rootView = rootView;
    this.header = header;
    this.loadingFrame = loadingFrame;
    this.recyclerView = recyclerView;
    this.emptyFrame = emptyFrame;
    this.swipeRefresh = swipeRefresh;
    this.avatarImage = avatarImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.thumbnailImage = thumbnailImage;
    this.dateText = dateText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the root joins parent only through the addView below, which requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutRes.swipe_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeListLayoutBinding bind(@NonNull View rootView) {
    // id records the id under search so the final exception names it. For example, with header,
    // loading frame and recycler present but no frame_container view, id ends as
    // IdRes.frame_container.
    int id;
    missingId: {
      id = IdRes.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is bound right after it is found, before the later lookups; if a later child is
      // missing, this nested binding is dropped as the exception is thrown.
      FrameCardBinding binding_header = FrameCardBinding.bind(header);

      id = IdRes.loading_frame;
      FrameLayout loadingFrame = ViewBindings.findChildViewById(rootView, id);
      if (loadingFrame == null) {
        break missingId;
      }

      id = IdRes.swipe_list_recycler;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // emptyFrame is resolved from IdRes.frame_container, so a missing-view error for it names
      // frame_container. CheckBoxScrollBinding uses the same id for its container.
      id = IdRes.frame_container;
      FrameLayout emptyFrame = ViewBindings.findChildViewById(rootView, id);
      if (emptyFrame == null) {
        break missingId;
      }

      id = IdRes.swipe_refresh;
      SwipyRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = IdRes.avatar_image;
      RoundedImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = IdRes.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = IdRes.thumbnail_image;
      RoundedImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = IdRes.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      // All ten lookups succeeded here; the CoordinatorLayout cast throws ClassCastException for
      // any other root type.
      return new SwipeListLayoutBinding((CoordinatorLayout) rootView, binding_header, loadingFrame,
          recyclerView, emptyFrame, swipeRefresh, avatarImage, titleText, subtitleText,
          thumbnailImage, dateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
