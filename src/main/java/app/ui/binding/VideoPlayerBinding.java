/*
 * Binds a video player layout whose RelativeLayout root holds previous and next image buttons, a
 * thumbnail image and a FullscreenVideoView. Both inflate methods build the tree from
 * Layouts.video_player and hand its root to bind. bind looks up the four children in a fixed order
 * and uses the root itself as container, so that field and getRoot() return one object; a missing
 * child ends the search with a NullPointerException naming its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import bg.devlabs.fullscreenvideoview.FullscreenVideoView;

import resources.Layouts;
import app.resources2.ViewIds;

public final class VideoPlayerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final ImageButton forwardButton;

    @NonNull
    public final ImageButton rewindButton;

    @NonNull
    public final FullscreenVideoView videoView;

    @NonNull
    public final ImageView thumbnail;

    private VideoPlayerBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
            @NonNull ImageButton forwardButton, @NonNull ImageButton rewindButton,
            @NonNull FullscreenVideoView videoView, @NonNull ImageView thumbnail) {
        this.rootView = rootView;
        this.container = container;
        this.forwardButton = forwardButton;
        this.rewindButton = rewindButton;
        this.videoView = videoView;
        this.thumbnail = thumbnail;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoPlayerBinding bind(@NonNull View rootView) {
        // Holds the id under test; after a break it names the view that was missing.
        int id;
        missingId:
        {
            // The previous_button view fills rewindButton and next_button fills forwardButton.
            id = ViewIds.previous_button;
            ImageButton rewindButton = ViewBindings.findChildViewById(rootView, id);
            if (rewindButton == null) {
                break missingId;
            }

            id = ViewIds.next_button;
            ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
            if (forwardButton == null) {
                break missingId;
            }

            id = ViewIds.thumbnail_image;
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            // The cast runs before the video_view lookup, so a root that is not a RelativeLayout
            // raises ClassCastException even when the video view is also missing.
            RelativeLayout container = (RelativeLayout) rootView;

            id = ViewIds.video_view;
            FullscreenVideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            // container fills both the rootView and container parameters.
            return new VideoPlayerBinding(container, container, forwardButton, rewindButton, videoView, thumbnail);
        }
        // id still holds the value set just before the failed lookup.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @NonNull
    public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates against parent for its layout params; attaching happens below only on request.
        View root = inflater.inflate(Layouts.video_player, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no parent-built layout params and stays detached.
        return inflate(inflater, null, false);
    }
}
