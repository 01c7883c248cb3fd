/*
 * Binds player control views inside a RelativeLayout root: play, next and stop ImageButtons,
 * thumbnail and artwork ImageViews, a FrameLayout container and a ProgressBar. inflate builds
 * StringIds.playerControlsLayout, optionally attaches it, and calls bind. bind checks each child
 * ID in turn and throws a NullPointerException naming the first missing one. The one-argument
 * inflate uses no parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerControlsBinding2 implements ViewBinding {
    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final ImageButton playButton;

    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ImageButton nextButton;

    @NonNull
    public final ImageView artwork;

    @NonNull
    public final ImageButton stopButton;

    @NonNull
    private final RelativeLayout root;

    /**
     * Parameter order differs from field order, and bind passes views in parameter order; the
     * three ImageButton parameters (playButton, nextButton, stopButton) could be swapped without a
     * compile error.
     */
    private PlayerControlsBinding2(
         @NonNull RelativeLayout root, 
         @NonNull ImageButton playButton, 
         @NonNull ImageView thumbnail, 
         @NonNull FrameLayout container, 
         @NonNull ImageButton nextButton, 
         @NonNull ProgressBar progress, 
         @NonNull ImageView artwork, 
         @NonNull ImageButton stopButton) {
        this.root = root;
        this.playButton = playButton;
        this.thumbnail = thumbnail;
        this.container = container;
        this.nextButton = nextButton;
        this.progress = progress;
        this.artwork = artwork;
        this.stopButton = stopButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static PlayerControlsBinding2 bind(@NonNull View view) {
        // playButton is bound from IdRes.leadingImage, so if it is absent the message names that
        // ID.
        int id = IdRes.leadingImage;
        ImageButton playButton = (ImageButton) ViewBindings.findChildViewById(view, id);
        if (playButton != null) {
            id = IdRes.thumbnail;
            ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(view, id);
            if (thumbnail != null) {
                // Every lookup starts from the root view, so container is found whether or not the
                // buttons sit inside it.
                id = IdRes.container;
                FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(view, id);
                if (container != null) {
                    id = IdRes.nextButton;
                    ImageButton nextButton = (ImageButton) ViewBindings.findChildViewById(view, id);
                    if (nextButton != null) {
                        id = IdRes.progress;
                        ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(view, id);
                        if (progress != null) {
                            id = IdRes.artwork;
                            ImageView artwork = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (artwork != null) {
                                // stopButton is the last lookup; with the other six present and it
                                // absent, id holds IdRes.stopButton for the message.
                                id = IdRes.stopButton;
                                ImageButton stopButton = (ImageButton) ViewBindings.findChildViewById(view, id);
                                if (stopButton != null) {
                                    // The RelativeLayout cast of the root happens only after all
                                    // seven children are found.
                                    return new PlayerControlsBinding2((RelativeLayout) view, playButton, thumbnail, container, nextButton, progress, artwork, stopButton);
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static PlayerControlsBinding2 inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no layout parameters are generated from one and the root stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerControlsBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps inflate returning the layout's own root; when attachToParent is
        // true that root is added with addView, which needs a non-null parent.
        View root = inflater.inflate(StringIds.playerControlsLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
