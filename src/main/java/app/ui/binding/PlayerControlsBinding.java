/*
 * Gives typed access to media controls in a RelativeLayout: previous, close, next and play image
 * buttons and a cover image. The inflate methods build the tree from Layouts.player_controls and
 * hand its root to bind. bind looks up the five children in a fixed order, failing with a
 * NullPointerException that names the first missing id, and then uses the root itself as
 * controlsLayout, so that field and getRoot() return one object.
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

import resources.Layouts;
import app.resources2.ViewIds;

public final class PlayerControlsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ImageButton closeButton;

    /**
     * Same object as the root, not a separate child view.
     */
    @NonNull
    public final RelativeLayout controlsLayout;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final ImageButton nextButton;

    @NonNull
    public final ImageButton playButton;

    private PlayerControlsBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backButton,
            @NonNull ImageButton closeButton, @NonNull RelativeLayout controlsLayout, @NonNull ImageView coverImage,
            @NonNull ImageButton nextButton, @NonNull ImageButton playButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.controlsLayout = controlsLayout;
        this.coverImage = coverImage;
        this.nextButton = nextButton;
        this.playButton = playButton;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerControlsBinding bind(@NonNull View rootView) {
        // Holds the id under test; after a break it names the view that was not found.
        int id;
        missingId:
        {
            // The view with id previous_button fills backButton.
            id = ViewIds.previous_button;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = ViewIds.close_button;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = ViewIds.next_button;
            ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = ViewIds.play_button;
            ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = ViewIds.cover_image;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            // The cast runs only after all five lookups succeed, so a missing child is reported
            // before a wrong root type would raise ClassCastException.
            RelativeLayout controlsLayout = (RelativeLayout) rootView;

            // controlsLayout fills both the rootView and controlsLayout parameters.
            return new PlayerControlsBinding(controlsLayout, backButton, closeButton, controlsLayout, coverImage,
                    nextButton, playButton);
        }
        // id still holds the value set just before the failed lookup.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @NonNull
    public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates against parent for its layout params; attaching is done below only when asked.
        View root = inflater.inflate(Layouts.player_controls, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no parent-built layout params and stays detached.
        return inflate(inflater, null, false);
    }
}
