/*
 * Holds typed references to the two image views of a layout whose root is a ConstraintLayout. bind
 * is the only way to get an instance: it finds both views among the root's children, throws if
 * either is missing, and keeps the root for getRoot. No inflate method exists here, so callers
 * must inflate the layout themselves and pass its root in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;

import app.resources2.IdRes;

public final class AvatarItemBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final RoundedImageView avatarImage;

    public final ImageView badgeImage;

    private AvatarItemBinding(ConstraintLayout rootView, RoundedImageView avatarImage,
            ImageView badgeImage) {
        this.rootLayout = rootView;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
    }

    public static AvatarItemBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing required view.
        missingId: {
            id = IdRes.avatar_image;
            RoundedImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = IdRes.badge_image;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            // The cast runs only after both child lookups have succeeded, and it throws
            // ClassCastException if the root passed in is not a ConstraintLayout.
            return new AvatarItemBinding((ConstraintLayout) rootView, avatarImage, badgeImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
