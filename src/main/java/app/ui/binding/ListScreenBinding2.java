/*
 * Binds eight required views, two FrameLayout containers, a RecyclerView, three TextViews and two
 * RoundedImageViews, under a CoordinatorLayout root. bind looks them up in a fixed order and
 * returns a binding once all are present, otherwise it throws a NullPointerException naming the
 * first absent ID. inflate builds the tree for bind.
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

import app.resources2.IdRes;
import app.resources2.StringIds;

import com.makeramen.roundedimageview.RoundedImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListScreenBinding2 implements ViewBinding {

    /**
     * Private root; getRoot returns it typed as CoordinatorLayout.
     */
    private final CoordinatorLayout rootView;

    public final FrameLayout topContainer;

    public final FrameLayout bottomContainer;

    public final RecyclerView recyclerView;

    public final TextView titleView;

    public final RoundedImageView avatarImage;

    public final TextView subtitleView;

    public final TextView detailView;

    public final RoundedImageView thumbnailImage;

    private ListScreenBinding2(
            CoordinatorLayout rootView,
            FrameLayout topContainer,
            FrameLayout bottomContainer,
            RecyclerView recyclerView,
            TextView titleView,
            RoundedImageView avatarImage,
            TextView subtitleView,
            TextView detailView,
            RoundedImageView thumbnailImage) {
        this.rootView = rootView;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.avatarImage = avatarImage;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
        this.thumbnailImage = thumbnailImage;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ListScreenBinding2 inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies LayoutParams here; the tree stays detached and is attached
        // below only when requested.
        View root = inflater.inflate(StringIds.listScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListScreenBinding2 bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IdRes.topContainer;
            FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
            if (topContainer == null) {
                break missingId;
            }

            // This lookup uses IdRes.contentContainer, so the layout must carry a view with that
            // ID to fill the bottomContainer field.
            id = IdRes.contentContainer;
            FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }

            id = IdRes.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = IdRes.titleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = IdRes.avatarImage;
            // A view with this ID that is not a RoundedImageView fails the assignment with
            // ClassCastException rather than breaking out of the block.
            RoundedImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = IdRes.subtitleView;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = IdRes.detailView;
            TextView detailView = ViewBindings.findChildViewById(rootView, id);
            if (detailView == null) {
                break missingId;
            }

            // Last lookup; a missing thumbnail is only reported after the seven lookups before it
            // have all succeeded.
            id = IdRes.thumbnailImage;
            RoundedImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a CoordinatorLayout; the other
            // eight arguments are already known to be non-null.
            return new ListScreenBinding2(
                    (CoordinatorLayout) rootView,
                    topContainer,
                    bottomContainer,
                    recyclerView,
                    titleView,
                    avatarImage,
                    subtitleView,
                    detailView,
                    thumbnailImage);
        }
        // Example: if the avatarImage ID is absent, id still holds IdRes.avatarImage and the
        // message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
